package dev.melbezo.mint.preferences.types;

import dev.melbezo.mint.preferences.PreferenceType;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.ApiStatus;

/**
 * A preference type for storing string values.
 * <p>
 * This implementation stores strings as UTF-8 encoded byte arrays and provides
 * proper serialization and deserialization capabilities for string values.
 * Null values are serialized to empty byte arrays and deserialized as empty strings.
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class StringPreferenceType implements PreferenceType<String> {

  /**
   * Deserializes a byte array to a string value.
   *
   * @param object the byte array to deserialize
   * @return the deserialized string value, or an empty string if the input is null or empty
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public String deserialize(byte[] object) {
    if (object == null || object.length == 0) {
      return "";
    }
    return new String(object, StandardCharsets.UTF_8);
  }

  /**
   * Serializes a string value to a byte array.
   *
   * @param object the string value to serialize
   * @return a byte array representing the string value, or an empty array if the input is null
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public byte[] serialize(String object) {
    if (object == null) {
      return new byte[0];
    }
    return object.getBytes(StandardCharsets.UTF_8);
  }

  /**
   * Returns the string preference type.
   *
   * @return the string class
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Class<String> preferenceClass() {
    return String.class;
  }
}
