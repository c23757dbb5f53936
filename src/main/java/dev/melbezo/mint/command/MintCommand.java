/*
 * Registers three Brigadier commands on a Paper server: "prefs" with its subcommands,
 * "preferences" as a bare alias for the main dialog, and "mint", which reports the version and
 * service status. Every prefs handler checks that the sender is a Player, reads its string
 * arguments from the context and hands them to the plugin's preference dialog service. Other
 * senders get a red text reply instead. Tab completion for the namespace and key arguments reads
 * the plugin's preference service and keeps entries that match the typed prefix, ignoring case.
 * The only state is the plugin reference, and each handler and suggester looks its services up
 * through it at call time.
 */
package dev.melbezo.mint.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.melbezo.mint.Mint;
import dev.melbezo.mint.MintPlugin;
import dev.melbezo.mint.preferences.Preference;
import dev.melbezo.mint.preferences.PreferenceService;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;

public class MintCommand {
    private final MintPlugin plugin;

    public MintCommand(MintPlugin plugin) {
        this.plugin = plugin;
    }

    public void register(Commands commands) {
        // A bare "prefs" opens the main dialog and "prefs <namespace>" opens one namespace's
        // dialog. The "set", "enum" and "saveall" literals each take their own namespace argument.
        // Brigadier prefers a matching literal child over an argument sibling, so "prefs set"
        // always enters the set branch. The value, filter and pairs arguments are greedy and take
        // the rest of the line with spaces: "/prefs set ns greeting hello there" yields value
        // "hello there". The "saveall" namespace has no suggester, so it gets no tab completion.
        commands.register(
            Commands.literal("prefs")
                .executes(this::executePrefsMain)
                .then(Commands.argument("namespace", StringArgumentType.word())
                    .suggests(this::suggestNamespaces)
                    .executes(this::executePrefsNamespace))
                .then(Commands.literal("set")
                    .then(Commands.argument("namespace", StringArgumentType.word())
                        .suggests(this::suggestNamespaces)
                        .then(Commands.argument("key", StringArgumentType.word())
                            .suggests(this::suggestKeys)
                            .then(Commands.argument("value", StringArgumentType.greedyString())
                                .executes(this::executeSet)))))
                .then(Commands.literal("enum")
                    .then(Commands.argument("namespace", StringArgumentType.word())
                        .suggests(this::suggestNamespaces)
                        .then(Commands.argument("key", StringArgumentType.word())
                            .suggests(this::suggestKeys)
                            .executes(this::executeEnum)
                            .then(Commands.argument("filter", StringArgumentType.greedyString())
                                .executes(this::executeEnumWithFilter)))))
                .then(Commands.literal("saveall")
                    .then(Commands.argument("namespace", StringArgumentType.word())
                        .then(Commands.argument("pairs", StringArgumentType.greedyString())
                            .executes(this::executeSaveAll))))
                .build(),
            "Manage your preferences"
        );

        // This node has no children, so any text after "preferences" fails to parse instead of
        // being passed on.
        commands.register(
            Commands.literal("preferences")
                .executes(this::executePrefsMain)
                .build(),
            "Manage your preferences"
        );

        commands.register(
            Commands.literal("mint").executes(this::executeMint)
                .build(),
            "Display Mint version"
        );

    }

    /**
     * Both branches return 1, so a console sender also produces a result of 1 and sees only the
     * rejection text.
     */
    private int executePrefsMain(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.getSender() instanceof Player player) {
            plugin.getPreferenceDialogService().showPreferencesDialog(player);
            return 1;
        }

        source.getSender().sendMessage(
            Component.text("This command can only be used by players.", NamedTextColor.RED)
        );
        return 1;
    }

    private int executePrefsNamespace(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.getSender() instanceof Player player) {
            // Reading "namespace" cannot fail here, because this executor is attached only to the
            // node that parses that argument.
            String namespace = StringArgumentType.getString(context, "namespace");
            plugin.getPreferenceDialogService().showPluginDialog(player, namespace);
            return 1;
        }

        source.getSender().sendMessage(
            Component.text("This command can only be used by players.", NamedTextColor.RED)
        );
        return 1;
    }

    private int executeSet(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.getSender() instanceof Player player) {
            String namespace = StringArgumentType.getString(context, "namespace");
            String key = StringArgumentType.getString(context, "key");
            String value = StringArgumentType.getString(context, "value");

            plugin.getPreferenceDialogService().setPreference(player, namespace, key, value);
            return 1;
        }

        source.getSender().sendMessage(
            Component.text("This command can only be used by players.", NamedTextColor.RED)
        );
        return 1;
    }

    private int executeEnum(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.getSender() instanceof Player player) {
            String namespace = StringArgumentType.getString(context, "namespace");
            String key = StringArgumentType.getString(context, "key");

            // A null filter is how the dialog service is told that no filter text was typed.
            // executeEnumWithFilter passes the greedy text instead.
            plugin.getPreferenceDialogService().showEnumSelectionDialog(player, namespace, key, null);
            return 1;
        }

        source.getSender().sendMessage(
            Component.text("This command can only be used by players.", NamedTextColor.RED)
        );
        return 1;
    }

    private int executeEnumWithFilter(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.getSender() instanceof Player player) {
            String namespace = StringArgumentType.getString(context, "namespace");
            String key = StringArgumentType.getString(context, "key");
            String filter = StringArgumentType.getString(context, "filter");

            plugin.getPreferenceDialogService().showEnumSelectionDialog(player, namespace, key, filter);
            return 1;
        }

        source.getSender().sendMessage(
            Component.text("This command can only be used by players.", NamedTextColor.RED)
        );
        return 1;
    }

    /**
     * The pairs text is passed on exactly as typed. Any splitting or parsing of it happens inside
     * saveAllPreferences.
     */
    private int executeSaveAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.getSender() instanceof Player player) {
            String namespace = StringArgumentType.getString(context, "namespace");
            String pairs = StringArgumentType.getString(context, "pairs");

            plugin.getPreferenceDialogService().saveAllPreferences(player, namespace, pairs);
            return 1;
        }

        source.getSender().sendMessage(
            Component.text("This command can only be used by players.", NamedTextColor.RED)
        );
        return 1;
    }

    /**
     * Executes the command to display Mint information and service status.
     */
    private int executeMint(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // The version comes from the plugin's own metadata, not from a constant in this class.
        String version = plugin.getPluginMeta().getVersion();

        // Builds one markup string in which each line uses tree-drawing prefixes. Every line ends
        // in a newline except the preferences line, whose "└─" closes the tree. Any service added
        // after it would need that prefix moved to the new last line.
        StringBuilder status = new StringBuilder();
        status.append("<primary>Mint\n");
        status.append("<secondary>├─ <primary>Version</primary>: <accent>").append(version).append("\n");

        // Economy service status
        if (Mint.ECONOMY_SERVICE.isLoaded()) {
            status.append("<secondary>├─ <primary>Economy</primary>: <accent>Available\n");
        } else {
            status.append("<secondary>├─ <primary>Economy</primary>: <error>Not available\n");
        }

        // Theme service status
        if (Mint.THEME_SERVICE.isLoaded()) {
            status.append("<secondary>├─ <primary>Themes</primary>: <accent>Available\n");
        } else {
            status.append("<secondary>├─ <primary>Themes</primary>: <error>Not available\n");
        }

        // Preferences service status (last item)
        if (Mint.PREFERENCE_SERVICE.isLoaded()) {
            status.append("<secondary>└─ <primary>Preferences</primary>: <accent>Available");
        } else {
            status.append("<secondary>└─ <primary>Preferences</primary>: <error>Not available");
        }

        Mint.sendThemedMessage(source.getSender(), status.toString());

        // SINGLE_SUCCESS is 1, the same value the prefs handlers return.
        return Command.SINGLE_SUCCESS;
    }

    private CompletableFuture<Suggestions> suggestNamespaces(
        CommandContext<CommandSourceStack> context,
        SuggestionsBuilder builder) {

        PreferenceService service = plugin.getPreferenceService();
        // Both the typed prefix and each namespace are lowercased before comparing. For example,
        // typing "MI" still offers "mint", and the suggestion keeps the namespace's own casing.
        String remaining = builder.getRemaining().toLowerCase();

        service.getPluginNamespaces().stream()
            .filter(ns -> ns.toLowerCase().startsWith(remaining))
            .forEach(builder::suggest);

        return builder.buildFuture();
    }

    private CompletableFuture<Suggestions> suggestKeys(
        CommandContext<CommandSourceStack> context,
        SuggestionsBuilder builder) {

        // The namespace is read from the already-parsed earlier argument. This suggester is only
        // attached beneath a namespace node, so the argument exists when keys are suggested.
        String namespace = StringArgumentType.getString(context, "namespace");
        PreferenceService service = plugin.getPreferenceService();
        String remaining = builder.getRemaining().toLowerCase();

        // Only the preference names of that namespace are offered, filtered by the same
        // case-insensitive prefix rule used for namespaces.
        service.getPreferencesByPlugin(namespace).stream()
            .map(Preference::name)
            .filter(name -> name.toLowerCase().startsWith(remaining))
            .forEach(builder::suggest);

        return builder.buildFuture();
    }
}
