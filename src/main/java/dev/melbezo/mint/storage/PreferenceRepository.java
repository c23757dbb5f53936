/*
 * Stores raw byte values keyed by player UUID and preference key.
 */
package dev.melbezo.mint.storage;

import java.util.Optional;
import java.util.UUID;

public interface PreferenceRepository {
    void save(UUID playerId, String preferenceKey, byte[] value);

    Optional<byte[]> load(UUID playerId, String preferenceKey);

    void delete(PlayerPreferenceKey playerPreferenceKey);

    void delete(UUID playerId, String preferenceKey);

    /**
     * Bundles both parts of a key for the single-argument delete.
     */
    record PlayerPreferenceKey(UUID playerId, String preferenceKey) {}
}
