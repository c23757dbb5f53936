// Stand-in for the Bukkit API: a configuration read from a YAML file.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;

import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends MemorySection {
  public FileConfiguration(Map<?, ?> values) {
    super(values);
  }

  public static FileConfiguration load(InputStream in) {
    Object root = new Yaml().load(in);
    return new FileConfiguration(root instanceof Map<?, ?> map ? map : null);
  }
}
