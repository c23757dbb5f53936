/*
 * Immutable pair of a display name and a namespace that owns registered items such as preferences.
 */
package dev.melbezo.mint;

import net.kyori.adventure.text.Component;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.AvailableSince("1.0")
public record Plugin(@NotNull Component displayName, @NotNull String namespace) {

}
