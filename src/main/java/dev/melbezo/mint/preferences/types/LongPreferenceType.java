package dev.melbezo.mint.preferences.types;

import dev.melbezo.mint.preferences.PreferenceType;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.ApiStatus;

/**
 * A preference type for storing long values.
 * <p>
 * This implementation stores long values as their 8-byte binary representation. It provides
 * proper serialization and deserialization capabilities for long values.
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class LongPreferenceType implements PreferenceType<Long> {

  /**
   * Deserializes a byte array to a long value.
   *
   * @param object the byte array to deserialize
   * @return the deserialized long value or 0L if the array is invalid
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Long deserialize(byte[] object) {
    if (object == null || object.length != 8) {
      return 0L;
    }
    return ByteBuffer.wrap(object).getLong();
  }

  /**
   * Serializes a long value to a byte array.
   *
   * @param object the long value to serialize
   * @return a byte array representing the long value
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public byte[] serialize(Long object) {
    if (object == null) {
      return new byte[8]; // Return 0L as default
    }
    return ByteBuffer.allocate(8).putLong(object).array();
  }

  /**
   * Returns the long preference type.
   *
   * @return the long class
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Class<Long> preferenceClass() {
    return Long.class;
  }
}
