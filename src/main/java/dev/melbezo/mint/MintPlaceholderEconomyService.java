/*
 * Supplies an EconomyService that keeps no accounts or balances. Every query completes at once
 * with zero, false, an empty result or the caller's own amount, and nothing is stored.
 * Transactions from beginTransaction check only the sign of amounts and track their own state, so
 * a commit yields a result with no entries. Accounts from createAccount get a random id, a zero
 * balance and a creation time read afresh on each call. All futures are already completed, so
 * non-async stages chained on them run on the calling thread.
 */
package dev.melbezo.mint;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * Placeholder implementation of the EconomyService that uses a "blackhole"
 * approach - operations are no-ops with no actual balance tracking.
 */
public class MintPlaceholderEconomyService implements EconomyService {

    private static final String NAME = "Placeholder Service";
    /**
     * Reported by getMaxFractionalDigits only; no amount in this class is rounded or checked
     * against it.
     */
    private static final int MAX_FRACTIONAL_DIGITS = 2;

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public int getMaxFractionalDigits() {
        return MAX_FRACTIONAL_DIGITS;
    }

    @Override
    public Transaction beginTransaction(UUID accountId, TransactionContext ctx) {
        // The account id and context are ignored; each call gets a fresh transaction with its own
        // state and start time.
        return new BlackholeTransaction();
    }

    @Override
    public CompletableFuture<BigDecimal> getBalanceByAccount(UUID accountId) {
        return CompletableFuture.completedFuture(BigDecimal.ZERO);
    }

    @Override
    public CompletableFuture<BigDecimal> getBalanceByHolder(UUID holderId) {
        return CompletableFuture.completedFuture(BigDecimal.ZERO);
    }

    @Override
    public CompletableFuture<List<BigDecimal>> getBalances(List<UUID> accountIds) {
        // Gives one zero per requested id, in the same positions, so three ids (duplicates
        // included) give [0, 0, 0]; the list from nCopies is immutable.
        return CompletableFuture.completedFuture(Collections.nCopies(accountIds.size(), BigDecimal.ZERO));
    }

    @Override
    public CompletableFuture<Boolean> hasAccount(UUID holderId) {
        // Matches getAccount, which finds nothing for any id.
        return CompletableFuture.completedFuture(false);
    }

    @Override
    public CompletableFuture<Account> createAccount(UUID holderId, String name) {
        // The account is not kept, so a later getAccount with its id still completes empty and
        // hasAccount stays false.
        Account account = new BlackholeAccount(UUID.randomUUID(), name);
        return CompletableFuture.completedFuture(account);
    }

    @Override
    public CompletableFuture<Optional<Account>> getAccount(UUID accountId) {
        return CompletableFuture.completedFuture(Optional.empty());
    }

    @Override
    public CompletableFuture<Boolean> deleteAccount(UUID accountId) {
        return CompletableFuture.completedFuture(false);
    }

    @Override
    public CompletableFuture<Boolean> updateAccountName(UUID accountId, String name) {
        return CompletableFuture.completedFuture(false);
    }

    @Override
    public CompletableFuture<BigDecimal> transfer(UUID fromHolderId, UUID toHolderId, BigDecimal amount) {
        // Completes with the amount passed in, without validation, so a transfer of 5 reports 5
        // and a negative amount comes back unchanged.
        return CompletableFuture.completedFuture(amount);
    }

    @Override
    public CompletableFuture<BigDecimal> deposit(UUID holderId, BigDecimal amount) {
        return CompletableFuture.completedFuture(amount);
    }

    @Override
    public CompletableFuture<BigDecimal> withdraw(UUID holderId, BigDecimal amount) {
        return CompletableFuture.completedFuture(amount);
    }

    @Override
    public CompletableFuture<Map<UUID, BigDecimal>> getTopBalances(int limit) {
        return CompletableFuture.completedFuture(Collections.emptyMap());
    }

    /**
     * A blackhole transaction implementation that validates amounts
     * but never moves any funds.
     */
    private static class BlackholeTransaction implements Transaction {

        /**
         * Starts ACTIVE; only commit reads it before acting.
         */
        private State state = State.ACTIVE;
        /**
         * Captured when beginTransaction builds the transaction and reused as the result's start
         * instant.
         */
        private final Instant startTime = Instant.now();

        @Override
        public Transaction deposit(BigDecimal amount) throws IllegalArgumentException {
            // Only the sign is checked; nothing is recorded, and this is returned for chaining.
            validateAmount(amount);
            return this;
        }

        @Override
        public Transaction withdraw(BigDecimal amount) throws IllegalArgumentException {
            validateAmount(amount);
            return this;
        }

        @Override
        public Transaction set(BigDecimal amount) throws IllegalArgumentException {
            // Unlike validateAmount, zero is allowed here: set(0) passes, set(-1) throws.
            if (amount.compareTo(BigDecimal.ZERO) < 0) {
                throw new IllegalArgumentException("Amount cannot be negative");
            }
            return this;
        }

        @Override
        public Transaction transferTo(UUID accountId, BigDecimal amount) throws IllegalArgumentException {
            validateAmount(amount);
            return this;
        }

        @Override
        public Transaction transferFrom(UUID accountId, BigDecimal amount) throws IllegalArgumentException {
            validateAmount(amount);
            return this;
        }

        @Override
        public CompletableFuture<TransactionResult> commit() {
            // A second commit throws, as does a commit after rollback, because the state is no
            // longer ACTIVE.
            if (state != State.ACTIVE) {
                throw new IllegalStateException("Transaction is not active");
            }

            state = State.COMMITTED;

            Instant commitTime = Instant.now();
            // The result has a new random id, no entries, the COMMITTED state, and the start and
            // commit instants.
            TransactionResult result = TransactionResult.of(
                    UUID.randomUUID(),
                    Collections.emptyList(),
                    State.COMMITTED,
                    startTime,
                    commitTime
            );

            return CompletableFuture.completedFuture(result);
        }

        @Override
        public void rollback() {
            // No state check, so a committed transaction can still be switched to ROLLED_BACK.
            state = State.ROLLED_BACK;
        }

        @Override
        public State getState() {
            return state;
        }

        private void validateAmount(BigDecimal amount) {
            // compareTo ignores scale, so 0.00 is rejected like 0, while 0.01 passes.
            if (amount.compareTo(BigDecimal.ZERO) <= 0) {
                throw new IllegalArgumentException("Amount must be positive");
            }
        }
    }

    /**
     * A blackhole account that always has a zero balance and is never stored.
     */
    private record BlackholeAccount(UUID accountId, String name) implements Account {

        @Override
        public Timestamp createdAt() {
            // Built on each call, so two calls on the same account return different times.
            return new Timestamp(System.currentTimeMillis());
        }

        @Override
        public BigDecimal amount() {
            return BigDecimal.ZERO;
        }
    }
}
