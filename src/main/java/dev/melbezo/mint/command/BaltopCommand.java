/*
 * Registers /baltop, which fetches up to ten top balances from the EconomyService and prints them
 * as a numbered list. Any sender holding mint.baltop may run it, console included, since no player
 * check is made. Output is sent from the future's callbacks, so the command returns 1 before the
 * list appears.
 */
package dev.melbezo.mint.command;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.LiteralCommandNode;

import dev.melbezo.mint.EconomyService;
import dev.melbezo.mint.Mint;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class BaltopCommand {
    private final EconomyService service;

    public BaltopCommand(EconomyService service) {
        this.service = service;
    }

    public void register(Commands commands) {
        LiteralCommandNode<CommandSourceStack> command = Commands.literal("baltop")
                .executes(this::executeBaltop)
                .build();

        commands.register(command, "View top balances");
    }

    private int executeBaltop(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (!source.getSender().hasPermission("mint.baltop")) {
            Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>You don't have permission to use this command.</neutral>");
            return 0;
        }

        // An empty result prints a warning instead of the header. A failure in the lookup or while
        // printing falls through to exceptionally.
        service.getTopBalances(10)
            .thenAccept(topBalances -> {
                if (topBalances.isEmpty()) {
                    Mint.sendThemedMessage(source.getSender(), "<warning>!</warning> <neutral>No balances to display.</neutral>");
                    return;
                }

                Mint.sendThemedMessage(source.getSender(), "<secondary>────────</secondary> <info>Top Balances</info> <secondary>────────</secondary>");

                // An AtomicInteger is used as a counter the lambda is allowed to change. Rank
                // numbers follow the returned map's iteration order, so rank 1 is whichever entry
                // the map yields first.
                AtomicInteger rank = new AtomicInteger(1);
                topBalances.forEach((holderId, balance) -> {
                    OfflinePlayer player = Bukkit.getOfflinePlayer(holderId);
                    // getOfflinePlayer may have no stored name for a UUID the server has never
                    // seen, and that entry prints as "Unknown".
                    String playerName = player.getName() != null ? player.getName() : "Unknown";

                    Mint.sendThemedMessage(source.getSender(),
                        "<accent>" + rank.getAndIncrement() + "</accent><neutral>. </neutral>" +
                        playerName +
                        "<neutral> — $</neutral><accent>" + balance.toPlainString() + "</accent>");
                });
            })
            .exceptionally(ex -> {
                Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>Failed to retrieve top balances:</neutral> <error>" + ex.getMessage() + "</error>");
                return null;
            });

        return 1;
    }
}
