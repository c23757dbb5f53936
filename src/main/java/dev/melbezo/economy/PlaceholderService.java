/*
 * Implements the economy interface without storing anything: every balance reads as zero, lookups
 * find nothing, and account edits report false. Money operations echo the requested amount back.
 * Callers that read a positive result as success, such as the pay command, therefore see every
 * transfer, deposit and withdrawal succeed while no balance changes. Transactions and accounts are
 * throwaway objects that check arguments and state but record no operations.
 */
package dev.melbezo.economy;

import dev.melbezo.mint.Account;
import dev.melbezo.mint.EconomyService;
import dev.melbezo.mint.Transaction;
import dev.melbezo.mint.TransactionContext;
import dev.melbezo.mint.TransactionResult;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public class PlaceholderService implements EconomyService {
  private static final String NAME = "Placeholder Service";
  /**
   * Reported to callers as the number of decimal places amounts support; nothing in this class
   * rounds to it.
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
    // A fresh transaction per call; the account id and context are ignored.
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
    // One zero per requested id, so the result lines up index by index with the input; for
    // example, three ids give [0, 0, 0].
    return CompletableFuture.completedFuture(Collections.nCopies(accountIds.size(), BigDecimal.ZERO));
  }

  @Override
  public CompletableFuture<Boolean> hasAccount(UUID holderId) {
    return CompletableFuture.completedFuture(false);
  }

  @Override
  public CompletableFuture<Account> createAccount(UUID holderId, String name) {
    // The new account gets a random id unrelated to holderId and is not kept, so getAccount and
    // hasAccount still report nothing afterwards.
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
    // Returning the amount itself makes any positive amount look like a completed transfer to
    // callers.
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
  public  CompletableFuture<Map<UUID,BigDecimal>> getTopBalances(int limit) {
    return CompletableFuture.completedFuture(Collections.emptyMap());
  }

  private static class BlackholeTransaction implements Transaction {
    /**
     * Starts ACTIVE; commit moves it to COMMITTED and rollback to ROLLED_BACK. Only an ACTIVE
     * transaction can commit, so a second commit, or a commit after rollback, throws.
     */
    private State state = State.ACTIVE;
    private final Instant startTime = Instant.now();

    @Override
    public Transaction deposit(BigDecimal amount) throws IllegalArgumentException {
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
      // Unlike the other operations, set accepts zero; only negatives are rejected.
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
      if (state != State.ACTIVE) {
        throw new IllegalStateException("Transaction is not active");
      }
      state = State.COMMITTED;
      Instant commitTime = Instant.now();
      TransactionResult result = TransactionResult.of(
          UUID.randomUUID(),
          Collections.emptyList(), // No operations recorded in blackhole
          State.COMMITTED,
          startTime,
          commitTime
      );
      return CompletableFuture.completedFuture(result);
    }

    @Override
    public void rollback() {
      // No state check here: rolling back is allowed from any state, including after commit.
      state = State.ROLLED_BACK;
    }

    @Override
    public State getState() {
      return state;
    }

    private void validateAmount(BigDecimal amount) {
      // Zero and negative amounts both fail, so deposit(0) throws while set(0) is accepted.
      if (amount.compareTo(BigDecimal.ZERO) <= 0) {
        throw new IllegalArgumentException("Amount must be positive");
      }
    }
  }
  private record BlackholeAccount(UUID accountId, String name) implements Account {

    @Override
      public Timestamp createdAt() {
        // Creates a new timestamp of the current time on every call, so two reads of the same
        // account differ.
        return new Timestamp(System.currentTimeMillis());
      }

      @Override
      public BigDecimal amount() {
        return BigDecimal.ZERO;
      }
    }
  }
