package dev.melbezo.mint.preferences.types;

import dev.melbezo.mint.preferences.PreferenceType;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.jetbrains.annotations.ApiStatus;

/**
 * A preference type for storing UUID values.
 * <p>
 * This implementation stores UUID values as their binary representation.
 * It provides proper serialization and deserialization capabilities for UUID values.
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class UUIDPreferenceType implements PreferenceType<UUID> {

  /**
   * Deserializes a byte array to a UUID value.
   *
   * @param object the byte array to deserialize
   * @return the deserialized UUID value or all zeros UUID if the array is invalid
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public UUID deserialize(byte[] object) {
    if (object == null || object.length != 16) {
      return new UUID(0, 0);
    }

    ByteBuffer bb = ByteBuffer.wrap(object);
    long msb = bb.getLong();
    long lsb = bb.getLong();

    return new UUID(msb, lsb);
  }

  /**
   * Serializes a UUID value to a byte array.
   *
   * @param object the UUID value to serialize
   * @return a byte array representing the UUID value
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public byte[] serialize(UUID object) {
    if (object == null) {
      return new byte[16]; // Return all zeros UUID as default
    }

    ByteBuffer bb = ByteBuffer.allocate(16);
    bb.putLong(object.getMostSignificantBits());
    bb.putLong(object.getLeastSignificantBits());

    return bb.array();
  }

  /**
   * Returns the UUID preference type.
   *
   * @return the UUID class
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Class<UUID> preferenceClass() {
    return UUID.class;
  }
}
