/*
 * Holds the semantic color roles under string keys in one shared instance, which starts with eight
 * defaults whose keys equal the names given to each ColorRole. All lookups read a single HashMap,
 * returning either an Optional or throwing for an unknown key, and the listing methods return
 * unmodifiable copies, so callers cannot change the map through them.
 */
package dev.melbezo.mint.registry;

import dev.melbezo.mint.Registry;
import dev.melbezo.mint.theme.ColorRole;

import java.util.Collection;
import java.util.HashMap;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ColorRoleRegistry implements Registry<String, ColorRole> {

    public static ColorRoleRegistry INSTANCE = new ColorRoleRegistry();

    /**
     * Instance field initializers run before the constructor body, so roles already holds an empty
     * map when these defaults are registered, even though it is declared below.
     */
    private ColorRoleRegistry() {
        // Register default semantic color roles
        register("primary", new ColorRole("primary"));
        register("secondary", new ColorRole("secondary"));
        register("accent", new ColorRole("accent"));
        register("neutral", new ColorRole("neutral"));
        register("success", new ColorRole("success"));
        register("error", new ColorRole("error"));
        register("warning", new ColorRole("warning"));
        register("info", new ColorRole("info"));
    }

    private final HashMap<String, ColorRole> roles = new HashMap<>();

    @Override
    public boolean isRegistered(String key) {
        return roles.containsKey(key);
    }

    @Override
    public void register(String key, ColorRole value) {
        // Registering a key a second time replaces the earlier role.
        roles.put(key, value);
    }

    @Override
    public @NotNull ColorRole getOrThrow(String key) throws IllegalArgumentException {
        ColorRole role = roles.get(key);
        if (role == null) {
            throw new IllegalArgumentException("ColorRole '" + key + "' is not registered");
        }
        return role;
    }

    @Override
    public @NotNull Optional<ColorRole> get(String key) {
        return Optional.ofNullable(roles.get(key));
    }

    @Override
    public Set<String> keySet() {
        return Set.copyOf(roles.keySet());
    }

    @Override
    public Collection<ColorRole> values() {
        // Copying into a Set keeps only one of any roles that are equal to each other.
        return Set.copyOf(roles.values());
    }
}
