package dev.melbezo.mint.preferences.types;

import dev.melbezo.mint.preferences.PreferenceType;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.ApiStatus;

/**
 * A preference type for storing integer values.
 * <p>
 * This implementation stores integers as 4-byte arrays using Java's ByteBuffer for efficient
 * serialization and deserialization. It provides proper handling of all 32-bit integer values
 * including edge cases like {@code Integer.MIN_VALUE} and {@code Integer.MAX_VALUE}.
 *
 * @since 1.3
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class IntegerPreferenceType implements PreferenceType<Integer> {

  /**
   * Deserializes a byte array to an integer value.
   * <p>
   * Converts a 4-byte array back to an integer using big-endian byte order. If the input
   * is null or doesn't contain exactly 4 bytes, returns 0 as a default value.
   *
   * @param object the byte array to deserialize (must be exactly 4 bytes)
   * @return the deserialized integer value, or 0 if the input is invalid
   * @since 1.3
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Integer deserialize(byte[] object) {
    if (object == null || object.length != 4) {
      return 0;
    }
    return ByteBuffer.wrap(object).getInt();
  }

  /**
   * Serializes an integer value to a byte array.
   * <p>
   * Converts the integer to a 4-byte array using big-endian byte order. This ensures
   * consistent serialization across different platforms and proper reconstruction during
   * deserialization.
   *
   * @param object the integer value to serialize
   * @return a 4-byte array representing the integer value
   * @since 1.3
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public byte[] serialize(Integer object) {
    if (object == null) {
      return new byte[4]; // Return 0 as default
    }
    return ByteBuffer.allocate(4).putInt(object).array();
  }

  /**
   * Returns the integer class.
   *
   * @return the integer class
   * @since 1.3
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Class<Integer> preferenceClass() {
    return Integer.class;
  }
}
