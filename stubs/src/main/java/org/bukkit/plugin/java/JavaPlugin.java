// Stand-in for the Bukkit API: the class a plug-in's main class extends.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
  private PluginMeta meta;
  private File dataFolder;
  private URL source;
  private Logger logger;
  private LifecycleEventManager<Plugin> lifecycleManager;
  private FileConfiguration config;

  /** Called by the stand-in server before onEnable: the jar, data folder and services given. */
  public final void init(PluginMeta meta, File dataFolder, URL source, Logger logger,
      LifecycleEventManager<Plugin> lifecycleManager) {
    this.meta = meta;
    this.dataFolder = dataFolder;
    this.source = source;
    this.logger = logger;
    this.lifecycleManager = lifecycleManager;
  }

  public void onEnable() {
  }

  public void onDisable() {
  }

  /** A file packed into the plug-in's own jar, or null. */
  public InputStream getResource(String filename) {
    try (URLClassLoader jar = new URLClassLoader(new URL[] {source}, null);
        InputStream in = jar.getResourceAsStream(filename)) {
      return in == null ? null : new ByteArrayInputStream(in.readAllBytes());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Copies the jar's config.yml into the data folder unless one is there. */
  public void saveDefaultConfig() {
    File file = new File(dataFolder, "config.yml");
    if (file.exists()) {
      return;
    }
    try (InputStream in = getResource("config.yml")) {
      if (in == null) {
        throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
      }
      dataFolder.mkdirs();
      Files.copy(in, file.toPath());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Unlike Bukkit, which loads the data folder's config.yml and sets the jar's config.yml as its
   * defaults, this reads only one of the two, so a key missing from the data folder's file gives
   * null here rather than the jar's value.
   */
  @Override
  public FileConfiguration getConfig() {
    if (config == null) {
      File file = new File(dataFolder, "config.yml");
      try (InputStream in = file.exists() ? Files.newInputStream(file.toPath())
          : getResource("config.yml")) {
        config = in == null ? new FileConfiguration(null) : FileConfiguration.load(in);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return config;
  }

  public File getDataFolder() {
    return dataFolder;
  }

  @Override
  public Logger getLogger() {
    return logger;
  }

  @Override
  public PluginMeta getPluginMeta() {
    return meta;
  }

  public LifecycleEventManager<Plugin> getLifecycleManager() {
    return lifecycleManager;
  }
}
