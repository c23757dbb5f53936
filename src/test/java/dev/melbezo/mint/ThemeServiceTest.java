package dev.melbezo.mint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melbezo.mint.theme.ColorRole;
import dev.melbezo.mint.theme.ThemeImpl;
import dev.melbezo.mint.theme.ThemeService;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThemeServiceTest {
    @TempDir
    static Path folder;
    static StandIn server;
    static ThemeService themes;

    @BeforeAll
    static void start() throws Exception {
        // DARK_THEME also holds misspelt, with the unknown key colour, and badcolour, whose value
        // is not a hex colour; the first test expects both to fail at start-up.
        server = new StandIn(folder, StandIn.DARK_THEME);
        themes = Mint.THEME_SERVICE.get();
    }

    @Test
    void aThemeWithAnUnknownRoleOrBadColourIsLoggedAndSkipped() {
        assertTrue(server.startOutput.contains("[Mint] SEVERE: Failed to load theme 'misspelt': 'colour' is not registered"), server.startOutput);
        assertTrue(server.startOutput.contains("[Mint] SEVERE: Failed to load theme 'badcolour'"), server.startOutput);
        Set<String> loaded = themes.getAllThemes().stream().map(theme -> theme.name()).collect(Collectors.toSet());
        assertTrue(loaded.containsAll(Set.of("default", "dark")) && !loaded.contains("misspelt") && !loaded.contains("badcolour"));
    }

    @Test
    void themedMessagesTakeTheReceiversThemeAndTheConsoleTheDefault() {
        Player pam = server.player("pam");
        themes.setTheme(pam.getUniqueId(), "dark");
        // With pam on dark, primary becomes #910000 and error #960000, as the expected lines show.
        Mint.sendThemedMessage(pam, "<primary>Hi <error>there");
        Mint.sendThemedActionBar(pam, "<success>Paid");
        Mint.sendThemedTitle(pam, "<accent>Top", "<info>sub");
        // run with an empty line returns everything printed since the previous read, which is the
        // three sends to pam.
        assertEquals("""
            [pam] <#910000>Hi <#960000>there
            [pam] (action bar) <#950000>Paid
            [pam] (title) <#930000>Top / <#980000>sub
            """, server.run(""));
        // An empty audience is no player, so the default theme's primary, #111111, applies.
        assertEquals("<#111111>Hi", MiniMessage.miniMessage().serialize(
            Mint.createThemedComponent(Audience.empty(), "<primary>Hi")));
    }

    @Test
    void themeServiceFindsCreatesAndSetsThemes() {
        ColorRole primary = Registry.COLOR_ROLE.getOrThrow("primary");
        // sea sets only primary; the check below expects warning, which sea does not set, to come
        // out as the same blue.
        themes.createTheme(new ThemeImpl("sea", Map.of(primary, TextColor.color(0x0000ff)), Registry.COLOR_ROLE));
        assertEquals(TextColor.color(0x0000ff), themes.getTheme("sea").orElseThrow()
            .getColor(Registry.COLOR_ROLE.getOrThrow("warning")));
        assertEquals(Optional.empty(), themes.getTheme("nope"));

        UUID quinn = server.player("quinn").getUniqueId();
        assertEquals("default", themes.getThemeFor(server.player("quinn")).name());
        // An unknown theme name is refused and leaves quinn on the default.
        assertThrows(IllegalArgumentException.class, () -> themes.setTheme(quinn, "nope"));
        themes.setTheme(quinn, "sea");
        assertEquals("sea", themes.getPlayerCurrentTheme(quinn).name());
    }

    @Test
    void aStoredThemeThatNoLongerExistsGivesTheDefaultAndIsCleared() {
        UUID rex = server.player("rex").getUniqueId();
        // Writes a theme name that no theme has straight through the preference service, past
        // setTheme, which would refuse it.
        Mint.PREFERENCE_SERVICE.get().set(rex, ((MintThemeService) themes).getThemePreference(), "gone");
        assertEquals("default", themes.getPlayerCurrentTheme(rex).name());
        // Reads data.db through a new repository, so this checks the stored value itself: the
        // stale name has been replaced by an empty string.
        assertEquals(Optional.of(""), server.stored(rex, "mint:theme"));
    }
}
