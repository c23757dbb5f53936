package dev.melbezo.mint;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.ApiStatus;

/**
 * Service interface for managing economic transactions and account management. This service
 * provides methods for account creation, balance management, and financial transactions.
 *
 */
@ApiStatus.AvailableSince("1.0")
public interface EconomyService extends Service {

  /**
   * Gets the maximum number of fractional digits supported by this economy service.
   *
   * @return the maximum number of fractional digits
   */
  @ApiStatus.AvailableSince("1.0")
  int getMaxFractionalDigits();

  /**
   * Begins a new transaction with the default context.
   *
   * @param accountId The ID of the account to operate on
   * @return A new Transaction instance
   */
  @ApiStatus.AvailableSince("1.0")
  default Transaction beginTransaction(UUID accountId) {
    return beginTransaction(accountId,
        new TransactionContextImpl(TransactionContext.Actor.simple("N/A")));
  }

  /**
   * Begins a new transaction with the specified context.
   *
   * @param accountId The ID of the account to operate on
   * @param ctx       The transaction context
   * @return A new Transaction instance
   */
  @ApiStatus.AvailableSince("1.0")
  Transaction beginTransaction(UUID accountId, TransactionContext ctx);

  /**
   * Retrieves the balance of an account.
   *
   * @param accountId The ID of the account
   * @return A CompletableFuture containing the account balance
   */
  @ApiStatus.AvailableSince("1.0")
  CompletableFuture<BigDecimal> getBalanceByAccount(UUID accountId);

  /**
   * Retrieves the balance of a holder.
   *
   * @param holderId The ID of the holder
   * @return A CompletableFuture containing the holder's balance
   */
  @ApiStatus.AvailableSince("1.0")
  CompletableFuture<BigDecimal> getBalanceByHolder(UUID holderId);

  /**
   * Retrieves the balances of multiple accounts.
   *
   * @param accountIds The list of account IDs
   * @return A CompletableFuture containing the list of account balances
   */
  @ApiStatus.AvailableSince("1.0")
  CompletableFuture<List<BigDecimal>> getBalances(List<UUID> accountIds);

  /**
   * Checks if a holder has an account.
   *
   * @param holderId The ID of the holder
   * @return A CompletableFuture containing true if the holder has an account
   */
  @ApiStatus.AvailableSince("1.0")
  CompletableFuture<Boolean> hasAccount(UUID holderId);

  /**
   * Creates a new account for a holder.
   *
   * @param holderId    The ID of the holder
   * @param accountName The name of the account
   * @return A CompletableFuture containing the created Account
   */
  @ApiStatus.AvailableSince("1.0")
  CompletableFuture<Account> createAccount(UUID holderId, String accountName);

  /**
   * Gets an account by its ID.
   *
   * @param accountId The ID of the account
   * @return A CompletableFuture containing an Optional with the Account if it exists
   */
  @ApiStatus.AvailableSince("1.0")
  CompletableFuture<Optional<Account>> getAccount(UUID accountId);

  /**
   * Deletes an account.
   *
   * @param accountId The ID of the account to delete
   * @return A CompletableFuture containing true if the account was deleted
   */
  @ApiStatus.AvailableSince("1.0")
  CompletableFuture<Boolean> deleteAccount(UUID accountId);

  /**
   * Updates the name of an account.
   *
   * @param accountId The ID of the account
   * @param newName   The new name for the account
   * @return A CompletableFuture containing true if the name was updated
   */
  @ApiStatus.AvailableSince("1.0")
  CompletableFuture<Boolean> updateAccountName(UUID accountId, String newName);

  /**
   * Transfers an amount from one holder to another.
   *
   * @param fromHolderId The ID of the sender
   * @param toHolderId   The ID of the receiver
   * @param amount       The amount to transfer
   * @return A CompletableFuture containing the new balance of the sender
   */
  @ApiStatus.AvailableSince("1.0")
  CompletableFuture<BigDecimal> transfer(UUID fromHolderId, UUID toHolderId, BigDecimal amount);

  /**
   * Deposits an amount into a holder's account.
   *
   * @param holderId The ID of the holder
   * @param amount   The amount to deposit
   * @return A CompletableFuture containing the new balance
   */
  @ApiStatus.AvailableSince("1.0")
  CompletableFuture<BigDecimal> deposit(UUID holderId, BigDecimal amount);

  /**
   * Withdraws an amount from a holder's account.
   *
   * @param holderId The ID of the holder
   * @param amount   The amount to withdraw
   * @return A CompletableFuture containing the new balance
   */
  @ApiStatus.AvailableSince("1.0")
  CompletableFuture<BigDecimal> withdraw(UUID holderId, BigDecimal amount);

  /**
   * Gets the top balances for accounts.
   *
   * @param limit The maximum number of accounts to return
   * @return A CompletableFuture containing a map of account IDs to their balances
   */
  @ApiStatus.AvailableSince("1.0")
  CompletableFuture<Map<UUID, BigDecimal>> getTopBalances(int limit);
}
