/*
 * Registers the /bal command, which shows the sender's own balance or, given a player argument,
 * another player's balance. Both paths require a player sender and check a permission. They then
 * ask the EconomyService for the balance, which arrives as a CompletableFuture. The reply is sent
 * from the future's callback, so the command has already returned by the time the amount is known.
 */
package dev.melbezo.command;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.melbezo.mint.EconomyService;
import dev.melbezo.mint.Mint;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.command.brigadier.argument.ArgumentTypes;
import io.papermc.paper.command.brigadier.argument.resolvers.selector.PlayerSelectorArgumentResolver;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.bukkit.entity.Player;

/**
 * Holds only the economy service; the handlers keep no other state between runs.
 */
public class BalCommand {
  private final EconomyService service;

  public BalCommand(EconomyService service) {
    this.service = service;
  }

  /**
   * The bare literal runs executeBalance, and adding a player selector argument routes to
   * executeBalanceOther instead.
   */
  public void register(Commands commands) {
    commands.register(
        Commands.literal("bal")
            .executes(this::executeBalance)
        .then(Commands.argument("player", ArgumentTypes.player())
            .executes(this::executeBalanceOther))
        .build(),
        "Check your balance or another player's balance");
  }

  /**
   * Returns 0 when the sender is not a player or lacks mint.bal. It returns 1 once the balance
   * lookup has started, however that lookup later ends.
   */
  private int executeBalance(CommandContext<CommandSourceStack> context) {
    CommandSourceStack source = context.getSource();

    // Require player for this command
    if (!(source.getSender() instanceof Player player)) {
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>This command can only be used by players.");
      return 0;
    }

    // Permission check
    if (!player.hasPermission("mint.bal")) {
      Mint.sendThemedMessage(player,
          "<error>✖</error> <neutral>You don't have permission to use this command.");
      return 0;
    }

    // Get balance for sender
    CompletableFuture<BigDecimal> balanceFuture = service.getBalanceByHolder(player.getUniqueId());

    // exceptionally comes after thenAccept, so it reports both a failed lookup and an exception
    // thrown while sending the reply. Returning null completes the chain normally.
    balanceFuture.thenAccept(balance -> {
      // toPlainString prints without an exponent, so a BigDecimal such as 1E+3 appears as $1000.
      Mint.sendThemedMessage(player,
          "<info>ℹ</info> " +
          "<secondary>Balance:</secondary> " +
          "<accent>$" + balance.toPlainString());
    }).exceptionally(throwable -> {
      Mint.sendThemedMessage(player,
          "<error>✖</error> " +
          "<neutral>Failed to retrieve balance:</neutral> " +
          "<error>" + throwable.getMessage());
      return null;
    });

    return 1;
  }

  /**
   * The target is another player, yet the sender must still be a player, because the permission
   * check runs on the Player object.
   */
  private int executeBalanceOther(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
    CommandSourceStack source = context.getSource();

    // Require player for permission check
    if (!(source.getSender() instanceof Player player)) {
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>This command can only be used by players.");
      return 0;
    }

    // Permission check
    if (!player.hasPermission("mint.bal.others")) {
      Mint.sendThemedMessage(player,
          "<error>✖</error> <neutral>You don't have permission to check other players' balances.");
      return 0;
    }

    // Resolve the target player using the selector resolver
    PlayerSelectorArgumentResolver targetResolver = context.getArgument("player",
        PlayerSelectorArgumentResolver.class);

    // The selector may resolve to any number of players. Only the first is used, and an empty list
    // ends the command with 0.
    List<Player> targets = targetResolver.resolve(source);

    if (targets.isEmpty()) {
      Mint.sendThemedMessage(player,
          "<error>✖</error> <neutral>Player not found.");
      return 0;
    }

    Player target = targets.get(0);

    // Get balance for the target player
    CompletableFuture<BigDecimal> balanceFuture = service.getBalanceByHolder(target.getUniqueId());

    // Both the success and failure messages reuse the target captured when the command ran, so
    // they name the same player the lookup was for.
    balanceFuture.thenAccept(balance -> {
      Mint.sendThemedMessage(player,
          "<info>ℹ</info> " +
          "<primary>" + target.getName() + "<secondary>'s Balance:</secondary> " +
          "<accent>$" + balance.toPlainString());
    }).exceptionally(throwable -> {
      Mint.sendThemedMessage(player,
          "<error>✖</error> " +
          "<neutral>Failed to retrieve</neutral> " +
          "<primary>" + target.getName() + "<secondary>'s balance:</secondary> " +
          "<error>" + throwable.getMessage());
      return null;
    });

    return 1;
  }
}
