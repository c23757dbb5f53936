/*
 * Maps string keys to preference types of any value type through one shared instance that starts
 * empty, so a key resolves only after register has been called for it. Lookups behave like those
 * of the color role registry, and getPreferenceType adds a typed view on top of getOrThrow.
 */
package dev.melbezo.mint.registry;

import dev.melbezo.mint.Registry;
import dev.melbezo.mint.preferences.PreferenceType;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class PreferenceTypeRegistry implements Registry<String, PreferenceType<?>> {

    public static final PreferenceTypeRegistry INSTANCE = new PreferenceTypeRegistry();

    private final HashMap<String, PreferenceType<?>> types = new HashMap<>();

    private PreferenceTypeRegistry() {
    }

    @Override
    public boolean isRegistered(String key) {
        return types.containsKey(key);
    }

    @Override
    public void register(String key, PreferenceType<?> value) {
        types.put(key, value);
    }

    @Override
    public @NotNull PreferenceType<?> getOrThrow(String key) throws IllegalArgumentException {
        PreferenceType<?> type = types.get(key);
        if (type == null) {
            throw new IllegalArgumentException("PreferenceType '" + key + "' is not registered");
        }
        return type;
    }

    @Override
    public @NotNull Optional<PreferenceType<?>> get(String key) {
        return Optional.ofNullable(types.get(key));
    }

    @Override
    public Set<String> keySet() {
        return Set.copyOf(types.keySet());
    }

    @Override
    public Collection<PreferenceType<?>> values() {
        // A List keeps every value, including equal types registered under different keys.
        return List.copyOf(types.values());
    }

    /**
     * Because of erasure, T is not checked at runtime, so the caller must ask for the T the entry
     * was built with. A mismatch surfaces as a ClassCastException only where a value is later used
     * as T. Unknown keys throw IllegalArgumentException through getOrThrow.
     */
    @SuppressWarnings("unchecked")
    public <T> @NotNull PreferenceType<T> getPreferenceType(String key) throws IllegalArgumentException {
        PreferenceType<?> type = getOrThrow(key);
        return (PreferenceType<T>) type;
    }
}
