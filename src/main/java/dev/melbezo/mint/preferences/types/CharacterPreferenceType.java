package dev.melbezo.mint.preferences.types;

import dev.melbezo.mint.preferences.PreferenceType;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.ApiStatus;

/**
 * A preference type for storing character values.
 * <p>
 * This implementation stores characters as UTF-8 encoded strings and provides proper
 * serialization and deserialization capabilities for single-character values.
 * A null or empty byte array will be deserialized to a null character (represented as '\0').
 * A null character will be serialized to an empty byte array.
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class CharacterPreferenceType implements PreferenceType<Character> {

  /**
   * Deserializes a byte array to a character value.
   *
   * @param object the byte array to deserialize
   * @return the deserialized character value, or '\0' if the input is null or empty
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Character deserialize(byte[] object) {
    if (object == null || object.length == 0) {
      return '\0';
    }
    String str = new String(object, StandardCharsets.UTF_8);

    return str.isEmpty() ? '\0' : str.charAt(0);
  }

  /**
   * Serializes a character value to a byte array.
   *
   * @param object the character value to serialize
   * @return a byte array representing the character value, or an empty array if the input is null
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public byte[] serialize(Character object) {
    if (object == null || object == '\0') {
      return new byte[0];
    }
    return Character.toString(object).getBytes(StandardCharsets.UTF_8);
  }

  /**
   * Returns the character preference type.
   *
   * @return the character class
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Class<Character> preferenceClass() {
    return Character.class;
  }
}
