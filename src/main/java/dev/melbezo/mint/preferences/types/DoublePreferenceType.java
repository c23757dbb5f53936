package dev.melbezo.mint.preferences.types;

import dev.melbezo.mint.preferences.PreferenceType;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.ApiStatus;

/**
 * A preference type for storing double values.
 * <p>
 * This implementation stores double values as their IEEE 754 double-precision binary representation
 *  (8 bytes). It provides proper serialization and deserialization capabilities for double values.
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class DoublePreferenceType implements PreferenceType<Double> {

  /**
   * Deserializes a byte array to a double value.
   *
   * @param object the byte array to deserialize
   * @return the deserialized double value or 0.0 if the array is invalid
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Double deserialize(byte[] object) {
    if (object == null || object.length != 8) {
      return 0.0;
    }
    return ByteBuffer.wrap(object).getDouble();
  }

  /**
   * Serializes a double value to a byte array.
   *
   * @param object the double value to serialize
   * @return a byte array representing the double value
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public byte[] serialize(Double object) {
    if (object == null) {
      return new byte[8]; // Return 0.0 as default
    }
    return ByteBuffer.allocate(8).putDouble(object).array();
  }

  /**
   * Returns the double preference type.
   *
   * @return the double class
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Class<Double> preferenceClass() {
    return Double.class;
  }
}
