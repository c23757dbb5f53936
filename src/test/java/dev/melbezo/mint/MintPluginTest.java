/*
 * Starts a StandIn server in a temporary folder and checks what the plug-in sets up. That covers a
 * config.yml naming the default theme, the four tables in data.db, the loaded default theme, the
 * registered economy and preference services, and the full command list.
 */
package dev.melbezo.mint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melbezo.mint.storage.SQLiteConnectionSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MintPluginTest {

    @Test
    void startWritesConfigCreatesTablesLoadsThemesServicesAndCommands(@TempDir Path folder) throws Exception {
        // The second argument is null here, where CommandsTest passes StandIn.DARK_THEME.
        StandIn server = new StandIn(folder, null);

        Path dataFolder = folder.resolve("plugins/Mint");
        assertTrue(Files.readString(dataFolder.resolve("config.yml")).contains("default: default"));

        Set<String> tables = new HashSet<>();
        // Opens data.db through SQLiteConnectionSource and lists its tables from sqlite_master;
        // the exact set below fails on any extra or missing table.
        try (Connection connection = SQLiteConnectionSource.fromDataFolder(dataFolder.toFile(), "data.db").getConnection();
             ResultSet rs = connection.createStatement().executeQuery("SELECT name FROM sqlite_master WHERE type = 'table'")) {
            while (rs.next()) {
                tables.add(rs.getString(1));
            }
        }
        assertEquals(Set.of("accounts", "themes", "player_themes", "player_preferences"), tables);

        assertTrue(server.startOutput.contains("[Mint] Loaded theme: default"), server.startOutput);
        assertEquals("default", Mint.THEME_SERVICE.get().getDefaultTheme().name());
        assertTrue(Mint.ECONOMY_SERVICE.get() instanceof MintPlaceholderEconomyService);
        assertTrue(Mint.PREFERENCE_SERVICE.get().getPluginNamespaces().contains("mint"));

        // Completing an empty line lists every command in this order, aliases included.
        assertEquals("[console] (suggestions) prefs, preferences, mint, eco, bal, baltop, pay, theme\n",
            server.run("complete console "));
    }
}
