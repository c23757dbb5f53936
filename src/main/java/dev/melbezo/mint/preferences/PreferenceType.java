package dev.melbezo.mint.preferences;

import dev.melbezo.mint.TypeKey;

import org.jetbrains.annotations.ApiStatus;

/**
 * Preference types define how to serialize and deserialize preference values.
 *
 * <p>Built-in types are provided for common Java types (String, Integer, Long, etc.). You can
 * register custom types to store complex objects as preference values.
 *
 * <pre>{@code
 * // Register a custom type for storing Position objects
 * PreferenceType<Position> positionType = new PreferenceType<>() {
 *   public Position deserialize(byte[] data) {
 *     // Deserialize from bytes
 *   }
 *   public byte[] serialize(Position value) {
 *     // Serialize to bytes
 *   }
 *   public Class<Position> preferenceClass() {
 *     return Position.class;
 *   }
 * };
 * }</pre>
 *
 * @param <T> the Java type this represents
 * @since 1.3
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public interface PreferenceType<T> {

    /**
     * Deserializes the stored byte representation into a value instance.
     *
     * @param data the serialized data
     * @return the deserialized value
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    T deserialize(byte[] data);

    /**
     * Serializes the value instance into a byte representation for storage.
     *
     * @param value the value to serialize
     * @return the serialized bytes
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    byte[] serialize(T value);

    /**
     * Returns the Java class this type represents.
     *
     * @return the preference value class
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    Class<T> preferenceClass();

    /**
     * Gets the type key for this preference type.
     *
     * @return the TypeKey
     * @since 1.3.6
     */
    @ApiStatus.AvailableSince("1.3.6")
    default TypeKey<T> typeKey() {
        return TypeKey.of(preferenceClass());
    }
}
