// Stand-in for the Bukkit API: a configuration section held in a map.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
  private final Map<?, ?> values;

  public MemorySection(Map<?, ?> values) {
    this.values = values == null ? new LinkedHashMap<>() : values;
  }

  /**
   * An empty path looks up the key "" here and so yields null, while Bukkit returns the section
   * itself.
   */
  private Object get(String path) {
    Object current = values;
    for (String part : path.split("\\.")) {
      if (!(current instanceof Map<?, ?> map)) {
        return null;
      }
      current = map.get(part);
    }
    return current;
  }

  @Override
  public Set<String> getKeys(boolean deep) {
    Set<String> keys = new LinkedHashSet<>();
    for (Map.Entry<?, ?> entry : values.entrySet()) {
      String key = String.valueOf(entry.getKey());
      keys.add(key);
      if (deep && entry.getValue() instanceof Map<?, ?> child) {
        new MemorySection(child).getKeys(true).forEach(sub -> keys.add(key + "." + sub));
      }
    }
    return keys;
  }

  @Override
  public String getString(String path) {
    return getString(path, null);
  }

  @Override
  public String getString(String path, String def) {
    Object value = get(path);
    return value == null || value instanceof Map ? def : value.toString();
  }

  @Override
  public ConfigurationSection getConfigurationSection(String path) {
    return get(path) instanceof Map<?, ?> map ? new MemorySection(map) : null;
  }
}
