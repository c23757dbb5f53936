/*
 * Supplies JDBC connections and tracks whether the source itself has been closed.
 */
package dev.melbezo.storage;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionSource {

  Connection getConnection() throws SQLException;

  void close() throws SQLException;

  boolean isClosed();
}
