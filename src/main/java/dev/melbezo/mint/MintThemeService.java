/*
 * Works out which theme applies to an audience: a player gets the theme named in their stored
 * theme preference, and any other audience gets the configured default. Each theme lookup asks the
 * supplier for the repository afresh, and preference reads and writes go through
 * Mint.PREFERENCE_SERVICE. An empty or missing stored name falls back to the default theme. A name
 * that no longer exists in the repository is first reset to the empty string.
 * createThemedComponent parses MiniMessage text with the chosen theme's tag resolver.
 */
package dev.melbezo.mint;

import dev.melbezo.mint.preferences.Preference;
import dev.melbezo.mint.preferences.PreferenceService;
import dev.melbezo.mint.preferences.PreferenceTypes;
import dev.melbezo.mint.theme.ColorRole;
import dev.melbezo.mint.theme.Theme;
import dev.melbezo.mint.theme.ThemeService;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public final class MintThemeService implements ThemeService {
    /**
     * Owner with namespace "mint" under which the theme preference is built.
     */
    private static final Plugin MINT_PLUGIN = new Plugin(Component.text("Mint"), "mint");
    /**
     * The stored value is a theme name, and the empty-string default means "no choice", which
     * getPlayerCurrentTheme turns into the default theme.
     */
    private static final Preference<String> THEME_PREFERENCE = Preference.builder(MINT_PLUGIN, "theme", PreferenceTypes.STRING(), "")
        .displayName(Component.text("Theme"))
        .build();

    private final String defaultThemeName;
    /**
     * The supplier is called on every lookup rather than once, so a repository swapped behind the
     * supplier is picked up without rebuilding this service.
     */
    private final Supplier<ThemeRepository> themeRepositorySupplier;
    private final Registry<String, ColorRole> colorRoleRegistry;

    public MintThemeService(
        String defaultThemeName,
        Supplier<ThemeRepository> themeRepositorySupplier,
        Registry<String, ColorRole> colorRoleRegistry
    ) {
        this.defaultThemeName = defaultThemeName;
        this.themeRepositorySupplier = themeRepositorySupplier;
        this.colorRoleRegistry = colorRoleRegistry;
    }

    private ThemeRepository getThemeRepository() {
        return themeRepositorySupplier.get();
    }

    private PreferenceService getPreferenceService() {
        return Mint.PREFERENCE_SERVICE.get();
    }

    @Override
    public Theme getThemeFor(Audience audience) {
        // Only a real Player is matched, so a wrapper such as ThemedAudience around a player is
        // not a Player and gets the default theme.
        if (audience instanceof Player player) {
            return getPlayerCurrentTheme(player.getUniqueId());
        }
        return getDefaultTheme();
    }

    @Override
    public Theme getDefaultTheme() {
        // Every fallback path here ends in this lookup, so if the default name is missing,
        // getThemeFor and getPlayerCurrentTheme throw IllegalStateException even for players.
        return getThemeRepository().findByName(defaultThemeName).orElseThrow(() -> new IllegalStateException(
            "Default theme '" + defaultThemeName + "' not found. " +
            "Ensure a theme named '" + defaultThemeName + "' is defined in config.yml under themes.colors"
        ));
    }

    @Override
    public Optional<Theme> getTheme(String name) {
        return getThemeRepository().findByName(name);
    }

    @NotNull
    @Override
    public Theme getPlayerCurrentTheme(UUID playerId) {
        String themeName = getPreferenceService().get(playerId, THEME_PREFERENCE);
        // A null result and the empty-string default are treated the same, both meaning no stored
        // choice.
        if (themeName == null || themeName.isEmpty()) {
            return getDefaultTheme();
        }

        // If theme doesn't exist, reset to default theme (empty string) and return default
        if (!getThemeRepository().exists(themeName)) {
            // This read has a write as a side effect: the stale name is replaced with the empty
            // string, so later calls take the early return above.
            getPreferenceService().set(playerId, THEME_PREFERENCE, "");
            return getDefaultTheme();
        }

        // orElseGet covers a repository whose exists and findByName disagree, such as a theme
        // removed between the two calls.
        return getThemeRepository().findByName(themeName).orElseGet(this::getDefaultTheme);
    }

    @Override
    public List<Theme> getAllThemes() {
        return getThemeRepository().findAll();
    }

    @Override
    public void setTheme(UUID playerId, String themeName) throws IllegalArgumentException {
        // Validate theme exists
        if (!getThemeRepository().exists(themeName)) {
            throw new IllegalArgumentException("Theme '" + themeName + "' does not exist");
        }

        // Only the name is stored, so a theme deleted later is caught and reset by
        // getPlayerCurrentTheme.
        getPreferenceService().set(playerId, THEME_PREFERENCE, themeName);
    }

    @Override
    public void createTheme(Theme theme) {
        getThemeRepository().save(theme);
    }

    @Override
    public Registry<String, ColorRole> getColorRoleRegistry() {
        return colorRoleRegistry;
    }

    @Override
    public Component createThemedComponent(Audience audience, String miniMessage) {
        Theme theme = getThemeFor(audience);
        ThemedAudience themedAudience = new ThemedAudience(audience, theme);
        // The theme's resolver turns role tags in the text into colors, and the result is returned
        // rather than sent to the audience.
        return MiniMessage.miniMessage().deserialize(miniMessage, themedAudience.resolver());
    }

    @Override
    public String name() {
        return "MintThemeService";
    }

    public Preference<String> getThemePreference() {
        return THEME_PREFERENCE;
    }
}
