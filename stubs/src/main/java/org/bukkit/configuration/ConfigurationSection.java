// Stand-in for the Bukkit API: a section of a YAML configuration, read by dotted paths.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
  Set<String> getKeys(boolean deep);

  String getString(String path);

  String getString(String path, String def);

  /** The section at that path, or null when there is none. */
  ConfigurationSection getConfigurationSection(String path);
}
