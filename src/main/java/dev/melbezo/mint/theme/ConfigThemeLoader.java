/*
 * Reads every child section under themes.colors in the plugin config, turns its role-to-hex
 * entries into a ThemeImpl, and passes that theme to ThemeService.createTheme. Role keys are
 * looked up in the shared role registry, and the same registry is handed to each theme. Any
 * exception while building or registering one theme is logged, and the remaining themes still
 * load.
 */
package dev.melbezo.mint.theme;

import com.google.common.base.Preconditions;

import dev.melbezo.mint.Registry;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.format.TextColor;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;

public class ConfigThemeLoader {
    private final Registry<String, ColorRole> colorRoles;
    private final Plugin plugin;
    private final ThemeService themeService;

    public ConfigThemeLoader(Registry<String, ColorRole> colorRoles, Plugin plugin,
                             ThemeService themeService) {
        this.colorRoles = colorRoles;
        this.plugin = plugin;
        this.themeService = themeService;
    }

    public void loadThemes() {
        ConfigurationSection themesSection = plugin.getConfig().getConfigurationSection("themes.colors");
        // With no themes.colors section, only a warning is logged and no theme is created.
        if (themesSection == null) {
            plugin.getLogger().warning("No themes defined in config.yml at themes.colors");
            return;
        }

        for (String themeName : themesSection.getKeys(false)) {
            try {
                Theme theme = loadTheme(themeName, themesSection.getConfigurationSection(themeName));
                // loadTheme returns null when the child entry is a plain value rather than a
                // section, and such an entry is skipped without logging.
                if (theme != null) {
                    themeService.createTheme(theme);
                    plugin.getLogger().info("Loaded theme: " + themeName);
                }
            } catch (Exception e) {
                plugin.getLogger().severe("Failed to load theme '" + themeName + "': " + e.getMessage());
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
            ColorRole role = colorRoles.getOrThrow(colorRoleKey);
            // fromHexString returns null unless the value has the form "#rrggbb". For example,
            // "#12345" or a missing value (the "" default) both give null.
            TextColor color = TextColor.fromHexString(themeConfig.getString(colorRoleKey, ""));
            // The IllegalArgumentException thrown here is caught in loadThemes, so a single bad
            // colour drops the whole theme, not just that role.
            Preconditions.checkArgument(color != null, "the colour of '%s' is not \"#rrggbb\"", colorRoleKey);
            colors.put(role, color);
        }

        // The map holds only the roles named in this section; getColor supplies fallbacks for the
        // rest.
        return new ThemeImpl(themeName, colors, colorRoles);
    }

}
