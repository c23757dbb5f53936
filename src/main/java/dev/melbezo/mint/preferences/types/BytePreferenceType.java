package dev.melbezo.mint.preferences.types;

import dev.melbezo.mint.preferences.PreferenceType;

import org.jetbrains.annotations.ApiStatus;

/**
 * A preference type for storing byte values.
 * <p>
 * This implementation stores byte values as a single byte and provides proper
 * serialization and deserialization capabilities.
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class BytePreferenceType implements PreferenceType<Byte> {

  /**
   * Deserializes a byte array to a byte value.
   *
   * @param object the byte array to deserialize
   * @return the deserialized byte value or 0 if the array is invalid
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Byte deserialize(byte[] object) {
    if (object == null || object.length == 0) {
      return 0;
    }
    return object[0];
  }

  /**
   * Serializes a byte value to a byte array.
   *
   * @param object the byte value to serialize
   * @return a byte array representing the byte value
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public byte[] serialize(Byte object) {
    if (object == null) {
      return new byte[]{0};
    }
    return new byte[]{object};
  }

  /**
   * Returns the byte preference type.
   *
   * @return the byte class
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Class<Byte> preferenceClass() {
    return Byte.class;
  }
}
