/*
 * Keeps registry entries in a ConcurrentHashMap. The callback constructor hands the new registry
 * to an initializer so it can register its starting entries, and the map already exists then
 * because field initializers run before the constructor body. getOrThrow builds on get, turning an
 * empty Optional into an IllegalArgumentException that names the key.
 */
package dev.melbezo.mint;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Map-backed {@link Registry}, optionally filled with its initial entries on creation.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
final class SimpleRegistry<K, V> implements Registry<K, V> {

    private final Map<K, V> entries = new ConcurrentHashMap<>();

    SimpleRegistry() {
    }

    SimpleRegistry(Consumer<Registry<K, V>> initializer) {
        initializer.accept(this);
    }

    @Override
    public boolean isRegistered(K key) {
        return entries.containsKey(key);
    }

    @Override
    public void register(K key, V value) {
        // A duplicate key replaces the old value, and a null key or value throws
        // NullPointerException.
        entries.put(key, value);
    }

    @Override
    public @NotNull V getOrThrow(K key) throws IllegalArgumentException {
        return get(key).orElseThrow(() -> new IllegalArgumentException("'" + key + "' is not registered"));
    }

    @Override
    public @NotNull Optional<V> get(K key) {
        return Optional.ofNullable(entries.get(key));
    }

    @Override
    public Set<K> keySet() {
        // These views are read-only but live, so they still reflect later registrations.
        return Collections.unmodifiableSet(entries.keySet());
    }

    @Override
    public Collection<V> values() {
        return Collections.unmodifiableCollection(entries.values());
    }
}
