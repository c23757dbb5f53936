package dev.melbezo.mint.preferences.types;

import dev.melbezo.mint.preferences.PreferenceType;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.ApiStatus;

/**
 * A preference type for storing enum values.
 * <p>
 * This implementation stores enum values as their string names and provides
 * proper serialization and deserialization capabilities using the enum's name.
 *
 * @param <E> the enum type
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class EnumPreferenceType<E extends Enum<E>> implements PreferenceType<E> {
  private final Class<E> enumClass;

  /**
   * Creates a new enum preference type for the specified enum class.
   *
   * @param enumClass the enum class
   * @throws IllegalArgumentException if the class is not an enum
   */
  @ApiStatus.AvailableSince("1.3")
  public EnumPreferenceType(Class<E> enumClass) {
    if (enumClass == null || !enumClass.isEnum()) {
      throw new IllegalArgumentException("Class must be an enum type: " + enumClass);
    }
    this.enumClass = enumClass;
  }

  /**
   * Deserializes a byte array to an enum value.
   *
   * @param object the byte array to deserialize
   * @return the deserialized enum value, or the first enum constant (null if there is none)
   * if the array is invalid or names no constant
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public E deserialize(byte[] object) {
    if (object == null || object.length == 0) {
      // Return the first enum constant as default
      E[] constants = enumClass.getEnumConstants();
      return constants.length > 0 ? constants[0] : null;
    }

    String name = new String(object, StandardCharsets.UTF_8);
    try {
      return Enum.valueOf(enumClass, name);
    } catch (IllegalArgumentException e) {
      // If the value doesn't exist anymore, return the first enum constant
      E[] constants = enumClass.getEnumConstants();
      return constants.length > 0 ? constants[0] : null;
    }
  }

  /**
   * Serializes an enum value to a byte array.
   *
   * @param object the enum value to serialize
   * @return a byte array representing the enum value
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public byte[] serialize(E object) {
    if (object == null) {
      // Use the first enum constant as default
      E[] constants = enumClass.getEnumConstants();
      String name = constants.length > 0 ? constants[0].name() : "";
      return name.getBytes(StandardCharsets.UTF_8);
    }
    return object.name().getBytes(StandardCharsets.UTF_8);
  }

  /**
   * Returns the enum preference type.
   *
   * @return the enum class
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public Class<E> preferenceClass() {
    return enumClass;
  }
}
