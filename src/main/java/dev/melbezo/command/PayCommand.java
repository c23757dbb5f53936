/*
 * Registers a player-only "pay" command that moves money from the sender to one selected player
 * through the economy service. Parsing and the checks (player sender, permission, resolved target,
 * not self) run synchronously. The transfer itself is asynchronous, and its outcome is reported to
 * both players from the future's callbacks.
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

import org.bukkit.entity.Player;

public class PayCommand {

  private final EconomyService service;

  public PayCommand(EconomyService service) {
    this.service = service;
  }

  /**
   * Brigadier rejects amounts below 0.01 before executePay runs, so the handler never sees zero or
   * negative values.
   */
  public void register(Commands commands) {
    var command = Commands.literal("pay")
        .then(Commands.argument("player", ArgumentTypes.player())
            .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.01))
                .executes(this::executePay)))
        .build();
    commands.register(command, "Send money to another player");
  }

  private int executePay(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
    CommandSourceStack source = context.getSource();
    if (!(source.getSender() instanceof Player sender)) {
      Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>This command can only be used by players.</neutral>");
      return 0;
    }

    if (!sender.hasPermission("mint.pay")) {
      Mint.sendThemedMessage(sender, "<error>✖</error> <neutral>You don't have permission to use this command.</neutral>");
      return 0;
    }

    // Use PlayerSelectorArgumentResolver for proper player resolution
    PlayerSelectorArgumentResolver targetResolver = context.getArgument("player", PlayerSelectorArgumentResolver.class);
    double amount = context.getArgument("amount", Double.class);

    // Resolve the player using the resolver
    List<Player> targets = targetResolver.resolve(source);
    if (targets.isEmpty()) {
      Mint.sendThemedMessage(sender, "<error>✖</error> <neutral>Player not found.</neutral>");
      return 0;
    }

    // Only the first entry of the resolved list is used as the recipient.
    Player recipient = targets.get(0);

    // Compared by UUID, so paying yourself is refused even when the selector resolves to the
    // sender.
    if (sender.getUniqueId().equals(recipient.getUniqueId())) {
      Mint.sendThemedMessage(sender, "<error>✖</error> <neutral>You cannot send money to yourself.</neutral>");
      return 0;
    }

    // valueOf goes through the double's shortest decimal string, so 2.5 becomes exactly 2.5 rather
    // than a long binary expansion, and toPlainString later prints "$2.5".
    BigDecimal amountDecimal = BigDecimal.valueOf(amount);

    service.transfer(sender.getUniqueId(), recipient.getUniqueId(), amountDecimal)
        .thenAccept(success -> {
          // The service reports the amount moved; null, or anything not above zero, is treated as
          // a failed transfer.
          if (success != null && success.compareTo(BigDecimal.ZERO) > 0) {
            Mint.sendThemedMessage(sender, "<success>✔</success> <neutral>You sent</neutral> <accent>$" + amountDecimal.toPlainString() + "</accent> <neutral>to</neutral> <accent>" + recipient.getName() + "</accent>");
            // The recipient may have logged off before the future completed, so they are only
            // messaged if still online.
            if (recipient.isOnline()) {
              Mint.sendThemedMessage(recipient, "<success>✔</success> <neutral>You received</neutral> <accent>$" + amountDecimal.toPlainString() + "</accent> <neutral>from</neutral> <accent>" + sender.getName() + "</accent>");
            }
          } else {
            Mint.sendThemedMessage(sender, "<warning>!</warning> <neutral>Transfer failed. You may have insufficient funds.</neutral>");
          }
        })
        .exceptionally(throwable -> {
          Mint.sendThemedMessage(sender, "<error>✖</error> <neutral>Failed to transfer money:</neutral> <error>" + throwable.getMessage() + "</error>");
          return null;
        });
    // Success is returned as soon as the transfer starts; the command result neither waits for nor
    // reflects the transfer's outcome.
    return 1;
  }
}
