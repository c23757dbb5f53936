package dev.melbezo.mint;

import dev.melbezo.mint.storage.SQLiteConnectionSource;
import dev.melbezo.mint.storage.SQLitePreferenceRepository;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import standin.server.StandInServer;

/** The stand-in server with Mint's built classes as its one plug-in, in a folder of its own. */
final class StandIn {
    static final String DARK_THEME = """
        themes:
          default: default
          colors:
            default: {primary: "#111111", secondary: "#222222", accent: "#333333", neutral: "#444444",
                      success: "#565656", error: "#666666", warning: "#777777", info: "#888888"}
            dark: {primary: "#910000", secondary: "#920000", accent: "#930000", neutral: "#940000",
                   success: "#950000", error: "#960000", warning: "#970000", info: "#980000"}
            misspelt: {primary: "#010101", colour: "#020202"}
            badcolour: {primary: "red-ish"}
        """;

    final Path folder;
    final String startOutput;
    private final StandInServer server;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Starts with the given config.yml in plugins/Mint, or none when it is null. */
    StandIn(Path folder, String config) throws Exception {
        this.folder = folder;
        if (config != null) {
            Files.createDirectories(folder.resolve("plugins/Mint"));
            Files.writeString(folder.resolve("plugins/Mint/config.yml"), config);
        }
        server = new StandInServer(folder.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8));
        server.start(List.of(MintPlugin.class.getProtectionDomain().getCodeSource().getLocation()));
        startOutput = take();
    }

    /** Types one line into the server and returns what it printed. */
    String run(String line) {
        server.handle(line);
        return take();
    }

    private String take() {
        String text = printed.toString(StandardCharsets.UTF_8);
        printed.reset();
        return text;
    }

    /** The player of that name, joining it first. */
    Player player(String name) {
        run("complete " + name + " mint");
        return Bukkit.getPlayerExact(name);
    }

    /** A stored preference value read back from data.db through a new repository. */
    Optional<String> stored(UUID playerId, String key) {
        return new SQLitePreferenceRepository(SQLiteConnectionSource.fromDataFolder(
            folder.resolve("plugins/Mint").toFile(), "data.db"))
            .load(playerId, key).map(bytes -> new String(bytes, StandardCharsets.UTF_8));
    }
}
