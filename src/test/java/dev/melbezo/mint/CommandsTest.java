/*
 * Drives Mint's commands through one StandIn server started once for the class. Each input line
 * has the form "sender command args", and the tests check the text StandIn returns, including
 * colour tags, dialogs and suggestions. start registers four preferences of a second plug-in, so
 * the prefs commands have a namespace besides mint. Several tests read saved values back through
 * the preference service or StandIn.stored. Most tests talk as player names of their own, and
 * button turns a rendered dialog into the number a click line needs.
 */
package dev.melbezo.mint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melbezo.mint.preferences.Preference;
import dev.melbezo.mint.preferences.PreferenceService;
import dev.melbezo.mint.preferences.PreferenceTypes;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Commands typed into the stand-in server by the console and by players. */
class CommandsTest {
    @TempDir
    static Path folder;
    static StandIn server;
    static PreferenceService preferences;
    static Preference<Boolean> enabled;
    static Preference.Numeric<Integer> volume;
    static Preference<Material> block;
    static Preference<String> nick;

    @BeforeAll
    static void start() throws Exception {
        // MintPluginTest passes null here instead of StandIn.DARK_THEME, and the theme tests below
        // expect a dark theme beside default.
        server = new StandIn(folder, StandIn.DARK_THEME);
        // opal becomes an operator and is the sender wherever permission is needed to check or
        // change another player's balance.
        server.run("op opal");
        // Another plug-in's preferences, registered through the API.
        preferences = Mint.PREFERENCE_SERVICE.get();
        Plugin plugin = new Plugin(Component.text("Test Plugin"), "testplug");
        block = Preference.builder(plugin, "block", preferences.getType(Material.class).orElseThrow(), Material.STONE)
            .displayName(Component.text("Favourite block")).build();
        // The range is 1 to 10 with a default of 5: the tests set 8, are refused 11 and 0, and see
        // 5 kept after a failed save.
        volume = Preference.Numeric.builder(plugin, "volume", PreferenceTypes.INTEGER(), 5).range(1, 10)
            .displayName(Component.text("Volume")).build();
        enabled = Preference.builder(plugin, "enabled", PreferenceTypes.BOOLEAN(), false).build();
        nick = Preference.builder(plugin, "nick", PreferenceTypes.STRING(), "Anon").build();
        // Registration order is nick, block, volume, enabled, yet the prefs dialog lists enabled,
        // volume, nick, block.
        preferences.register(nick);
        preferences.register(block);
        preferences.register(volume);
        preferences.register(enabled);
    }

    private static UUID id(String name) {
        return server.player(name).getUniqueId();
    }

    /**
     * Returns the number of the dialog button whose action is exactly command: for "button 2 ->
     * /prefs : Back" and the command "/prefs" it returns 2. Pattern.quote takes the command
     * literally. The " :" that must follow it keeps "/prefs" from matching "/prefs mint". When
     * nothing matches, the assertion message prints the whole dialog.
     */
    private static int button(String dialog, String command) {
        Matcher matcher = Pattern.compile("button (\\d+) -> " + Pattern.quote(command) + " :").matcher(dialog);
        assertTrue(matcher.find(), dialog);
        return Integer.parseInt(matcher.group(1));
    }

    @Test
    void mintShowsVersionFromPluginYmlAndServicesToAnySender() throws Exception {
        String version;
        try (InputStream in = MintPlugin.class.getResourceAsStream("/plugin.yml")) {
            // String.valueOf keeps the comparison textual even if YAML parses the version as a
            // number.
            version = String.valueOf(new Yaml().<Map<String, Object>>load(in).get("version"));
        }
        String out = server.run("console /mint");
        assertTrue(out.contains("Version</#111111>: <#333333>" + version + "\n"), out);
        // Counts the "<#333333>Available" markers: split with limit -1 keeps trailing empty parts,
        // so three occurrences give four parts, and minus one gives 3.
        assertEquals(3, out.split("<#333333>Available", -1).length - 1, out);
        assertTrue(server.run("ann mint").startsWith("[ann] <#111111>Mint\n"));
    }

    @Test
    void balShowsTheSendersBalanceToPlayersOnly() {
        // This is an exact match, so the default theme's colours and the ℹ prefix are part of the
        // check.
        assertEquals("[bea] <#888888>ℹ</#888888> <#222222>Balance:</#222222> <#333333>$0\n", server.run("bea bal"));
        assertTrue(server.run("console bal").contains("This command can only be used by players."));
    }

    @Test
    void balOfAnotherPlayerNeedsPermissionAndAnOnlinePlayer() {
        server.player("cid");
        // dan is not an operator and gets the permission refusal.
        assertTrue(server.run("dan bal cid").contains("You don't have permission to check other players' balances."));
        assertTrue(server.run("opal bal nobody").contains("Player not found."));
        assertTrue(server.run("opal bal cid").contains("cid<#222222>'s Balance:</#222222> <#333333>$0"));
    }

    @Test
    void baltopHasNoBalancesForTheConsoleAndPlayers() {
        assertTrue(server.run("console baltop").contains("No balances to display."));
        assertTrue(server.run("eve baltop").contains("No balances to display."));
    }

    @Test
    void payTellsBothPlayersAndRefusesMistakes() {
        server.player("fay");
        // One run returns both players' messages, each prefixed by its recipient. The amount
        // echoes as 2.5 here, while eco below shows 10 as $10.0.
        String out = server.run("gus pay fay 2.5");
        assertTrue(out.contains("[gus] <#565656>✔</#565656> <#444444>You sent</#444444> <#333333>$2.5</#333333> <#444444>to</#444444> <#333333>fay"), out);
        assertTrue(out.contains("[fay] <#565656>✔</#565656> <#444444>You received</#444444> <#333333>$2.5"), out);
        assertTrue(server.run("gus pay gus 1").contains("You cannot send money to yourself."));
        assertTrue(server.run("gus pay fay 0.001").contains("Double must not be less than 0.01, found 0.001"));
        assertTrue(server.run("gus pay nobody 1").contains("Player not found."));
    }

    @Test
    void ecoChangesBalancesForOperatorsAndTellsTheTarget() {
        server.player("hal");
        String out = server.run("opal eco give hal 10");
        assertTrue(out.contains("[opal] <#565656>✔</#565656> <#222222>Gave</#222222> <#333333>$10.0</#333333> <#444444>to</#444444> <#333333>hal"), out);
        assertTrue(out.contains("[hal] <#565656>+ </#565656><#444444>You received</#444444> <#333333>$10.0"), out);
        // take and set notify hal with their own prefixes, − and ℹ, and set also works from the
        // console.
        assertTrue(server.run("opal eco take hal 3").contains("[hal] <#777777>− </#777777><#444444>An admin took"));
        assertTrue(server.run("console eco set hal 7").contains("[hal] <#888888>ℹ</#888888> <#444444>Your balance has been set to</#444444> <#333333>$7.0"));
        assertTrue(server.run("opal eco reset hal").contains("Your balance has been reset to"));
        assertTrue(server.run("hal eco give hal 10").contains("You don't have permission to use this command."));
    }

    @Test
    void themeIsChosenStoredInDataDbAndColoursLaterMessages() {
        // Order matters: this first check sees the default theme, and the bal below must run after
        // the switch to come out in dark's colours.
        assertTrue(server.run("ida theme").contains("Current theme:</#222222> <#333333>default"));
        assertEquals("[ida] <#950000>✔</#950000> <#940000>Theme set to</#940000> <#930000>dark\n", server.run("ida theme dark"));
        // This is the same Balance message bea got, with the colours now #98/#92/#93 instead of
        // #888888/#222222/#333333.
        assertEquals("[ida] <#980000>ℹ</#980000> <#920000>Balance:</#920000> <#930000>$0\n", server.run("ida bal"));
        // The choice is persisted under mint:theme for ida's UUID.
        assertEquals(Optional.of("dark"), server.stored(id("ida"), "mint:theme"));
        assertTrue(server.run("ida theme nope").contains("<#930000>'nope'</#930000> <#940000>not found."));
    }

    @Test
    void prefsAndPreferencesShowAButtonPerPlugin() {
        String out = server.run("jo prefs");
        assertTrue(out.startsWith("[jo] (dialog) <#111111>Preferences\n"), out);
        // There is one button per registered namespace, each running /prefs with that namespace.
        assertTrue(out.contains("-> /prefs mint : Mint\n") && out.contains("-> /prefs testplug : Test Plugin\n"), out);
        // The /preferences alias, typed with a leading slash, renders the identical dialog.
        assertEquals(out, server.run("jo /preferences"));
        assertTrue(server.run("console prefs").contains("This command can only be used by players."));
    }

    @Test
    void prefsNamespaceShowsOneInputPerPreferenceAndSaveRunsSaveall() {
        String out = server.run("kai prefs testplug");
        // enabled and nick have no display name, so their key is shown with a colour tag. block's
        // plain Component label has no tag, and its value shows as Stone. Save is a template whose
        // $(input) slots are filled from the inputs when clicked.
        assertTrue(out.contains("""
            [kai]   input testplug_enabled (toggle) = false : <#333333>enabled
            [kai]   input testplug_volume (number 1..10) = 5 : <#333333>Volume
            [kai]   input testplug_nick (text) = Anon : <#333333>nick
            [kai]   input testplug_block (text) = Stone : Favourite block
            [kai]   button 1 -> template /prefs saveall testplug enabled=$(testplug_enabled) volume=$(testplug_volume) nick=$(testplug_nick) block=$(testplug_block) : <#565656>Save
            [kai]   button 2 -> /prefs : <#444444>Back
            """), out);
        // The click supplies three inputs and leaves nick out, yet four preferences are saved. The
        // block input accepts the display name Diamond.
        assertEquals("[kai] <#565656>Saved 4 preferences!\n",
            server.run("click kai 1 testplug_enabled=true testplug_volume=9 testplug_block=Diamond"));
        assertEquals(true, preferences.get(id("kai"), enabled));
        assertEquals(9, preferences.get(id("kai"), volume));
        assertEquals(Material.DIAMOND, preferences.get(id("kai"), block));
        assertTrue(server.run("click kai 2").contains("(dialog) <#111111>Preferences"));
        assertTrue(server.run("kai prefs nothing").contains("No preferences for plugin: nothing"));
    }

    @Test
    void prefsSetParsesByTypeAndChecksRangesEnumsAndKeys() {
        // prefs set parses the text with the preference's own type, so 8 becomes the integer
        // stored for lou.
        assertEquals("[lou] <#565656>Set Volume to 8\n", server.run("lou prefs set testplug volume 8"));
        assertEquals(8, preferences.get(id("lou"), volume));
        // 11 is above the upper bound of 10, and the stored 8 is kept, as the check near the end
        // confirms.
        assertEquals("[lou] <#666666>Value 11 is out of range. Allowed range: [1, 10]\n", server.run("lou prefs set testplug volume 11"));
        assertTrue(server.run("lou prefs set testplug volume loud").contains("Invalid value: loud"));
        // Materials are set by constant name (OAK_LOG) and echoed by display name, while a partial
        // name such as oak is refused.
        assertTrue(server.run("lou prefs set testplug block OAK_LOG").contains("Set Favourite block to Oak Log"));
        assertTrue(server.run("lou prefs set testplug block oak").contains("Invalid value: oak"));
        assertTrue(server.run("lou prefs set testplug colour red").contains("Preference not found: testplug:colour"));
        assertEquals(8, preferences.get(id("lou"), volume));
        assertEquals(Material.OAK_LOG, preferences.get(id("lou"), block));
    }

    @Test
    void prefsEnumMarksTheCurrentValueAndAValuesButtonSetsIt() {
        String out = server.run("max prefs enum testplug block");
        assertTrue(out.contains("input enum_search_testplug_block (text) =  : <#111111>Search"), out);
        assertTrue(out.contains("-> /prefs set testplug block STONE : <#565656>✔ Stone\n"), out);
        // Button numbers depend on the listed values, so the DIAMOND button is found by its
        // command.
        int diamond = button(out, "/prefs set testplug block DIAMOND");
        assertEquals("[max] <#565656>Set Favourite block to Diamond\n", server.run("click max " + diamond));
        assertEquals(Material.DIAMOND, preferences.get(id("max"), block));
        // The enum is stored as its constant name under testplug:block.
        assertEquals(Optional.of("DIAMOND"), server.stored(id("max"), "testplug:block"));

        // Button 1 re-renders the list filtered by the search text: of the six materials, only
        // Diamond Sword contains sword.
        String filtered = server.run("click max 1 enum_search_testplug_block=sword");
        assertTrue(filtered.contains("Showing 1 of 6 values"), filtered);
        // volume is numeric, so the enum dialog refuses it, and an unknown key gets its own
        // message.
        assertTrue(server.run("max prefs enum testplug volume").contains("Invalid preference type."));
        assertTrue(server.run("max prefs enum testplug colour").contains("Preference not found."));
    }

    @Test
    void prefsSaveallSavesTheGoodValuesAndReportsTheBad() {
        // saveall reports each bad field, keeps going, and counts only what it saved: enabled is
        // saved, while volume 0 (below 1) and glass fail.
        String out = server.run("ned prefs saveall testplug enabled=true volume=0 block=glass");
        assertTrue(out.contains("Failed to save volume: value 0 is out of range. Allowed range: [1, 10]"), out);
        assertTrue(out.contains("Invalid value for Favourite block: \"glass\". Valid values: Air, Stone, Dirt, Oak Log, Diamond, Diamond Sword"), out);
        assertTrue(out.endsWith("Saved 1 preference!\n"), out);
        assertEquals(true, preferences.get(id("ned"), enabled));
        assertEquals(5, preferences.get(id("ned"), volume));
        // A non-number surfaces the text of Integer parsing's NumberFormatException.
        assertTrue(server.run("ned prefs saveall testplug volume=many").contains("Failed to save volume: For input string: \"many\""));
        // Values may contain spaces: nick becomes "Ned A. B", the following volume=4 still parses,
        // and two saves are counted.
        assertTrue(server.run("ned prefs saveall testplug nick=Ned A. B volume=4").endsWith("Saved 2 preferences!\n"));
        assertEquals("Ned A. B", preferences.get(id("ned"), nick));
        assertEquals(4, preferences.get(id("ned"), volume));
        // A value whose display name has a space must survive the dialog round trip: it is shown
        // as Diamond Sword in the input, then saved back unchanged by button 1.
        server.run("ned prefs set testplug block DIAMOND_SWORD");
        assertTrue(server.run("ned prefs testplug").contains("input testplug_block (text) = Diamond Sword"));
        server.run("click ned 1");
        assertEquals(Material.DIAMOND_SWORD, preferences.get(id("ned"), block));
    }

    @Test
    void tabCompletionListsNamespacesKeysAndThemes() {
        // Namespaces follow the three subcommands in either order, so the regex allows both.
        assertTrue(server.run("complete olly /prefs ").matches("\\[olly\\] \\(suggestions\\) set, enum, saveall, (mint, testplug|testplug, mint)\n"));
        assertEquals("[olly] (suggestions) volume\n", server.run("complete olly /prefs set testplug v"));
        assertEquals("[olly] (suggestions) testplug\n", server.run("complete olly prefs enum te"));
        assertEquals("[olly] (suggestions) dark, default\n", server.run("complete olly /theme d").replace("default, dark", "dark, default"));
    }
}
