package dev.melbezo.mint.preferences.types.bukkit;

import dev.melbezo.mint.preferences.PreferenceType;

import java.nio.charset.StandardCharsets;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.jetbrains.annotations.ApiStatus;

/**
 * A PreferenceType for registry entries (namespaced enums).
 *
 * <p>This type handles the common Bukkit pattern of registry-based enums
 * that implement {@link Keyed} (e.g., EntityType, Particle, etc.).
 * These enums are serialized using their {@link NamespacedKey} and deserialized back
 * using their {@link Registry}.
 *
 * <p>This is useful for supporting custom registry entries from other plugins or mods.
 * For example, players might want to set preferred particle effects by their namespaced keys.
 *
 * @param <E> the enum type that implements Keyed
 * @see PreferenceType
 * @see BukkitPreferenceTypeFactory
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class RegistryPreferenceType<E extends Enum<E> & Keyed> implements PreferenceType<E> {

    private final Registry<E> registry;
    private final String key;
    private final Class<E> enumClass;

    /**
     * Creates a new RegistryPreferenceType for the given registry and key.
     *
     * @param registry  the Bukkit registry
     * @param key       the registry key (e.g., "entity_type")
     * @param enumClass the enum class
     */
    public RegistryPreferenceType(Registry<E> registry, String key, Class<E> enumClass) {
        this.registry = registry;
        this.key = key;
        this.enumClass = enumClass;
    }

    @ApiStatus.AvailableSince("1.3")
    @Override
    public E deserialize(byte[] object) {
        if (object == null || object.length == 0) {
            return getFirstValue();
        }
        String keyString = new String(object, StandardCharsets.UTF_8);
        NamespacedKey namespacedKey = NamespacedKey.fromString(keyString);
        E result = registry.get(namespacedKey);
        return result != null ? result : getFirstValue();
    }

    @ApiStatus.AvailableSince("1.3")
    @Override
    public byte[] serialize(E object) {
        if (object == null) {
            object = getFirstValue();
        }
        return object.key().toString().getBytes(StandardCharsets.UTF_8);
    }

    private E getFirstValue() {
        return registry.stream().findFirst().orElse(null);
    }

    @ApiStatus.AvailableSince("1.3")
    @Override
    public Class<E> preferenceClass() {
        return enumClass;
    }
}
