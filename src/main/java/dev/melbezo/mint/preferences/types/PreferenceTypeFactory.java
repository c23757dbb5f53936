package dev.melbezo.mint.preferences.types;

import org.jetbrains.annotations.ApiStatus;

/**
 * A factory class for creating instances of {@link dev.melbezo.mint.preferences.PreferenceType}.
 * <p>
 * This class provides utility methods to create preference types that handle serialization
 * and deserialization of data for storage in preferences.
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class PreferenceTypeFactory {

  /**
   * Creates a new enum preference type for the specified enum class.
   *
   * @param <E>       the enum type
   * @param enumClass the enum class
   * @return a new enum preference type
   * @throws IllegalArgumentException if the class is not an enum
   */
  @ApiStatus.AvailableSince("1.3")
  public static <E extends Enum<E>> EnumPreferenceType<E> enumType(Class<E> enumClass) {
    return new EnumPreferenceType<>(enumClass);
  }

  // Private constructor to prevent instantiation
  private PreferenceTypeFactory() {
    throw new UnsupportedOperationException(
        "This is a utility class and cannot be instantiated");
  }
}
