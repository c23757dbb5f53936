/*
 * Registers /eco with give, take, set and reset subcommands, which let a holder of mint.admin.eco
 * change a player's balance through the EconomyService. Each executor checks the permission,
 * resolves the player selector to its first match and converts any double argument to BigDecimal.
 * It then chains asynchronous service calls whose callbacks report to the sender and, if the
 * target is still online, to the target. Set and reset read the current balance first and then
 * deposit or withdraw the difference. Every executor returns 1 once its chain is started, so the
 * Brigadier result does not reflect the outcome.
 */
package dev.melbezo.mint.command;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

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
     * Give and take reject amounts below 0.01 at parse time, set accepts 0, and reset takes no
     * amount. Only the last node of each branch is executable, so "/eco give <player>" without an
     * amount fails as incomplete.
     */
    public void register(Commands commands) {
        LiteralCommandNode<CommandSourceStack> command = Commands.literal("eco")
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
                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0))
                                        .executes(this::executeSet))))
                .then(Commands.literal("reset")
                        .then(Commands.argument("player", ArgumentTypes.player())
                                .executes(this::executeReset)))
                .build();

        commands.register(command, "Economy admin commands");
    }

    /**
     * Returns 0 without touching the service when the permission is missing or no player matches.
     */
    private int executeGive(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();

        if (!source.getSender().hasPermission("mint.admin.eco")) {
            Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>You don't have permission to use this command.</neutral>");
            return 0;
        }

        // The selector comes from ArgumentTypes.player(). Its resolve call can throw
        // CommandSyntaxException, which is why the method declares it.
        PlayerSelectorArgumentResolver targetResolver = context.getArgument("player", PlayerSelectorArgumentResolver.class);
        double amount = context.getArgument("amount", Double.class);

        List<Player> targets = targetResolver.resolve(source);
        if (targets.isEmpty()) {
            Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>Player not found.</neutral>");
            return 0;
        }

        Player target = targets.get(0);
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 instead of becoming
        // its exact binary expansion. A large value such as 1e7 becomes 1.0E+7, which
        // toPlainString later prints as 10000000.
        BigDecimal amountDecimal = BigDecimal.valueOf(amount);

        service.deposit(target.getUniqueId(), amountDecimal)
            .thenAccept(success -> {
                // The deposit result counts as success only when it is non-null and strictly
                // positive. Zero, negative or null goes to the failure message without raising an
                // exception.
                if (success != null && success.compareTo(BigDecimal.ZERO) > 0) {
                    Mint.sendThemedMessage(source.getSender(),
                        "<success>✔</success> <secondary>Gave</secondary> <accent>$" + amountDecimal.toPlainString() + "</accent> <neutral>to</neutral> <accent>" + target.getName() + "</accent>");

                    // The target was online when resolved, but the callback runs later, so online
                    // status is checked again before messaging them.
                    if (target.isOnline()) {
                        Mint.sendThemedMessage(target,
                            "<success>+ </success><neutral>You received</neutral> <accent>$" + amountDecimal.toPlainString() + "</accent> <neutral>from an admin.</neutral>");
                    }
                } else {
                    Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>Failed to give money to</neutral> <accent>" + target.getName() + "</accent><neutral>.</neutral>");
                }
            })
            .exceptionally(ex -> {
                // Reached when the deposit fails or the callback throws. The throwable may be a
                // CompletionException around the real cause.
                Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>Failed to give money:</neutral> <error>" + ex.getMessage() + "</error>");
                return null;
            });

        return 1;
    }

    /**
     * Follows executeGive, with withdraw in place of deposit, the same strictly positive success
     * rule and the same 0.01 minimum amount.
     */
    private int executeTake(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();

        if (!source.getSender().hasPermission("mint.admin.eco")) {
            Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>You don't have permission to use this command.</neutral>");
            return 0;
        }

        PlayerSelectorArgumentResolver targetResolver = context.getArgument("player", PlayerSelectorArgumentResolver.class);
        double amount = context.getArgument("amount", Double.class);

        List<Player> targets = targetResolver.resolve(source);
        if (targets.isEmpty()) {
            Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>Player not found.</neutral>");
            return 0;
        }

        Player target = targets.get(0);
        BigDecimal amountDecimal = BigDecimal.valueOf(amount);

        service.withdraw(target.getUniqueId(), amountDecimal)
            .thenAccept(success -> {
                // How withdraw signals an insufficient balance is decided by the service. A null
                // or non-positive result shows the failure message here, while an exception goes
                // to exceptionally.
                if (success != null && success.compareTo(BigDecimal.ZERO) > 0) {
                    Mint.sendThemedMessage(source.getSender(),
                        "<success>✔</success> <secondary>Took</secondary> <accent>$" + amountDecimal.toPlainString() + "</accent> <neutral>from</neutral> <accent>" + target.getName() + "</accent>");

                    if (target.isOnline()) {
                        Mint.sendThemedMessage(target,
                            "<warning>− </warning><neutral>An admin took</neutral> <accent>$" + amountDecimal.toPlainString() + "</accent> <neutral>from your account.</neutral>");
                    }
                } else {
                    Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>Failed to take money from</neutral> <accent>" + target.getName() + "</accent><neutral>.</neutral>");
                }
            })
            .exceptionally(ex -> {
                Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>Failed to take money:</neutral> <error>" + ex.getMessage() + "</error>");
                return null;
            });

        return 1;
    }

    /**
     * Sets the balance by reading it and then moving only the difference, so the service needs no
     * absolute-set call.
     */
    private int executeSet(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();

        if (!source.getSender().hasPermission("mint.admin.eco")) {
            Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>You don't have permission to use this command.</neutral>");
            return 0;
        }

        PlayerSelectorArgumentResolver targetResolver = context.getArgument("player", PlayerSelectorArgumentResolver.class);
        double amount = context.getArgument("amount", Double.class);

        List<Player> targets = targetResolver.resolve(source);
        if (targets.isEmpty()) {
            Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>Player not found.</neutral>");
            return 0;
        }

        Player target = targets.get(0);
        BigDecimal targetAmount = BigDecimal.valueOf(amount);

        // The read and the following write are separate asynchronous calls, and the difference is
        // computed from the balance as it was read.
        service.getBalanceByHolder(target.getUniqueId())
            .thenCompose(currentBalance -> {
                // For a target of 50 and a current balance of 80, the difference is -30, so 30 is
                // withdrawn. For a target of 100 and a balance of 80, 20 is deposited. For a
                // target of 80 and a balance of 80, neither service call is made.
                BigDecimal difference = targetAmount.subtract(currentBalance);
                CompletableFuture<BigDecimal> operation;
                if (difference.compareTo(BigDecimal.ZERO) > 0) {
                    operation = service.deposit(target.getUniqueId(), difference);
                } else if (difference.compareTo(BigDecimal.ZERO) < 0) {
                    operation = service.withdraw(target.getUniqueId(), difference.abs());
                } else {
                    // The no-change branch completes with zero, which is why the success test
                    // below accepts zero, unlike give and take.
                    operation = CompletableFuture.completedFuture(BigDecimal.ZERO);
                }
                return operation;
            })
            .thenAccept(success -> {
                // A negative or null result from the deposit or withdrawal reports failure. Zero
                // or positive reports the requested target amount, not a balance read back from
                // the service.
                if (success != null && success.compareTo(BigDecimal.ZERO) >= 0) {
                    Mint.sendThemedMessage(source.getSender(),
                        "<success>✔</success> <secondary>Set</secondary> <accent>" + target.getName() + "</accent><neutral>'s balance to</neutral> <accent>$" + targetAmount.toPlainString() + "</accent>");

                    if (target.isOnline()) {
                        Mint.sendThemedMessage(target,
                            "<info>ℹ</info> <neutral>Your balance has been set to</neutral> <accent>$" + targetAmount.toPlainString() + "</accent>");
                    }
                } else {
                    Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>Failed to set balance for</neutral> <accent>" + target.getName() + "</accent><neutral>.</neutral>");
                }
            })
            .exceptionally(ex -> {
                Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>Failed to set balance:</neutral> <error>" + ex.getMessage() + "</error>");
                return null;
            });

        return 1;
    }

    /**
     * Empties a balance by withdrawing its full current amount, using the same read-then-write
     * pattern as executeSet.
     */
    private int executeReset(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();

        if (!source.getSender().hasPermission("mint.admin.eco")) {
            Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>You don't have permission to use this command.</neutral>");
            return 0;
        }

        PlayerSelectorArgumentResolver targetResolver = context.getArgument("player", PlayerSelectorArgumentResolver.class);
        List<Player> targets = targetResolver.resolve(source);
        if (targets.isEmpty()) {
            Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>Player not found.</neutral>");
            return 0;
        }

        Player target = targets.get(0);

        service.getBalanceByHolder(target.getUniqueId())
            .thenCompose(currentBalance -> {
                // Only a positive balance triggers a withdrawal. A zero or negative balance
                // completes with zero and takes the success branch.
                if (currentBalance.compareTo(BigDecimal.ZERO) > 0) {
                    return service.withdraw(target.getUniqueId(), currentBalance);
                } else {
                    return CompletableFuture.completedFuture(BigDecimal.ZERO);
                }
            })
            .thenAccept(success -> {
                // The messages print a fixed $0.00 rather than a balance read after the
                // withdrawal.
                if (success != null && success.compareTo(BigDecimal.ZERO) >= 0) {
                    Mint.sendThemedMessage(source.getSender(),
                        "<success>✔</success> <secondary>Reset</secondary> <accent>" + target.getName() + "</accent><neutral>'s balance to</neutral> <accent>$0.00</accent>");

                    if (target.isOnline()) {
                        Mint.sendThemedMessage(target,
                            "<info>ℹ</info> <neutral>Your balance has been reset to</neutral> <accent>$0.00</accent>");
                    }
                } else {
                    Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>Failed to reset balance for</neutral> <accent>" + target.getName() + "</accent><neutral>.</neutral>");
                }
            })
            .exceptionally(ex -> {
                Mint.sendThemedMessage(source.getSender(), "<error>✖</error> <neutral>Failed to reset balance:</neutral> <error>" + ex.getMessage() + "</error>");
                return null;
            });

        return 1;
    }
}
