/*
 * Persists each player's chosen theme name as one row of a SQLite table keyed by the player's UUID
 * in string form. Every method gets a connection from the connection source, runs one prepared
 * statement and closes both through try-with-resources, so nothing is held between calls. Any
 * SQLException is rethrown as a RuntimeException naming the player. The upsert in setThemeName
 * needs the player id column to carry a unique or primary key constraint.
 */
package dev.melbezo.mint.storage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;
import java.util.UUID;

/**
 * SQLite-based repository implementation for player theme preferences.
 */
public final class SQLitePlayerThemeRepository implements PlayerThemeRepository {

    /**
     * Table and column names are formatted into the SQL text, while player ids and theme names
     * enter only as bound parameters.
     */
    private static final String TABLE_NAME = "player_themes";
    private static final String COLUMN_PLAYER_ID = "player_id";
    private static final String COLUMN_THEME_NAME = "theme_name";
    private final ConnectionSource connectionSource;

    public SQLitePlayerThemeRepository(ConnectionSource connectionSource) {
        this.connectionSource = connectionSource;
    }

    @Override
    public Optional<String> getThemeName(UUID playerId) {
        String query = String.format(
                "SELECT %s FROM %s WHERE %s = ?",
                COLUMN_THEME_NAME,
                TABLE_NAME,
                COLUMN_PLAYER_ID
        );

        try (Connection conn = connectionSource.getConnection();
             PreparedStatement stmt = conn.prepareStatement(query)) {
            // Every method binds the id as UUID.toString(), so rows written by one method are
            // found by the others.
            stmt.setString(1, playerId.toString());

            try (ResultSet rs = stmt.executeQuery()) {
                // Only the first row is read; the unique constraint that the upsert relies on
                // allows at most one row per player.
                if (rs.next()) {
                    return Optional.of(rs.getString(COLUMN_THEME_NAME));
                }
                return Optional.empty();
            }
        } catch (SQLException e) {
            throw new RuntimeException("Failed to get theme name for player: " + playerId, e);
        }
    }

    @Override
    public void setThemeName(UUID playerId, String themeName) {
        // Upsert: insert a new row or update the theme of the existing one
        String query = String.format(
                "INSERT INTO %s (%s, %s) VALUES (?, ?) " +
                        "ON CONFLICT(%s) DO UPDATE SET %s = ?",
                TABLE_NAME,
                COLUMN_PLAYER_ID, COLUMN_THEME_NAME,
                COLUMN_PLAYER_ID, COLUMN_THEME_NAME
        );

        try (Connection conn = connectionSource.getConnection();
             PreparedStatement stmt = conn.prepareStatement(query)) {
            stmt.setString(1, playerId.toString());
            stmt.setString(2, themeName);
            // The theme name is bound twice because the VALUES list and the DO UPDATE clause each
            // have their own placeholder. A new player gets a new row, and an existing player only
            // has theme_name changed.
            stmt.setString(3, themeName);

            stmt.executeUpdate();

        } catch (SQLException e) {
            throw new RuntimeException("Failed to set theme name for player: " + playerId, e);
        }
    }

    @Override
    public void clearThemeName(UUID playerId) {
        String query = String.format(
                "DELETE FROM %s WHERE %s = ?",
                TABLE_NAME,
                COLUMN_PLAYER_ID
        );

        try (Connection conn = connectionSource.getConnection();
             PreparedStatement stmt = conn.prepareStatement(query)) {
            stmt.setString(1, playerId.toString());

            // Deleting a player who has no row affects nothing and raises no error, so clearing
            // twice is harmless.
            stmt.executeUpdate();

        } catch (SQLException e) {
            throw new RuntimeException("Failed to clear theme name for player: " + playerId, e);
        }
    }

    @Override
    public boolean hasThemePreference(UUID playerId) {
        String query = String.format(
                "SELECT COUNT(*) FROM %s WHERE %s = ?",
                TABLE_NAME,
                COLUMN_PLAYER_ID
        );

        try (Connection conn = connectionSource.getConnection();
             PreparedStatement stmt = conn.prepareStatement(query)) {
            stmt.setString(1, playerId.toString());

            try (ResultSet rs = stmt.executeQuery()) {
                // COUNT(*) returns one row even when nothing matches, giving 0, so the next()
                // check only guards against an empty result set.
                return rs.next() && rs.getInt(1) > 0;
            }
        } catch (SQLException e) {
            throw new RuntimeException("Failed to check theme preference for player: " + playerId, e);
        }
    }
}
