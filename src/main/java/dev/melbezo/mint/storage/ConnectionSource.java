/*
 * Hands out JDBC connections on demand and exposes its own close and closed state.
 */
package dev.melbezo.mint.storage;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionSource {
    Connection getConnection() throws SQLException;

    void close() throws SQLException;

    boolean isClosed();
}
