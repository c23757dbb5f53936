package dev.melbezo.mint.preferences.types;

import dev.melbezo.mint.preferences.PreferenceType;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.ApiStatus;

/**
 * A preference type for storing float values.
 * <p>
 * This implementation stores float values as their IEEE 754 single-precision binary representation
 *  (4 bytes). It provides proper serialization and deserialization capabilities for float values.
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class FloatPreferenceType implements PreferenceType<Float> {

  /**
   * Deserializes a byte array to a float value.
   *
   * @param object the byte array to deserialize
   * @return the deserialized float value, or 0.0f if the array is invalid
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Float deserialize(byte[] object) {
    if (object == null || object.length != 4) {
      return 0.0f;
    }
    return ByteBuffer.wrap(object).getFloat();
  }

  /**
   * Serializes a float value to a byte array.
   *
   * @param object the float value to serialize
   * @return a byte array of length 4 representing the float value, or a default value if the input
   * is null
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public byte[] serialize(Float object) {
    if (object == null) {
      return new byte[4]; // Return 0.0f as default
    }
    return ByteBuffer.allocate(4).putFloat(object).array();
  }

  /**
   * Returns the float class.
   *
   * @return the float class
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Class<Float> preferenceClass() {
    return Float.class;
  }
}
