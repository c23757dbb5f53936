/*
 * Registers the /eco admin command with give, take, set and reset subcommands, each aimed at one
 * player chosen by a selector. All four follow the same pattern. Each checks mint.admin.eco,
 * resolves the selector, takes its first player, turns the amount into a BigDecimal, and calls the
 * EconomyService. It then reports from the future's callback to the admin and, if online, the
 * target. Give and take call deposit or withdraw directly, while set and reset first read the
 * balance and then move the difference in a second asynchronous step through thenCompose.
 */
package dev.melbezo.command;

import com.mojang.brigadier.arguments.DoubleArgumentType;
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

public class EcoCommand {
  private final EconomyService service;

  public EcoCommand(EconomyService service) {
    this.service = service;
  }

  /**
   * Brigadier enforces these minimums before any handler runs: give and take reject amounts below
   * 0.01, set accepts 0.0, and reset takes no amount at all.
   */
  public void register(Commands commands) {
    commands.register(
        Commands.literal("eco")
            .then(Commands.literal("give")
                .then(Commands.argument("player", ArgumentTypes.player())
                    .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.01))
                        .executes(this::executeGive))))
            .then(Commands.literal("take")
                .then(Commands.argument("player", ArgumentTypes.player())
                    .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.01))
                        .executes(this::executeTake))))
            .then(Commands.literal("set")
                .then(Commands.argument("player", ArgumentTypes.player())
                    .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.0))
                        .executes(this::executeSet))))
            .then(Commands.literal("reset")
                .then(Commands.argument("player", ArgumentTypes.player())
                    .executes(this::executeReset)))
            .build(),
        "Economy admin commands");
  }

  /**
   * Returns 0 on a missing permission or an empty selector, and 1 as soon as the deposit has
   * started.
   */
  private int executeGive(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
    CommandSourceStack source = context.getSource();

    // Permission check
    if (!source.getSender().hasPermission("mint.admin.eco")) {
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>You don't have permission to use this command.</neutral>");
      return 0;
    }

    PlayerSelectorArgumentResolver targetResolver = context.getArgument("player",
        PlayerSelectorArgumentResolver.class);
    double amount = context.getArgument("amount", Double.class);

    List<Player> targets = targetResolver.resolve(source);

    if (targets.isEmpty()) {
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>Player not found.</neutral>");
      return 0;
    }

    // Only the first resolved player is used, even if the selector matched several.
    Player target = targets.get(0);
    // BigDecimal.valueOf uses the double's shortest decimal string, so an input of 100 becomes
    // 100.0 and is shown as $100.0.
    BigDecimal amountDecimal = BigDecimal.valueOf(amount);

    // The deposit result counts as success only when it is non-null and above zero; any other
    // value gives the failure message naming the target.
    service.deposit(target.getUniqueId(), amountDecimal).thenAccept(success -> {
      if (success != null && success.compareTo(BigDecimal.ZERO) > 0) {
        Mint.sendThemedMessage(source.getSender(),
            "<success>✔</success> <secondary>Gave</secondary> <accent>$" + amountDecimal.toPlainString() +
            "</accent> <neutral>to</neutral> <accent>" + target.getName() + "</accent>");

        // The target is told only if still online when the callback runs, while the admin always
        // gets a message.
        if (target.isOnline()) {
          Mint.sendThemedMessage(target,
              "<success>+ </success>" +
              "<neutral>You received</neutral> <accent>$" + amountDecimal.toPlainString() +
              "</accent> <neutral>from an admin.</neutral>");
        }
      } else {
        Mint.sendThemedMessage(source.getSender(),
            "<error>✖</error> <neutral>Failed to give money to</neutral> <accent>" + target.getName() +
            "</accent><neutral>.</neutral>");
      }
    }).exceptionally(throwable -> {
      // Reached when the deposit fails or the success callback throws; returning null lets the
      // chain complete normally.
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>Failed to give money:</neutral> <error>" +
          throwable.getMessage() + "</error>");
      return null;
    });

    return 1;
  }

  /**
   * Mirrors executeGive but calls withdraw, with the same non-null, above-zero test on the result.
   */
  private int executeTake(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
    CommandSourceStack source = context.getSource();

    // Permission check
    if (!source.getSender().hasPermission("mint.admin.eco")) {
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>You don't have permission to use this command.</neutral>");
      return 0;
    }

    PlayerSelectorArgumentResolver targetResolver = context.getArgument("player",
        PlayerSelectorArgumentResolver.class);
    double amount = context.getArgument("amount", Double.class);

    List<Player> targets = targetResolver.resolve(source);

    if (targets.isEmpty()) {
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>Player not found.</neutral>");
      return 0;
    }

    Player target = targets.get(0);
    BigDecimal amountDecimal = BigDecimal.valueOf(amount);

    service.withdraw(target.getUniqueId(), amountDecimal).thenAccept(success -> {
      if (success != null && success.compareTo(BigDecimal.ZERO) > 0) {
        Mint.sendThemedMessage(source.getSender(),
            "<success>✔</success> <secondary>Took</secondary> <accent>$" + amountDecimal.toPlainString() +
            "</accent> <neutral>from</neutral> <accent>" + target.getName() + "</accent>");

        if (target.isOnline()) {
          Mint.sendThemedMessage(target,
              "<warning>\u2212 </warning>" +
              "<neutral>An admin took</neutral> <accent>$" + amountDecimal.toPlainString() +
              "</accent> <neutral>from your account.</neutral>");
        }
      } else {
        Mint.sendThemedMessage(source.getSender(),
            "<error>✖</error> <neutral>Failed to take money from</neutral> <accent>" + target.getName() +
            "</accent><neutral>.</neutral>");
      }
    }).exceptionally(throwable -> {
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>Failed to take money:</neutral> <error>" +
          throwable.getMessage() + "</error>");
      return null;
    });

    return 1;
  }

  /**
   * Sets an absolute balance by reading the current amount and moving only the difference.
   */
  private int executeSet(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
    CommandSourceStack source = context.getSource();

    // Permission check
    if (!source.getSender().hasPermission("mint.admin.eco")) {
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>You don't have permission to use this command.</neutral>");
      return 0;
    }

    PlayerSelectorArgumentResolver targetResolver = context.getArgument("player",
        PlayerSelectorArgumentResolver.class);
    double amount = context.getArgument("amount", Double.class);

    List<Player> targets = targetResolver.resolve(source);

    if (targets.isEmpty()) {
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>Player not found.</neutral>");
      return 0;
    }

    Player target = targets.get(0);
    BigDecimal targetAmount = BigDecimal.valueOf(amount);

    // Get current balance and adjust to target
    service.getBalanceByHolder(target.getUniqueId()).thenCompose(currentBalance -> {
      // Example: a current balance of 250 and a target of 100 give -150, so 150 is withdrawn. A
      // target of 300 gives +50, which is deposited, and a target of 250 gives zero, so no service
      // call is made.
      BigDecimal difference = targetAmount.subtract(currentBalance);

      if (difference.compareTo(BigDecimal.ZERO) > 0) {
        // Need to deposit
        return service.deposit(target.getUniqueId(), difference);
      } else if (difference.compareTo(BigDecimal.ZERO) < 0) {
        // Need to withdraw
        return service.withdraw(target.getUniqueId(), difference.abs());
      } else {
        // Already at target
        return CompletableFuture.completedFuture(BigDecimal.ZERO);
      }
    }).thenAccept(success -> {
      // The test here is >= 0, unlike in give and take, so the ZERO from the already-at-target
      // branch still counts as success.
      if (success != null && success.compareTo(BigDecimal.ZERO) >= 0) {
        Mint.sendThemedMessage(source.getSender(),
            "<success>✔</success> <secondary>Set</secondary> <accent>" + target.getName() +
            "</accent><neutral>'s balance to</neutral> <accent>$" + targetAmount.toPlainString() + "</accent>");

        if (target.isOnline()) {
          Mint.sendThemedMessage(target,
              "<info>ℹ</info> <neutral>Your balance has been set to</neutral> <accent>$" +
              targetAmount.toPlainString() + "</accent>");
        }
      } else {
        Mint.sendThemedMessage(source.getSender(),
            "<error>✖</error> <neutral>Failed to set balance for</neutral> <accent>" + target.getName() +
            "</accent><neutral>.</neutral>");
      }
    }).exceptionally(throwable -> {
      // Covers a failed balance read, a failed deposit or withdrawal, and an exception in the
      // success callback alike.
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>Failed to set balance:</neutral> <error>" +
          throwable.getMessage() + "</error>");
      return null;
    });

    return 1;
  }

  /**
   * Clears a balance by withdrawing whatever positive amount the target holds.
   */
  private int executeReset(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
    CommandSourceStack source = context.getSource();

    // Permission check
    if (!source.getSender().hasPermission("mint.admin.eco")) {
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>You don't have permission to use this command.</neutral>");
      return 0;
    }

    PlayerSelectorArgumentResolver targetResolver = context.getArgument("player",
        PlayerSelectorArgumentResolver.class);

    List<Player> targets = targetResolver.resolve(source);

    if (targets.isEmpty()) {
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>Player not found.</neutral>");
      return 0;
    }

    Player target = targets.get(0);

    // Get current balance and withdraw it
    service.getBalanceByHolder(target.getUniqueId()).thenCompose(currentBalance -> {
      // If balance is positive, withdraw it
      if (currentBalance.compareTo(BigDecimal.ZERO) > 0) {
        // The whole current balance is withdrawn; for example, 42.50 is taken out in full. A
        // balance of zero or less skips the withdrawal and passes ZERO on.
        return service.withdraw(target.getUniqueId(), currentBalance);
      }
      // Nothing to withdraw
      return CompletableFuture.completedFuture(BigDecimal.ZERO);
    }).thenAccept(success -> {
      // As in executeSet, >= 0 accepts the ZERO from the skipped branch. The messages always state
      // $0.00 rather than the amount withdrawn.
      if (success != null && success.compareTo(BigDecimal.ZERO) >= 0) {
        Mint.sendThemedMessage(source.getSender(),
            "<success>✔</success> <secondary>Reset</secondary> <accent>" + target.getName() +
            "</accent><neutral>'s balance to</neutral> <accent>$0.00</accent>");

        if (target.isOnline()) {
          Mint.sendThemedMessage(target,
              "<info>ℹ</info> <neutral>Your balance has been reset to</neutral> <accent>$0.00</accent>");
        }
      } else {
        Mint.sendThemedMessage(source.getSender(),
            "<error>✖</error> <neutral>Failed to reset balance for</neutral> <accent>" + target.getName() +
            "</accent><neutral>.</neutral>");
      }
    }).exceptionally(throwable -> {
      // Reports a failed balance read, a failed withdrawal or an exception in the success
      // callback.
      Mint.sendThemedMessage(source.getSender(),
          "<error>✖</error> <neutral>Failed to reset balance:</neutral> <error>" +
          throwable.getMessage() + "</error>");
      return null;
    });

    return 1;
  }
}
