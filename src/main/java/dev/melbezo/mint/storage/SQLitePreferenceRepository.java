/*
 * Persists preference bytes in a player_preferences table through JDBC, one row per player and key
 * pair. Each call gets its own connection from the ConnectionSource and closes it together with
 * the statement, so no connection is held between calls. SQL failures are rethrown as unchecked
 * exceptions that name the player ID.
 */
package dev.melbezo.mint.storage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;
import java.util.UUID;

public final class SQLitePreferenceRepository implements PreferenceRepository {

    private final ConnectionSource connectionSource;

    public SQLitePreferenceRepository(ConnectionSource connectionSource) {
        this.connectionSource = connectionSource;
    }

    @Override
    public void save(UUID playerId, String preferenceKey, byte[] value) {
        // The upsert relies on a unique constraint over player_id and preference_key: a second
        // save for the same pair overwrites value and refreshes updated_at instead of adding a
        // row.
        String insertSQL = "INSERT INTO player_preferences (player_id, preference_key, value) VALUES (?, ?, ?) " +
                          "ON CONFLICT(player_id, preference_key) DO UPDATE SET value = ?, updated_at = CURRENT_TIMESTAMP";
        try (Connection conn = connectionSource.getConnection();
             PreparedStatement stmt = conn.prepareStatement(insertSQL)) {
            // Player IDs are stored in their string form, and load and delete bind them the same
            // way so the rows match.
            stmt.setString(1, playerId.toString());
            stmt.setString(2, preferenceKey);
            stmt.setBytes(3, value);
            // The fourth placeholder is the value in the DO UPDATE clause, so the same bytes are
            // bound again; the statement needs all four parameters set.
            stmt.setBytes(4, value);
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException("Failed to save preference for player " + playerId, e);
        }
    }

    @Override
    public Optional<byte[]> load(UUID playerId, String preferenceKey) {
        String selectSQL = "SELECT value FROM player_preferences WHERE player_id = ? AND preference_key = ?";
        try (Connection conn = connectionSource.getConnection();
             PreparedStatement stmt = conn.prepareStatement(selectSQL)) {
            stmt.setString(1, playerId.toString());
            stmt.setString(2, preferenceKey);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    return Optional.of(rs.getBytes("value"));
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException("Failed to load preference for player " + playerId, e);
        }
        // Reached only when no row matches the player and key pair.
        return Optional.empty();
    }

    @Override
    public void delete(PlayerPreferenceKey playerPreferenceKey) {
        // Unpacks the record and reuses the two-argument delete.
        delete(playerPreferenceKey.playerId(), playerPreferenceKey.preferenceKey());
    }

    @Override
    public void delete(UUID playerId, String preferenceKey) {
        String deleteSQL = "DELETE FROM player_preferences WHERE player_id = ? AND preference_key = ?";
        try (Connection conn = connectionSource.getConnection();
             PreparedStatement stmt = conn.prepareStatement(deleteSQL)) {
            stmt.setString(1, playerId.toString());
            stmt.setString(2, preferenceKey);
            // Deleting a pair that has no row changes nothing and raises no error.
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException("Failed to delete preference for player " + playerId, e);
        }
    }
}
