package dev.melbezo.mint;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

import org.jetbrains.annotations.ApiStatus;

/**
 * Represents an account within an economy. Each account has a unique identifier, a name, a creation
 * timestamp, and an amount of currency.
 *
 * <p>Accounts are not tied to a specific holder.
 *
 */
@ApiStatus.AvailableSince("1.0")
public interface Account {

  /**
   * Retrieves the unique identifier of this account.
   *
   * @return the unique account ID
   */
  @ApiStatus.AvailableSince("1.0")
  UUID accountId();

  /**
   * Retrieves the name of this account. The name is human-readable and can be used to identify the
   * account in UI or other user-facing areas.
   *
   * @return the account name
   */
  @ApiStatus.AvailableSince("1.0")
  String name();

  /**
   * Retrieves the creation timestamp of this account.
   *
   * @return the creation timestamp
   */
  @ApiStatus.AvailableSince("1.0")
  Timestamp createdAt();

  /**
   * Retrieves the current amount of currency in this account.
   *
   * @return the current account balance
   */
  @ApiStatus.AvailableSince("1.0")
  BigDecimal amount();
}
