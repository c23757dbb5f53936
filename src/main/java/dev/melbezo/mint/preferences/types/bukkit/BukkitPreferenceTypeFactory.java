package dev.melbezo.mint.preferences.types.bukkit;

import dev.melbezo.mint.preferences.types.EnumPreferenceType;

import org.bukkit.Keyed;
import org.bukkit.Registry;
import org.jetbrains.annotations.ApiStatus;

/**
 * Factory class for creating common preference types for Bukkit/Spigot Minecraft enums.
 *
 * <p>This factory provides convenient methods to create preference types for
 * Bukkit enums and registry-based entities that commonly appear in Minecraft plugins.
 *
 * <p><b>Note:</b> This factory is an experimental API and carries the
 * {@link ApiStatus.Experimental} annotation.
 * For convenience, use {@link BukkitPreferenceTypes} for pre-instantiated singleton
 * instances of common types.
 *
 * @see BukkitPreferenceTypes
 * @see EnumPreferenceType
 * @see RegistryPreferenceType
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class BukkitPreferenceTypeFactory {

    // =======================
    // Enum-based preferences
    // =======================

    /**
     * Creates a simple enum preference type.
     *
     * <p>This method is useful for creating custom enum preference types.
     *
     * @param enumClass the enum class
     * @param <E>       the enum type
     * @return a simple enum preference type
     */
    @ApiStatus.AvailableSince("1.3")
    public static <E extends Enum<E>> EnumPreferenceType<E> enumType(Class<E> enumClass) {
        return new EnumPreferenceType<>(enumClass);
    }

    // =======================
    // Registry-based preferences
    // =======================

    /**
     * Creates a type for registry entries (namespaced enums).
     *
     * <p>This method supports Bukkit enums that implement {@link Keyed}, such as
     * {@code EntityType}, and other registry-based types. The namespaced key
     * is used for serialization.
     *
     * <p>Example usage:
     * <pre>{@code
     * PreferenceType<EntityType> entityPref = BukkitPreferenceTypeFactory
     *     .registryType(Registry.ENTITY_TYPE, "entity_type", EntityType.class);
     * }</pre>
     *
     * @param registry  the Bukkit registry
     * @param key       the registry key (e.g., "entity_type", "potion_effect_type")
     * @param enumClass the enum class
     * @param <E>       the enum type (must implement {@link Keyed})
     * @return a registry-based preference type
     */
    @ApiStatus.AvailableSince("1.3")
    public static <E extends Enum<E> & Keyed> RegistryPreferenceType<E> registryType(
            Registry<E> registry,
            String key,
            Class<E> enumClass) {
        return new RegistryPreferenceType<>(registry, key, enumClass);
    }

    // Private constructor to prevent instantiation
    private BukkitPreferenceTypeFactory() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
