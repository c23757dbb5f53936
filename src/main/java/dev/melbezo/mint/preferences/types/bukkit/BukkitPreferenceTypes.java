package dev.melbezo.mint.preferences.types.bukkit;

import dev.melbezo.mint.preferences.PreferenceType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Registry;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.ApiStatus;

/**
 * Holds shared preference types for common Bukkit/Spigot Minecraft types.
 *
 * <p>This class provides reusable singleton preference types for
 * Bukkit enums and registry-based entities that commonly appear in Minecraft plugins.
 *
 * <p><b>Note:</b> This class is an experimental API and carries the
 * {@link ApiStatus.Experimental} annotation.
 *
 * @see BukkitPreferenceTypeFactory
 * @see RegistryPreferenceType
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class BukkitPreferenceTypes {

    // Singleton instances that are safe to reuse
    private static final MaterialPreferenceType MATERIAL = new MaterialPreferenceType();
    private static final LocationPreferenceType LOCATION = new LocationPreferenceType();
    private static final ItemStackPreferenceType ITEM_STACK = new ItemStackPreferenceType();
    private static final RegistryPreferenceType<EntityType> ENTITY_TYPE =
        new RegistryPreferenceType<>(Registry.ENTITY_TYPE, "entity_type", EntityType.class);
    private static final RegistryPreferenceType<Particle> PARTICLE =
        new RegistryPreferenceType<>(Registry.PARTICLE_TYPE, "particle", Particle.class);

    // =======================
    // Enum-based preferences
    // =======================

    /**
     * Returns the preference type for {@link Material}.
     *
     * @return a preference type for Material enum
     */
    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<Material> material() {
        return MATERIAL;
    }

    /**
     * Returns the preference type for {@link Location}.
     *
     * @return a preference type for Location
     */
    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<Location> location() {
        return LOCATION;
    }

    /**
     * Returns the preference type for {@link ItemStack}.
     *
     * @return a preference type for ItemStack
     */
    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<ItemStack> itemStack() {
        return ITEM_STACK;
    }

    /**
     * Returns the preference type for {@link EntityType} using namespaced keys.
     *
     * <p>Values are stored as "namespace:key" strings and resolved through the entity type registry.
     *
     * @return a preference type for EntityType information
     */
    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<EntityType> entityType() {
        return ENTITY_TYPE;
    }

    /**
     * Returns the preference type for {@link Particle} using namespaced keys.
     *
     * <p>Values are stored as "namespace:key" strings and resolved through the particle registry.
     *
     * @return a preference type for Particle information
     */
    @ApiStatus.AvailableSince("1.3")
    public static PreferenceType<Particle> particle() {
        return PARTICLE;
    }

    // Private constructor to prevent instantiation
    private BukkitPreferenceTypes() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
