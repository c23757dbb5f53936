/*
 * Registers /mint, which replies with the plugin version and the names of the economy and theme
 * services Mint holds, laid out as a small tree.
 */
package dev.melbezo.command;

import com.mojang.brigadier.context.CommandContext;

import dev.melbezo.mint.Mint;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import org.bukkit.plugin.Plugin;

public class MintCommand {
  private final Plugin plugin;

  public MintCommand(Plugin plugin) {
    this.plugin = plugin;
  }

  public void register(Commands commands) {
    commands.register(
        Commands.literal("mint")
            .executes(this::executeMint)
        .build(),
        "Display Mint version and registered service");
  }

  /**
   * Reads both services each time it runs, not at registration, so it names whatever Mint holds at
   * that moment. There is no permission check, so any sender can run it.
   */
  private int executeMint(CommandContext<CommandSourceStack> context) {
    CommandSourceStack source = context.getSource();

    // Get plugin version
    String version = plugin.getPluginMeta().getVersion();

    // Get registered economy service name
    String serviceName = Mint.ECONOMY_SERVICE.get().name();

    // Build response with MiniMessage tags
    Mint.sendThemedMessage(source.getSender(),
        "<primary>Mint\n" +
        "<secondary>├─ <primary>Version</primary>: <accent>" + version + "\n" +
        "<secondary>├─ <primary>Service</primary>: <accent>" + serviceName + "\n" +
        "<secondary>└─ <primary>Themes</primary>: <accent>" + Mint.THEME_SERVICE.get().name());

    return 1;
  }
}
