// Stand-in for the Bukkit API: a "namespace:key" name.
package org.bukkit;

import java.util.Objects;
import java.util.regex.Pattern;

public final class NamespacedKey {
  private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9._-]+");
  private static final Pattern KEY = Pattern.compile("[a-z0-9/._-]+");

  private final String namespace;
  private final String key;

  /**
   * Unlike Bukkit, whose constructor throws IllegalArgumentException for a namespace or key with
   * characters it does not allow, this stub stores both without any check.
   */
  public NamespacedKey(String namespace, String key) {
    this.namespace = namespace;
    this.key = key;
  }

  public static NamespacedKey minecraft(String key) {
    return new NamespacedKey("minecraft", key);
  }

  /** Reads "namespace:key", or "key" in the minecraft namespace; null when it is no valid key. */
  public static NamespacedKey fromString(String string) {
    int colon = string.indexOf(':');
    String namespace = colon < 0 ? "minecraft" : string.substring(0, colon);
    String key = string.substring(colon + 1);
    if (!NAMESPACE.matcher(namespace).matches() || !KEY.matcher(key).matches()) {
      return null;
    }
    return new NamespacedKey(namespace, key);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof NamespacedKey other && namespace.equals(other.namespace)
        && key.equals(other.key);
  }

  @Override
  public int hashCode() {
    return Objects.hash(namespace, key);
  }

  @Override
  public String toString() {
    return namespace + ":" + key;
  }
}
