/*
 * Storage contract for themes identified by name: save, look up, list, check, delete one or remove
 * all.
 */
package dev.melbezo.storage;

import dev.melbezo.mint.theme.Theme;

import java.util.List;
import java.util.Optional;

public interface ThemeRepository {

  void save(Theme theme);

  Optional<Theme> findByName(String name);

  List<Theme> findAll();

  boolean exists(String name);

  boolean delete(String name);

  void clear();
}
