package dev.melbezo.mint.preferences.types;

import dev.melbezo.mint.preferences.PreferenceType;

import org.jetbrains.annotations.ApiStatus;

/**
 * A preference type for storing boolean values.
 * <p>
 * This implementation stores boolean values as a single byte: 1 for {@code true} and 0 for
 * {@code false}. It provides a simple and efficient way to persist boolean preferences in storage.
 *
 * @since 1.3
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class BooleanPreferenceType implements PreferenceType<Boolean> {

  /**
   * Deserializes the given byte array to a boolean value.
   * <p>
   * If the byte array is null, empty, or its first byte is 0, this method returns
   * {@code false}; otherwise, it returns {@code true}.
   *
   * @param object the byte array to deserialize
   * @return the deserialized boolean value, or {@code false} if the input is invalid
   * @since 1.3
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Boolean deserialize(byte[] object) {
    if (object == null || object.length == 0) {
      return false;
    }
    return object[0] != 0;
  }

  /**
   * Serializes the given boolean value to a byte array.
   * <p>
   * If the boolean is {@code true}, returns a byte array containing 1; otherwise, returns
   * a byte array containing 0.
   *
   * @param object the boolean value to serialize
   * @return a byte array representing the boolean value
   * @since 1.3
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public byte[] serialize(Boolean object) {
    if (object != null && object) {
      return new byte[]{1};
    }
    return new byte[]{0};
  }

  /**
   * Returns the type class of this preference type, which is {@link Boolean}.
   *
   * @return the {@link Boolean} class object
   * @since 1.3
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Class<Boolean> preferenceClass() {
    return Boolean.class;
  }
}
