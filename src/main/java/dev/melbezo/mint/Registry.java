/*
 * Keyed lookup store, sealed so SimpleRegistry is its only implementation. It holds two shared
 * instances: color roles, filled with eight entries when created, and preference types keyed by
 * TypeKey, created empty.
 */
package dev.melbezo.mint;

import dev.melbezo.mint.preferences.PreferenceType;
import dev.melbezo.mint.theme.ColorRole;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.AvailableSince("1.0")
public sealed interface Registry<K,V> permits SimpleRegistry {

    @ApiStatus.AvailableSince("1.0")
    Registry<String,ColorRole> COLOR_ROLE = new SimpleRegistry<>(registry -> {
        registry.register("primary", new ColorRole("primary"));
        registry.register("secondary", new ColorRole("secondary"));
        registry.register("accent", new ColorRole("accent"));
        registry.register("neutral", new ColorRole("neutral"));
        registry.register("success", new ColorRole("success"));
        registry.register("error", new ColorRole("error"));
        registry.register("warning", new ColorRole("warning"));
        registry.register("info", new ColorRole("info"));
    });

    @ApiStatus.AvailableSince("1.0")
    Registry<TypeKey<?>, PreferenceType<?>> PREFERENCE_TYPE = new SimpleRegistry<>();

    @ApiStatus.AvailableSince("1.0")
    boolean isRegistered(K key);

    @ApiStatus.AvailableSince("1.0")
    void register(K key, V value);

    @ApiStatus.AvailableSince("1.0")
    @NotNull
    V getOrThrow(K key) throws IllegalArgumentException;

    @ApiStatus.AvailableSince("1.0")
    @NotNull
    Optional<V> get(K key);

    @ApiStatus.AvailableSince("1.0")
    Set<K> keySet();

    @ApiStatus.AvailableSince("1.0")
    Collection<V> values();
}
