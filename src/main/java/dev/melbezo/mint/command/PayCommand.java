/*
 * Registers "/pay <player> <amount>", which moves money between two players through the injected
 * EconomyService. The handler returns 0 with a themed error for non-players, senders without
 * "mint.pay", selectors that match nobody and payments to oneself. Otherwise it converts the
 * amount to BigDecimal and starts an asynchronous transfer. The command returns success as soon as
 * the transfer is started, and the outcome messages are sent later from the future's callbacks.
 */
package dev.melbezo.mint.command;

import com.mojang.brigadier.Command;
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

    public void register(Commands commands) {
        // The 0.01 minimum makes Brigadier reject zero, negative and smaller amounts while
        // parsing, before executePay runs. There is no upper bound.
        commands.register(
            Commands.literal("pay")
                .then(Commands.argument("player", ArgumentTypes.player())
                    .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.01))
                        .executes(this::executePay)))
                .build(),
            "Send money to another player"
        );
    }

    private int executePay(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();

        if (!(source.getSender() instanceof Player sender)) {
            Mint.sendThemedMessage(source.getSender(),
                "<error>✖</error> <neutral>This command can only be used by players.</neutral>");
            return 0;
        }

        if (!sender.hasPermission("mint.pay")) {
            Mint.sendThemedMessage(sender,
                "<error>✖</error> <neutral>You don't have permission to use this command.</neutral>");
            return 0;
        }

        // The argument holds an unevaluated selector. Resolving it against this source lets
        // selectors such as @p be evaluated relative to the sender.
        PlayerSelectorArgumentResolver targetResolver =
            context.getArgument("player", PlayerSelectorArgumentResolver.class);
        double amount = context.getArgument("amount", Double.class);

        List<Player> targets = targetResolver.resolve(source);

        if (targets.isEmpty()) {
            Mint.sendThemedMessage(sender,
                "<error>✖</error> <neutral>Player not found.</neutral>");
            return 0;
        }

        // Only the first resolved player is paid, even if the selector matched more than one.
        Player recipient = targets.get(0);

        if (sender.getUniqueId().equals(recipient.getUniqueId())) {
            Mint.sendThemedMessage(sender,
                "<error>✖</error> <neutral>You cannot send money to yourself.</neutral>");
            return 0;
        }

        // valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather than its long
        // binary expansion. The later toPlainString turns a parsed 1.0E7 into "10000000" in the
        // messages instead of exponent form.
        BigDecimal amountDecimal = BigDecimal.valueOf(amount);

        service.transfer(sender.getUniqueId(), recipient.getUniqueId(), amountDecimal)
            .thenAccept(success -> {
                // Success means a non-null result greater than zero. A null, zero or negative
                // result is reported as a failed transfer with a note about insufficient funds.
                if (success != null && success.compareTo(BigDecimal.ZERO) > 0) {
                    Mint.sendThemedMessage(sender,
                        "<success>✔</success> <neutral>You sent</neutral> <accent>$" +
                        amountDecimal.toPlainString() + "</accent> <neutral>to</neutral> <accent>" +
                        recipient.getName() + "</accent>");

                    // The recipient may have left between the command and the future completing,
                    // so the receipt is sent only if they are still online.
                    if (recipient.isOnline()) {
                        Mint.sendThemedMessage(recipient,
                            "<success>✔</success> <neutral>You received</neutral> <accent>$" +
                            amountDecimal.toPlainString() + "</accent> <neutral>from</neutral> <accent>" +
                            sender.getName() + "</accent>");
                    }
                } else {
                    Mint.sendThemedMessage(sender,
                        "<warning>!</warning> <neutral>Transfer failed. You may have insufficient funds.</neutral>");
                }
            })
            .exceptionally(throwable -> {
                Mint.sendThemedMessage(sender,
                    "<error>✖</error> <neutral>Failed to transfer money:</neutral> <error>" +
                    throwable.getMessage() + "</error>");
                return null;
            });

        return Command.SINGLE_SUCCESS;
    }
}
