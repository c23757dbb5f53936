/*
 * Registers the /bal command, which shows the sender's own balance with no argument, or another
 * player's balance when a player selector is given. Both executors refuse non-player senders and
 * check their own permission node. They then ask the EconomyService for the balance by UUID and
 * report the result or failure from the future's callbacks. The Brigadier return value only shows
 * whether the lookup was started, not whether it succeeded.
 */
package dev.melbezo.mint.command;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

import dev.melbezo.mint.EconomyService;
import dev.melbezo.mint.Mint;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.command.brigadier.argument.ArgumentTypes;
import io.papermc.paper.command.brigadier.argument.resolvers.selector.PlayerSelectorArgumentResolver;

import java.util.List;

import org.bukkit.entity.Player;

public class BalCommand {
    private final EconomyService service;

    public BalCommand(EconomyService service) {
        this.service = service;
    }

    /**
     * The bare literal runs executeBalance, and adding the "player" argument switches to
     * executeBalanceOther, so the two paths can require different permissions.
     */
    public void register(Commands commands) {
        LiteralCommandNode<CommandSourceStack> command = Commands.literal("bal")
                .executes(this::executeBalance)
                .then(Commands.argument("player", ArgumentTypes.player())
                        .executes(this::executeBalanceOther))
                .build();

        commands.register(command, "Check your balance or another player's balance");
    }

    /**
     * Returns 0 when the sender is not a player or lacks mint.bal; otherwise returns 1 as soon as
     * the lookup is queued, before any balance is known.
     */
    private int executeBalance(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (!(source.getSender() instanceof Player player)) {
            Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>This command can only be used by players.");
            return 0;
        }

        if (!player.hasPermission("mint.bal")) {
            Mint.sendThemedMessage(player, "<error>✖</error> <neutral>You don't have permission to use this command.");
            return 0;
        }

        // The reply is sent from the future's callbacks. The throwable in exceptionally may be a
        // CompletionException wrapping the service's own failure, and its message is shown as is.
        service.getBalanceByHolder(player.getUniqueId())
                .thenAccept(balance -> {
                    Mint.sendThemedMessage(player, "<info>ℹ</info> <secondary>Balance:</secondary> <accent>$" + balance.toPlainString());
                })
                .exceptionally(ex -> {
                    Mint.sendThemedMessage(player, "<error>✖</error> <neutral>Failed to retrieve balance:</neutral> <error>" + ex.getMessage());
                    return null;
                });

        return 1;
    }

    /**
     * Declares CommandSyntaxException because resolving the selector can throw it. Console senders
     * are refused here too, even though they could name a target.
     */
    private int executeBalanceOther(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();

        if (!(source.getSender() instanceof Player player)) {
            Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>This command can only be used by players.");
            return 0;
        }

        if (!player.hasPermission("mint.bal.others")) {
            Mint.sendThemedMessage(player, "<error>✖</error> <neutral>You don't have permission to check other players' balances.");
            return 0;
        }

        PlayerSelectorArgumentResolver targetResolver = context.getArgument("player", PlayerSelectorArgumentResolver.class);
        // The resolved list is checked for emptiness before use, and when several players match
        // only the first is looked up.
        List<Player> targets = targetResolver.resolve(source);
        if (targets.isEmpty()) {
            Mint.sendThemedMessage(player, "<error>✖</error> <neutral>Player not found.");
            return 0;
        }

        Player target = targets.get(0);

        service.getBalanceByHolder(target.getUniqueId())
                .thenAccept(balance -> {
                    Mint.sendThemedMessage(player, "<info>ℹ</info> <primary>" + target.getName() + "<secondary>'s Balance:</secondary> <accent>$" + balance.toPlainString());
                })
                .exceptionally(ex -> {
                    Mint.sendThemedMessage(player, "<error>✖</error> <neutral>Failed to retrieve</neutral> <primary>" + target.getName() + "<secondary>'s balance:</secondary> <error>" + ex.getMessage());
                    return null;
                });

        return 1;
    }
}
