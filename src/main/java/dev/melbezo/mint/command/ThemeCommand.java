/*
 * Registers "/theme", which shows the sender's current theme when run without an argument and
 * switches it when given a theme name. It also tab-completes theme names. Each handler and the
 * suggester fetch the theme service from Mint.THEME_SERVICE on every call. When that returns null,
 * they stop with a message or an empty suggestion list. A typed name is checked with getTheme
 * before setTheme is called, so unknown names never reach setTheme.
 */
package dev.melbezo.mint.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.melbezo.mint.Mint;
import dev.melbezo.mint.theme.Theme;
import dev.melbezo.mint.theme.ThemeService;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.concurrent.CompletableFuture;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ThemeCommand {
    private final Plugin plugin;

    public ThemeCommand(Plugin plugin) {
        this.plugin = plugin;
    }

    public void register(Commands commands) {
        commands.register(
            Commands.literal("theme")
                .executes(this::executeCurrent)
                .then(Commands.argument("name", StringArgumentType.word())
                    .suggests(this::suggestThemes)
                    .executes(this::executeSet))
                .build(),
            "Set or view your color theme"
        );
    }

    private CompletableFuture<Suggestions> suggestThemes(
        CommandContext<CommandSourceStack> context,
        SuggestionsBuilder builder) {

        // The service is read on every suggestion request rather than kept in a field, so the null
        // check runs each time.
        ThemeService themeService = Mint.THEME_SERVICE.get();

        if (themeService == null) {
            // Returns an empty suggestion set already completed, rather than failing, when themes
            // are unavailable.
            return CompletableFuture.completedFuture(builder.build());
        }

        // The typed prefix and each theme name are lowercased before comparing. For example, "Da"
        // matches a theme named "dark".
        String remaining = builder.getRemaining().toLowerCase();

        themeService.getAllThemes().stream()
            .map(Theme::name)
            .filter(name -> name.toLowerCase().startsWith(remaining))
            .forEach(builder::suggest);

        return builder.buildFuture();
    }

    private int executeCurrent(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.getSender() instanceof Player player) {
            ThemeService themeService = Mint.THEME_SERVICE.get();

            if (themeService == null) {
                Mint.sendThemedMessage(player, "<error>✖</error> <neutral>Theme service is not available.</neutral>");
                return 0;
            }

            // Reports whatever the service resolves for this player's UUID. Which theme a player
            // who never chose one gets is decided inside getPlayerCurrentTheme.
            Theme currentTheme = themeService.getPlayerCurrentTheme(player.getUniqueId());
            String currentThemeName = currentTheme.name();

            Mint.sendThemedMessage(player,
            "<info>ℹ</info> <secondary>Current theme:</secondary> <accent>" + currentThemeName + "</accent>");
            return Command.SINGLE_SUCCESS;
        }

        Mint.sendThemedMessage(source.getSender(),
            "<error>✖</error> <neutral>This command can only be used by players.</neutral>");
        return 0;
    }

    private int executeSet(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.getSender() instanceof Player player) {
            ThemeService themeService = Mint.THEME_SERVICE.get();

            if (themeService == null) {
                Mint.sendThemedMessage(player, "<error>✖</error> <neutral>Theme service is not available.</neutral>");
                return 0;
            }

            // This is the raw single word typed, with its original casing.
            String themeName = context.getArgument("name", String.class);

            themeService.getTheme(themeName).ifPresentOrElse(
                selectedTheme -> {
                    // setTheme receives the name as typed, not selectedTheme's own name, and the
                    // confirmation echoes the typed name as well.
                    themeService.setTheme(player.getUniqueId(), themeName);
                    Mint.sendThemedMessage(player,
                        "<success>✔</success> <neutral>Theme set to</neutral> <accent>" + themeName + "</accent>");
                },
                () -> Mint.sendThemedMessage(player,
                    "<error>✖</error> <neutral>Theme</neutral> <accent>'" + themeName + "'</accent> <neutral>not found.</neutral>")
            );

            // Returns SINGLE_SUCCESS whether or not the theme was found. Only a missing service or
            // a non-player sender yields 0.
            return Command.SINGLE_SUCCESS;
        }

        Mint.sendThemedMessage(source.getSender(),
            "<error>✖</error> <neutral>This command can only be used by players.</neutral>");
        return 0;
    }
}
