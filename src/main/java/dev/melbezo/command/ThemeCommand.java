/*
 * Registers a player-only "theme" command. With no argument it shows the caller's current theme;
 * with one word it selects a theme by name. The theme service is fetched from its holder on every
 * call rather than kept, and tab completion lists the theme names that start with what has been
 * typed.
 */
package dev.melbezo.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.melbezo.mint.Mint;
import dev.melbezo.mint.ServiceHolder;
import dev.melbezo.mint.theme.ThemeService;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.concurrent.CompletableFuture;

import org.bukkit.entity.Player;

public class ThemeCommand {

  private final ServiceHolder<ThemeService> themeServiceHolder;

  public ThemeCommand(ServiceHolder<ThemeService> themeServiceHolder) {
    this.themeServiceHolder = themeServiceHolder;
  }

  /**
   * word() accepts a single token without spaces, so theme names containing spaces cannot be typed
   * here.
   */
  public void register(Commands commands) {
    var command = Commands.literal("theme")
        .executes(this::executeCurrent)
        .then(Commands.argument("name", StringArgumentType.word())
            .suggests(this::suggestThemes)
            .executes(this::executeSet))
        .build();
    commands.register(command, "Set or view your color theme");
  }

  private CompletableFuture<Suggestions> suggestThemes(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
    ThemeService themeService = themeServiceHolder.get();
    // Both sides are lowercased, so typing "Da" suggests a theme named "dark"; an empty remainder
    // matches every theme.
    String remaining = builder.getRemaining().toLowerCase();

    themeService.getAllThemes().stream()
        .map(theme -> theme.name())
        .filter(name -> name.toLowerCase().startsWith(remaining))
        .forEach(builder::suggest);

    return builder.buildFuture();
  }

  private int executeCurrent(CommandContext<CommandSourceStack> context) {
    CommandSourceStack source = context.getSource();
    if (!(source.getSender() instanceof Player player)) {
      Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>This command can only be used by players.</neutral>");
      return 0;
    }

    String currentThemeName = themeServiceHolder.get().getPlayerCurrentTheme(player.getUniqueId())
        .name();

    Mint.sendThemedMessage(player, "<info>ℹ</info> <secondary>Current theme:</secondary> <accent>" + currentThemeName + "</accent>");
    return 1;
  }


  private int executeSet(CommandContext<CommandSourceStack> context) {
    CommandSourceStack source = context.getSource();
    if (!(source.getSender() instanceof Player player)) {
      Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>This command can only be used by players.</neutral>");
      return 0;
    }

    String themeName = context.getArgument("name", String.class);
    themeServiceHolder.get().getTheme(themeName).ifPresentOrElse(
        selectedTheme -> {
          // The name is stored as the player typed it, not as the matched theme's own name, so it
          // is persisted in whatever casing getTheme accepted.
          themeServiceHolder.get().setTheme(player.getUniqueId(), themeName);
          Mint.sendThemedMessage(player, "<success>✔</success> <neutral>Theme set to</neutral> <accent>" + themeName + "</accent>");
        },
        () -> Mint.sendThemedMessage(player, "<error>✖</error> <neutral>Theme</neutral> <accent>'" + themeName + "'</accent> <neutral>not found.</neutral>")
    );
    // Returns 1 even when the theme is not found; only the message tells the player.
    return 1;
  }
}
