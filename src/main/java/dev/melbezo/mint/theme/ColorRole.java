/*
 * Record naming a colour role; the compact constructor lowercases the identifier, so "Primary" and
 * "primary" make equal roles.
 */
package dev.melbezo.mint.theme;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public record ColorRole(String identifier) {

    public ColorRole {
        identifier = identifier.toLowerCase();
    }

}
