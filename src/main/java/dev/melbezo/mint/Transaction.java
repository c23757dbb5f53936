/*
 * Chainable set of account operations. Each operation returns a Transaction so calls can be strung
 * together before commit, which delivers the outcome through a CompletableFuture. State names the
 * three stages ACTIVE, COMMITTED and ROLLED_BACK.
 */
package dev.melbezo.mint;

import java.math.BigDecimal;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.ApiStatus;

/**
 * Represents an atomic transaction that can perform multiple account operations.
 * Operations can be chained before committing.
 */
@ApiStatus.AvailableSince("1.0")
public interface Transaction {

    @ApiStatus.AvailableSince("1.0")
    Transaction deposit(BigDecimal amount) throws IllegalArgumentException;

    @ApiStatus.AvailableSince("1.0")
    Transaction withdraw(BigDecimal amount) throws IllegalArgumentException;

    @ApiStatus.AvailableSince("1.0")
    Transaction set(BigDecimal amount) throws IllegalArgumentException;

    /**
     * Only the other account's id is passed, since the account this transaction acts on is not a
     * parameter of any operation.
     */
    @ApiStatus.AvailableSince("1.0")
    Transaction transferTo(UUID targetId, BigDecimal amount) throws IllegalArgumentException;

    @ApiStatus.AvailableSince("1.0")
    Transaction transferFrom(UUID sourceId, BigDecimal amount) throws IllegalArgumentException;

    /**
     * The result arrives through the future, so callers must wait on it or chain on it.
     */
    @ApiStatus.AvailableSince("1.0")
    CompletableFuture<TransactionResult> commit();

    @ApiStatus.AvailableSince("1.0")
    void rollback();

    @ApiStatus.AvailableSince("1.0")
    State getState();

    @ApiStatus.AvailableSince("1.0")
    enum State {
        ACTIVE, COMMITTED, ROLLED_BACK
    }

}
