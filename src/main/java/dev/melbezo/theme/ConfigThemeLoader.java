/*
 * Builds themes from the plugin's config under themes.colors and hands each one to the theme
 * service. Each child key there is a theme name whose own children map role identifiers to hex
 * color strings, so themes.colors.dark.primary set to #112233 gives theme dark a primary color. A
 * failure in one theme is logged, and the loop moves on to the next.
 */
package dev.melbezo.theme;

import dev.melbezo.mint.theme.ColorRole;
import dev.melbezo.mint.theme.Theme;
import dev.melbezo.mint.theme.ThemeImpl;
import dev.melbezo.mint.theme.ThemeService;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.format.TextColor;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;

public class ConfigThemeLoader {
    private final MintColorRoleRegistry colorRoles;
    private final Plugin plugin;
    private final ThemeService themeService;

    public ConfigThemeLoader(MintColorRoleRegistry colorRoles, Plugin plugin, ThemeService themeService) {
        this.colorRoles = colorRoles;
        this.plugin = plugin;
        this.themeService = themeService;
    }

    public void loadThemes() {
        ConfigurationSection themesSection =
                plugin.getConfig().getConfigurationSection("themes.colors");
        if (themesSection == null) {
            plugin.getLogger()
                    .warning("No themes defined in config.yml at themes.colors");
            return;
        }
        for (String themeName : themesSection.getKeys(false)) {
            try {
                Theme theme = loadTheme(themeName,
                        themesSection.getConfigurationSection(themeName));
                // A null result means the entry was not a section, and it is skipped without a log
                // line.
                if (theme != null) {
                    themeService.createTheme(theme);
                    plugin.getLogger().info("Loaded theme: " + themeName);
                }
            } catch (Exception e) {
                plugin.getLogger()
                        .severe(
                                "Failed to load theme '" + themeName + "': " + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    private Theme loadTheme(String themeName, ConfigurationSection themeConfig) {
        if (themeConfig == null) {
            return null;
        }
        Map<ColorRole, TextColor> colors = new HashMap<>();
        for (String colorRoleKey : themeConfig.getKeys(false)) {
            // Looking up the role registers any unknown key as a new role, so a misspelled key in
            // config adds a role instead of failing.
            colors.put(colorRoles.get(colorRoleKey),TextColor.fromHexString(themeConfig.getString(colorRoleKey)));
        }

        return new ThemeImpl(themeName, colors, themeService.getColorRoleRegistry());
    }

}
