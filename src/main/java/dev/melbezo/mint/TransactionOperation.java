/*
 * Immutable record of one account's balance change within a transaction: the kind of change, its
 * amount, an optional related account and the balances before and after.
 */
package dev.melbezo.mint;

import java.math.BigDecimal;
import java.util.Optional;
import java.util.UUID;

import org.jetbrains.annotations.ApiStatus;

/**
 * Represents a single operation within a transaction.
 * Record capturing the balance change of an account.
 */
@ApiStatus.AvailableSince("1.0")
public record TransactionOperation(
    UUID accountId,
    Optional<UUID> relatedAccountId,
    Type type,
    BigDecimal amount,
    BigDecimal balanceBefore,
    BigDecimal balanceAfter
) {

    /**
     * One value for each Transaction operation: deposit, withdraw, both transfer directions and
     * set.
     */
    @ApiStatus.AvailableSince("1.0")
    public enum Type {
        DEPOSIT, WITHDRAW, TRANSFER_TO, TRANSFER_FROM, SET
    }

    /**
     * These explicit accessors return each component unchanged, just as the generated ones would.
     */
    @ApiStatus.AvailableSince("1.0")
    public UUID accountId() {
        return accountId;
    }

    @ApiStatus.AvailableSince("1.0")
    public Optional<UUID> relatedAccountId() {
        return relatedAccountId;
    }

    @ApiStatus.AvailableSince("1.0")
    public Type type() {
        return type;
    }

    @ApiStatus.AvailableSince("1.0")
    public BigDecimal amount() {
        return amount;
    }

    /**
     * The record does no checks, so balanceBefore, amount and balanceAfter are stored as given
     * even if they do not add up.
     */
    @ApiStatus.AvailableSince("1.0")
    public BigDecimal balanceBefore() {
        return balanceBefore;
    }

    @ApiStatus.AvailableSince("1.0")
    public BigDecimal balanceAfter() {
        return balanceAfter;
    }

}
