package dev.melbezo.mint.storage;

import dev.melbezo.mint.ThemeRepository;
import dev.melbezo.mint.theme.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory implementation of ThemeRepository.
 *
 * <p>Suitable for:
 * <ul>
 *   <li>Development and testing environments</li>
 *   <li>Scenarios where persistence is not required</li>
 *   <li>Applications with a manageable number of themes</li>
 * </ul>
 *
 * <p><strong>Note:</strong> Data is lost when the application restarts. For production
 * use with persistence, consider implementing a database-backed or file-based repository.
 */
public final class InMemoryThemeRepository implements ThemeRepository {

  private final ConcurrentHashMap<String, Theme> themes;

  /**
   * Creates a new empty in-memory theme repository.
   */
  public InMemoryThemeRepository() {
    this.themes = new ConcurrentHashMap<>();
  }

  @Override
  public void save(Theme theme) {
    Objects.requireNonNull(theme,"Theme cannot be null");
    Objects.requireNonNull(theme.name(),"Theme name cannot be null");
    themes.put(theme.name(), theme);
  }

  @Override
  public Optional<Theme> findByName(String name) {
    Objects.requireNonNull(name, "Theme name cannot be null");
    return Optional.ofNullable(themes.get(name));
  }

  @Override
  public List<Theme> findAll() {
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
    return themes.remove(name) != null;
  }

  @Override
  public void clear() {
    themes.clear();
  }
}
