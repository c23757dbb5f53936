/*
 * Opens a fresh SQLite connection through DriverManager on every call, in autocommit mode, and the
 * caller owns and must close each connection.
 */
package dev.melbezo.mint.storage;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class SQLiteConnectionSource implements ConnectionSource {

  private final String url;
  private volatile boolean closed = false;

  public SQLiteConnectionSource(File databaseFile) {
    // The path is made absolute here, so a relative file resolves against the working directory at
    // construction time.
    this.url = "jdbc:sqlite:" + databaseFile.getAbsolutePath();
  }

  public SQLiteConnectionSource(String jdbcUrl) {
    this.url = jdbcUrl;
  }

  /** Opens the named database file in a plug-in's data folder, creating the folder if needed. */
  public static SQLiteConnectionSource fromDataFolder(File dataFolder, String fileName) {
    dataFolder.mkdirs();
    return new SQLiteConnectionSource(new File(dataFolder, fileName));
  }

  @Override
  public Connection getConnection() throws SQLException {
    if (closed) {
      throw new SQLException("Connection source is closed");
    }

    Properties props = new Properties();
    props.setProperty("journal_mode", "WAL");
    props.setProperty("synchronous", "NORMAL");
    // These settings go to the driver as connection properties on every new connection.
    props.setProperty("busy_timeout", "5000");

    Connection conn = DriverManager.getConnection(url, props);
    conn.setAutoCommit(true);
    return conn;
  }

  @Override
  public void close() throws SQLException {
    // Only blocks later getConnection calls, and connections already handed out stay open.
    closed = true;
  }

  @Override
  public boolean isClosed() {
    return closed;
  }

  public String getUrl() {
    return url;
  }
}
