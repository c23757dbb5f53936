/*
 * Starts the plugin when Paper enables it by wiring storage, services and commands in a fixed
 * order. The default config is saved and the tables in data.db are created. A preference service
 * with a lazily built SQLite repository is then given every preference type. After that the
 * placeholder economy, preference and theme services go into the Mint holders. The dialog service
 * is built, themes are loaded and the theme preference is registered. Commands are attached to the
 * COMMANDS lifecycle event, so they are built when that event fires and not during onEnable.
 */
package dev.melbezo.mint;

import com.google.common.base.Suppliers;

import dev.melbezo.mint.command.BalCommand;
import dev.melbezo.mint.command.BaltopCommand;
import dev.melbezo.mint.command.EcoCommand;
import dev.melbezo.mint.command.MintCommand;
import dev.melbezo.mint.command.PayCommand;
import dev.melbezo.mint.command.ThemeCommand;
import dev.melbezo.mint.dialog.PreferenceDialogService;
import dev.melbezo.mint.preferences.PreferenceService;
import dev.melbezo.mint.preferences.types.BooleanPreferenceType;
import dev.melbezo.mint.preferences.types.BytePreferenceType;
import dev.melbezo.mint.preferences.types.CharacterPreferenceType;
import dev.melbezo.mint.preferences.types.DoublePreferenceType;
import dev.melbezo.mint.preferences.types.FloatPreferenceType;
import dev.melbezo.mint.preferences.types.IntegerPreferenceType;
import dev.melbezo.mint.preferences.types.LongPreferenceType;
import dev.melbezo.mint.preferences.types.ShortPreferenceType;
import dev.melbezo.mint.preferences.types.StringListPreferenceType;
import dev.melbezo.mint.preferences.types.StringPreferenceType;
import dev.melbezo.mint.preferences.types.UUIDPreferenceType;
import dev.melbezo.mint.preferences.types.bukkit.BukkitPreferenceTypes;
import dev.melbezo.mint.storage.InMemoryThemeRepository;
import dev.melbezo.mint.storage.SQLiteConnectionSource;
import dev.melbezo.mint.storage.SQLitePreferenceRepository;
import dev.melbezo.mint.theme.ConfigThemeLoader;

import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for the Mint economy plugin. This class handles the initialization and
 * configuration of the economy service, as well as the registration of commands.
 *
 */
public final class MintPlugin extends JavaPlugin {

  /**
   * Assigned only in onEnable and null before it, which is why getPreferenceService has a
   * fallback.
   */
  private PreferenceDialogService preferenceDialogService;

  /**
   * Get the preference dialog service instance.
   *
   * @return the PreferenceDialogService
   */
  public PreferenceDialogService getPreferenceDialogService() {
    return preferenceDialogService;
  }

  /**
   * Get the preference service instance.
   *
   * @return the PreferenceService (if available)
   */
  public PreferenceService getPreferenceService() {
    // Before onEnable has built the dialog service, this falls back to whatever is registered in
    // Mint.PREFERENCE_SERVICE.
    return preferenceDialogService != null ? preferenceDialogService.getPreferenceService()
        : Mint.PREFERENCE_SERVICE.get();
  }

  /**
   * The steps run in dependency order: the schema exists before any repository opens data.db,
   * types are registered before any preference uses them, and the theme service exists before
   * themes are loaded into it and its preference is registered. The repository supplier is not
   * called until the first preference get or set.
   */
  @Override
  public void onEnable() {
    // Initialize configuration
    saveDefaultConfig();

    // Initialize database schema
    initializeDatabase();

    // Initialize preference storage
    MintPreferenceService preferenceService = new MintPreferenceService(
        () -> new SQLitePreferenceRepository(SQLiteConnectionSource.fromDataFolder(getDataFolder(),
            "data.db")));

    // Register all preference types
    registerAllPreferenceTypes(preferenceService);

    // Initialize the economy service
    Mint.ECONOMY_SERVICE.register(new MintPlaceholderEconomyService(),
        ServiceHolder.Priority.NORMAL);

    // Get default theme from config
    String defaultThemeName = getConfig().getString("themes.default", "default");

    // Register the preference service
    Mint.PREFERENCE_SERVICE.register(preferenceService, ServiceHolder.Priority.NORMAL);

    // Register the theme service
    MintThemeService themeService = new MintThemeService(
        defaultThemeName,
        Suppliers.memoize(InMemoryThemeRepository::new),
        Registry.COLOR_ROLE
    );
    // The dialog service and theme loader below receive this same instance directly rather than
    // reading it from the holder.
    Mint.THEME_SERVICE.register(themeService, ServiceHolder.Priority.NORMAL);

    // Initialize PreferenceDialogService
    this.preferenceDialogService = new PreferenceDialogService(preferenceService, themeService);

    // Load themes from config
    ConfigThemeLoader themeLoader = new ConfigThemeLoader(Registry.COLOR_ROLE, this, themeService);
    themeLoader.loadThemes();

    // Register puts the preference in the key map, replacing any entry with the same key, and
    // appends it to its namespace list, so each call here adds one more list entry.
    preferenceService.register(themeService.getThemePreference());

    // Register commands
    LifecycleEventManager<org.bukkit.plugin.Plugin> manager = this.getLifecycleManager();

    // The lambda is deferred to the COMMANDS event, so the Mint.ECONOMY_SERVICE.get() calls inside
    // it run then, after onEnable has registered the placeholder service.
    manager.registerEventHandler(LifecycleEvents.COMMANDS, event -> {
      final Commands commands = event.registrar();
      // MintCommand and ThemeCommand receive the plugin itself rather than a single service.
      new MintCommand(this).register(commands);
      // Each economy command keeps the instance returned at event time, so a service registered in
      // the holder later does not reach these command objects.
      new EcoCommand(Mint.ECONOMY_SERVICE.get()).register(commands);
      new BalCommand(Mint.ECONOMY_SERVICE.get()).register(commands);
      new BaltopCommand(Mint.ECONOMY_SERVICE.get()).register(commands);
      new PayCommand(Mint.ECONOMY_SERVICE.get()).register(commands);
      new ThemeCommand(this).register(commands);
    });
  }

  /**
   * Registers all available preference types with the service.
   *
   * @param preferenceService the service to register types with
   */
  private void registerAllPreferenceTypes(MintPreferenceService preferenceService) {
    // Core types
    preferenceService.registerType(new StringPreferenceType());
    // registerType throws IllegalArgumentException when the type key is already in
    // Registry.PREFERENCE_TYPE. A second run of this method against the same registry therefore
    // fails at its first call, and no two listed types may share a key.
    preferenceService.registerType(new IntegerPreferenceType());
    preferenceService.registerType(new LongPreferenceType());
    preferenceService.registerType(new FloatPreferenceType());
    preferenceService.registerType(new DoublePreferenceType());
    preferenceService.registerType(new BooleanPreferenceType());
    preferenceService.registerType(new ShortPreferenceType());
    preferenceService.registerType(new BytePreferenceType());
    preferenceService.registerType(new CharacterPreferenceType());
    preferenceService.registerType(new UUIDPreferenceType());
    preferenceService.registerType(new StringListPreferenceType());

    // Bukkit types
    preferenceService.registerType(BukkitPreferenceTypes.material());
    preferenceService.registerType(BukkitPreferenceTypes.location());
    preferenceService.registerType(BukkitPreferenceTypes.itemStack());
    preferenceService.registerType(BukkitPreferenceTypes.entityType());
    preferenceService.registerType(BukkitPreferenceTypes.particle());
  }

  /**
   * Nothing is torn down here, and the services registered in the Mint holders stay registered.
   */
  @Override
  public void onDisable() {
  }

  /**
   * Initializes the database schema by creating necessary tables if they don't exist. This method
   * ensures that all required database tables are created before the plugin starts using the
   * database.
   */
  private void initializeDatabase() {
    // Opens the same data.db file in the data folder that the preference repository supplier in
    // onEnable uses.
    SQLiteConnectionSource connectionSource = SQLiteConnectionSource.fromDataFolder(getDataFolder(),
        "data.db");

    // Try-with-resources closes the statement and then the connection, on failure as well; the
    // statements run in order, and a failure skips the ones after it.
    try (Connection conn = connectionSource.getConnection();
        Statement stmt = conn.createStatement()) {

      // Create accounts table
      stmt.execute("CREATE TABLE IF NOT EXISTS accounts ("
          + "id TEXT PRIMARY KEY,"
          + "balance DOUBLE NOT NULL DEFAULT 0.0,"
          + "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP"
          + ")");

      // Create themes table
      stmt.execute("CREATE TABLE IF NOT EXISTS themes ("
          + "theme_name TEXT NOT NULL,"
          + "color_role TEXT NOT NULL,"
          + "red INTEGER NOT NULL,"
          + "green INTEGER NOT NULL,"
          + "blue INTEGER NOT NULL,"
          + "PRIMARY KEY (theme_name, color_role)"
          + ")");

      // IF NOT EXISTS turns each statement into a no-op for a table that already exists, so
      // editing a column here does not change a table already in data.db.
      stmt.execute("CREATE TABLE IF NOT EXISTS player_themes ("
          + "player_id TEXT PRIMARY KEY,"
          + "theme_name TEXT NOT NULL,"
          + "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP"
          + ")");


      // Create preferences table
      stmt.execute("CREATE TABLE IF NOT EXISTS player_preferences ("
          + "player_id TEXT NOT NULL,"
          + "preference_key TEXT NOT NULL,"
          + "value BLOB NOT NULL,"
          + "updated_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
          + "PRIMARY KEY (player_id, preference_key)"
          + ")");

      // Reached only when all four statements succeed.
      getLogger().info("Database initialized successfully");
    } catch (SQLException e) {
      // The exception is logged and not rethrown, so onEnable goes on with whatever schema exists.
      getLogger().severe("Failed to initialize database: " + e.getMessage());
      // Writes to standard error, separately from the plugin logger line above.
      e.printStackTrace();
    }
  }
}
