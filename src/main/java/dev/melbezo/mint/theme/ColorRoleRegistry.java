/*
 * Contract for a set of named color roles that can be listed, looked up and added.
 */
package dev.melbezo.mint.theme;

import java.util.Set;

public interface ColorRoleRegistry {

  Set<ColorRole> getAllRoles();

  ColorRole get(String identifier);

  void register(String identifier);

  boolean isRegistered(String identifier);
}
