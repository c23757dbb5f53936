/*
 * Registers /baltop, which fetches up to ten top balances from the EconomyService and prints a
 * header followed by one ranked line per holder. Unlike /bal, any sender with mint.baltop can run
 * it, including the console. All output is sent from the future's callback, after the command has
 * already returned 1.
 */
package dev.melbezo.command;

import com.mojang.brigadier.context.CommandContext;

import dev.melbezo.mint.EconomyService;
import dev.melbezo.mint.Mint;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.math.BigDecimal;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class BaltopCommand {
  private final EconomyService service;

  public BaltopCommand(EconomyService service) {
    this.service = service;
  }

  public void register(Commands commands) {
    commands.register(
        Commands.literal("baltop")
            .executes(this::executeBaltop)
        .build(),
        "View top balances");
  }

  /**
   * Returns 0 only on a missing permission. Empty results and failures are reported later, from
   * the callbacks.
   */
  private int executeBaltop(CommandContext<CommandSourceStack> context) {
    CommandSourceStack source = context.getSource();

    // Permission check
    if (!source.getSender().hasPermission("mint.baltop")) {
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>You don't have permission to use this command.</neutral>");
      return 0;
    }

    // Get top balances asynchronously
    CompletableFuture<Map<UUID, BigDecimal>> topBalancesFuture =
        service.getTopBalances(10);

    // An empty map produces a single warning and no header.
    topBalancesFuture.thenAccept(topBalances -> {
      if (topBalances.isEmpty()) {
        Mint.sendThemedMessage(source.getSender(),
            "<warning>!</warning> <neutral>No balances to display.</neutral>");
        return;
      }

      // Header
      Mint.sendThemedMessage(source.getSender(),
          "<secondary>────────</secondary> " +
          "<info><bold>Top Balances</bold></info> " +
          "<secondary>────────</secondary>");

      // Display each top balance
      AtomicInteger rank = new AtomicInteger(1);
      topBalances.forEach((holderId, balance) -> {
        // Get player name from UUID
        OfflinePlayer player = Bukkit.getOfflinePlayer(holderId);
        // A holder the server has no name for makes getName return null, and Unknown is shown in
        // that case.
        String playerName = player.getName() != null ? player.getName() : "Unknown";

        Mint.sendThemedMessage(source.getSender(),
            "<neutral>#</neutral>" +
            "<accent>" + rank.getAndIncrement() + "</accent>" +
            "<neutral> • </neutral>" +
            "<accent>" + playerName + "</accent>" +
            "<neutral> — </neutral>" +
            "<accent>$" + balance.toPlainString() + "</accent>");
      });

    }).exceptionally(throwable -> {
      // Reached when the top-balances query fails or the listing callback throws; returning null
      // ends the chain normally.
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>Failed to retrieve top balances:</neutral> <error>" +
          throwable.getMessage() + "</error>");
      return null;
    });

    return 1;
  }
}
