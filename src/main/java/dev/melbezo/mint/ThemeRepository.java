package dev.melbezo.mint;

import dev.melbezo.mint.theme.Theme;

import java.util.List;
import java.util.Optional;

/**
 * Repository interface for theme persistence operations.
 */
public interface ThemeRepository {

    /**
     * Saves a theme to the repository.
     *
     * @param theme the theme to save
     */
    void save(Theme theme);

    /**
     * Finds a theme by name.
     *
     * @param name the theme name
     * @return the theme, or empty if not found
     */
    Optional<Theme> findByName(String name);

    /**
     * Retrieves all themes.
     *
     * @return list of all themes
     */
    List<Theme> findAll();

    /**
     * Checks if a theme exists.
     *
     * @param name the theme name
     * @return true if the theme exists
     */
    boolean exists(String name);

    /**
     * Deletes a theme.
     *
     * @param name the theme name
     * @return true if the theme was deleted
     */
    boolean delete(String name);

    /**
     * Clears all themes.
     */
    void clear();
}
