package dev.melbezo.mint.preferences.types;

import dev.melbezo.mint.preferences.PreferenceType;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.ApiStatus;

/**
 * A preference type for storing short values.
 * <p>
 * This implementation stores short values as their 2-byte binary representation.
 * It provides proper serialization and deserialization capabilities for short values.
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class ShortPreferenceType implements PreferenceType<Short> {

  /**
   * Deserializes a byte array to a short value.
   *
   * @param object the byte array to deserialize
   * @return the deserialized short value or 0 if the array is invalid
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Short deserialize(byte[] object) {
    if (object == null || object.length != 2) {
      return 0;
    }
    return ByteBuffer.wrap(object).getShort();
  }

  /**
   * Serializes a short value to a byte array.
   *
   * @param object the short value to serialize
   * @return a byte array representing the short value
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public byte[] serialize(Short object) {
    if (object == null) {
      return new byte[2]; // Return 0 as default
    }
    return ByteBuffer.allocate(2).putShort(object).array();
  }

  /**
   * Returns the short preference type.
   *
   * @return the short class
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Class<Short> preferenceClass() {
    return Short.class;
  }
}
