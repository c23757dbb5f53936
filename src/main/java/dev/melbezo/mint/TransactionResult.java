package dev.melbezo.mint;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.ApiStatus;

/**
 * Immutable result representing a completed transaction.
 * Contains metadata about the transaction execution and a list of all operations performed.
 */
@ApiStatus.AvailableSince("1.0")
public interface TransactionResult {

    /**
     * Gets the unique identifier for this transaction.
     *
     * @return the transaction ID
     */
    @ApiStatus.AvailableSince("1.0")
    UUID getId();

    /**
     * Gets the list of operations that were performed in this transaction.
     *
     * @return immutable list of transaction operations
     */
    @ApiStatus.AvailableSince("1.0")
    List<TransactionOperation> getOperations();

    /**
     * Gets the total number of operations in this transaction.
     *
     * @return operation count
     */
    @ApiStatus.AvailableSince("1.0")
    int getOperationCount();

    /**
     * Gets the sum of all transaction amounts.
     * This represents the total volume of money that moved during the transaction.
     *
     * @return total transaction amount
     */
    @ApiStatus.AvailableSince("1.0")
    BigDecimal getTotalAmount();

    /**
     * Gets all operations involving a specific account.
     *
     * @param accountId the account ID to filter by
     * @return immutable list of operations for the account
     */
    @ApiStatus.AvailableSince("1.0")
    List<TransactionOperation> getOperationsFor(UUID accountId);

    /**
     * Gets the state of the transaction when this result was created.
     *
     * @return the transaction state
     */
    @ApiStatus.AvailableSince("1.0")
    Transaction.State getState();

    /**
     * Gets the timestamp when this transaction was created/started.
     *
     * @return the transaction start timestamp
     */
    @ApiStatus.AvailableSince("1.0")
    Instant getStartTime();

    /**
     * Gets the timestamp when this transaction was committed.
     *
     * @return the commit timestamp
     */
    @ApiStatus.AvailableSince("1.0")
    Instant getCommitTime();

    /**
     * Creates a new TransactionResult instance.
     *
     * @param transactionId the transaction ID
     * @param operations list of operations performed
     * @param state final transaction state
     * @param startTime when the transaction started
     * @param commitTime when the transaction was committed
     * @return new TransactionResult instance
     */
    @ApiStatus.AvailableSince("1.0")
    static TransactionResult of(UUID transactionId, List<TransactionOperation> operations,
                                Transaction.State state, Instant startTime, Instant commitTime) {
        return new Impl(transactionId, operations, state, startTime, commitTime);
    }

    /**
     * Immutable internal implementation of {@link TransactionResult}.
     *
     */
    static final class Impl implements TransactionResult {

        private final UUID transactionId;
        private final List<TransactionOperation> operations;
        private final Transaction.State state;
        private final Instant startTime;
        private final Instant commitTime;

        private Impl(UUID transactionId, List<TransactionOperation> operations,
                     Transaction.State state, Instant startTime, Instant commitTime) {
            this.transactionId = transactionId;
            this.operations = Collections.unmodifiableList(new ArrayList<>(operations));
            this.state = state;
            this.startTime = startTime;
            this.commitTime = commitTime;
        }

        @Override
        public UUID getId() {
            return transactionId;
        }

        @Override
        public List<TransactionOperation> getOperations() {
            return operations;
        }

        @Override
        public int getOperationCount() {
            return operations.size();
        }

        @Override
        public BigDecimal getTotalAmount() {
            return operations.stream()
                    .map(TransactionOperation::amount)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
        }

        @Override
        public List<TransactionOperation> getOperationsFor(UUID accountId) {
            return operations.stream()
                    .filter(op -> op.accountId().equals(accountId))
                    .toList();
        }

        @Override
        public Transaction.State getState() {
            return state;
        }

        @Override
        public Instant getStartTime() {
            return startTime;
        }

        @Override
        public Instant getCommitTime() {
            return commitTime;
        }

    }

}
