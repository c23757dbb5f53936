/*
 * Process-wide registry of color roles, seeded with eight default roles and grown by lookups or
 * explicit registration.
 */
package dev.melbezo.theme;

import dev.melbezo.mint.theme.ColorRole;
import dev.melbezo.mint.theme.ColorRoleRegistry;

import java.util.HashSet;
import java.util.Set;

public final class MintColorRoleRegistry implements ColorRoleRegistry {
    public static MintColorRoleRegistry INSTANCE = new MintColorRoleRegistry();

    /**
     * Field initializers run before this body, so the set already exists when the defaults are
     * added.
     */
    private MintColorRoleRegistry() {
        register("primary");
        register("secondary");
        register("accent");
        register("neutral");
        register("success");
        register("error");
        register("warning");
        register("info");
    }

    private final Set<ColorRole> identifiers = new HashSet<>();

    @Override
    public Set<ColorRole> getAllRoles() {
        // Returns an immutable snapshot, so callers cannot add roles through it.
        return Set.copyOf(identifiers);
    }

    // Looking up a role also registers it.
    @Override
    public ColorRole get(String identifier) {
        ColorRole role = new ColorRole(identifier);
        identifiers.add(role);
        return role;
    }

    @Override
    public void register(String identifier) {
        identifiers.add(new ColorRole(identifier));
    }

    @Override
    public boolean isRegistered(String identifier) {
        // Depends on a new ColorRole with the same identifier being equal to the stored one.
        return identifiers.contains(new ColorRole(identifier));
    }


}
