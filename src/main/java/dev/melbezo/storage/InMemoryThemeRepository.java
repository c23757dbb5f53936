/*
 * Keeps themes in a concurrent map keyed by theme name, without a database, so nothing survives a
 * restart.
 */
package dev.melbezo.storage;

import dev.melbezo.mint.theme.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class InMemoryThemeRepository implements ThemeRepository {

  private final ConcurrentHashMap<String, Theme> themes = new ConcurrentHashMap<>();

  @Override
  public void save(Theme theme) {
    Objects.requireNonNull(theme, "Theme cannot be null");
    // The name is the map key, so a second save with the same name replaces the earlier theme.
    Objects.requireNonNull(theme.name(), "Theme name cannot be null");
    themes.put(theme.name(), theme);
  }

  @Override
  public Optional<Theme> findByName(String name) {
    Objects.requireNonNull(name, "Theme name cannot be null");
    return Optional.ofNullable(themes.get(name));
  }

  @Override
  public List<Theme> findAll() {
    // Returns a copy, so later saves or deletes do not change a list already handed out.
    return new ArrayList<>(themes.values());
  }

  @Override
  public boolean exists(String name) {
    Objects.requireNonNull(name, "Theme name cannot be null");
    return themes.containsKey(name);
  }

  @Override
  public boolean delete(String name) {
    Objects.requireNonNull(name, "Theme name cannot be null");
    // True only when a theme under that name was present and removed.
    return themes.remove(name) != null;
  }

  @Override
  public void clear() {
    themes.clear();
  }
}
