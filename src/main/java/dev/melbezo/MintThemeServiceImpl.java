/*
 * Resolves which theme applies to a command sender and wraps senders in ThemedAudience objects
 * that carry that theme and the shared ColorRoleRegistry. Theme definitions are looked up by name
 * through the ThemeRepository. Each player's chosen theme name is kept in the player_themes table,
 * keyed by the player's UUID string. A message flows send → audience → getThemeFor →
 * getCurrentTheme, and falls back to the theme named default when there is no stored row or no
 * matching theme. Every fallback path needs that default theme to exist, and database failures
 * reach the caller as unchecked RuntimeExceptions.
 */
package dev.melbezo;

import dev.melbezo.mint.theme.ColorRoleRegistry;
import dev.melbezo.mint.theme.Theme;
import dev.melbezo.mint.theme.ThemeService;
import dev.melbezo.mint.theme.ThemedAudience;
import dev.melbezo.storage.ConnectionSource;
import dev.melbezo.storage.ThemeRepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.audience.Audience;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Implementation of ThemeService.
 * <p>
 * Themes are looked up through the ThemeRepository; each player's chosen
 * theme is stored in the player_themes table.
 */
public final class MintThemeServiceImpl implements ThemeService {
    /**
     * Name of the fallback theme; console senders and players without a stored choice both resolve
     * to it.
     */
    private static final String DEFAULT_THEME_NAME = "default";

    /**
     * Source of theme definitions; setTheme also uses it to check a name before anything is
     * written.
     */
    private final ThemeRepository themeRepository;
    /**
     * Supplies one connection per query, and try-with-resources closes each of them.
     */
    private final ConnectionSource connectionSource;
    /**
     * Passed unchanged into every ThemedAudience this service creates.
     */
    private final ColorRoleRegistry colorRoleRegistry;

    public MintThemeServiceImpl(ThemeRepository themeRepository, ConnectionSource connectionSource,
                               ColorRoleRegistry colorRoleRegistry) {
        this.themeRepository = themeRepository;
        this.connectionSource = connectionSource;
        this.colorRoleRegistry = colorRoleRegistry;
    }

    // ============================================================================
    // Primary API - One-stop message sending
    // ============================================================================

    @Override
    public void send(CommandSender sender, String miniMessage) {
        // Create ThemedAudience and send message
        audience(sender).sendMessage(miniMessage);
    }

    // ============================================================================
    // Audience Factory Methods
    // ============================================================================

    @Override
    public ThemedAudience audience(Player player) {
        // Load player's current theme
        Theme theme = getThemeFor(player);
        // Return audience with loaded theme
        return new ThemedAudience(player, theme, colorRoleRegistry);
    }

    /**
     * Uses the given theme as is, so no theme lookup or database query runs.
     */
    @Override
    public ThemedAudience audience(Audience audience, Theme theme) {
        return new ThemedAudience(audience, theme, colorRoleRegistry);
    }

    @Override
    public ThemedAudience audience(CommandSender sender) {
        // For players, load their theme; for console, use default theme
        Theme theme = getThemeFor(sender);
        return new ThemedAudience(sender, theme, colorRoleRegistry);
    }

    /**
     * Returns the stored theme when the player has a row whose name the repository resolves. An
     * empty Optional from either step ends in getDefaultTheme, which can itself throw.
     */
    @Override
    public Theme getThemeFor(Player player) {
        // Load player's theme preference from database, fallback to default
        return getCurrentTheme(player.getUniqueId())
            .orElseGet(this::getDefaultTheme);
    }

    /**
     * Console and other non-player senders always get the default theme, without a database query.
     */
    @Override
    public Theme getThemeFor(CommandSender sender) {
        // For players, get their theme; for console/non-player, use default
        if (sender instanceof Player player) {
            return getThemeFor(player);
        }
        return getDefaultTheme();
    }

    /**
     * Throws IllegalStateException instead of returning empty, so any caller that falls back here
     * fails loudly when no theme named default is loaded.
     */
    @Override
    public Theme getDefaultTheme() {
        // Look up the default theme by name
        return themeRepository.findByName(DEFAULT_THEME_NAME)
            .orElseThrow(() -> new IllegalStateException(
                "Default theme '" + DEFAULT_THEME_NAME + "' not found. " +
                "Ensure a theme named 'default' is defined in config.yml"
            ));
    }

    @Override
    public Optional<Theme> getTheme(String name) {
        return themeRepository.findByName(name);
    }

    @Override
    public Optional<Theme> getCurrentTheme(UUID playerId) {
        String query = "SELECT theme_name FROM player_themes WHERE player_id = ?";

        try (Connection conn = connectionSource.getConnection();
             PreparedStatement stmt = conn.prepareStatement(query)) {

            // The UUID is bound in its string form, which must match the form setTheme writes into
            // player_id.
            stmt.setString(1, playerId.toString());
            try (ResultSet rs = stmt.executeQuery()) {
                // Only the first row is read. A stored name is passed to findByName as is, and an
                // empty result lets getThemeFor fall back to the default.
                if (rs.next()) {
                    String themeName = rs.getString("theme_name");
                    return themeRepository.findByName(themeName);
                }
            }

            return Optional.empty();
        } catch (SQLException e) {
            // Because this is an unchecked exception, send and audience pass database failures on
            // to their callers rather than falling back to the default theme.
            throw new RuntimeException("Failed to get current theme for player: " + playerId, e);
        }
    }

    @Override
    public List<Theme> getAllThemes() {
        return themeRepository.findAll();
    }

    /**
     * Checks the name against the repository first, so an unknown name throws
     * IllegalArgumentException and no row is written.
     */
    @Override
    public void setTheme(UUID playerId, String themeName) throws IllegalArgumentException {
        // Verify theme exists
        Theme theme = themeRepository.findByName(themeName)
            .orElseThrow(() -> new IllegalArgumentException("Theme '" + themeName + "' does not exist"));

        // Update player's theme preference
        String query = "INSERT INTO player_themes (player_id, theme_name) VALUES (?, ?) " +
            "ON CONFLICT(player_id) DO UPDATE SET theme_name = ?";

        // Upsert: the first call for a player inserts a row, and a later call with the same
        // player_id hits the conflict and replaces theme_name, so each player keeps one row. This
        // relies on player_id being unique in the table.
        try (Connection conn = connectionSource.getConnection();
             PreparedStatement stmt = conn.prepareStatement(query)) {

            stmt.setString(1, playerId.toString());
            stmt.setString(2, themeName);
            // The third parameter repeats the name for the DO UPDATE branch, which has its own
            // placeholder.
            stmt.setString(3, themeName);

            stmt.executeUpdate();

        } catch (SQLException e) {
            throw new RuntimeException("Failed to set theme for player: " + playerId, e);
        }
    }

    @Override
    public void createTheme(Theme theme) {
        // Only delegates to the repository; no player's stored preference changes.
        themeRepository.save(theme);
    }

    @Override
    public ColorRoleRegistry getColorRoleRegistry() {
        return colorRoleRegistry;
    }

    @Override
    public String getName() {
        return "MintThemeService";
    }
}
