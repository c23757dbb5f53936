package dev.melbezo.mint.storage;

import java.util.Optional;
import java.util.UUID;

/**
 * Repository interface for managing player theme preferences.
 * Stores which theme name a player has selected.
 */
public interface PlayerThemeRepository {

    /**
     * Gets the theme name selected by a player.
     * @param playerId the player UUID
     * @return the theme name, or empty if no preference is set
     */
    Optional<String> getThemeName(UUID playerId);

    /**
     * Sets the theme for a player.
     * @param playerId the player UUID
     * @param themeName the theme name to set
     */
    void setThemeName(UUID playerId, String themeName);

    /**
     * Clears the theme preference for a player, reverting to default.
     * @param playerId the player UUID
     */
    void clearThemeName(UUID playerId);

    /**
     * Checks if a player has a theme preference set.
     * @param playerId the player UUID
     * @return true if a preference exists
     */
    boolean hasThemePreference(UUID playerId);
}
