/*
 * Contract for a named colour theme: it gives a colour for each role and a MiniMessage tag
 * resolver that applies those colours.
 */
package dev.melbezo.mint.theme;

import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public interface Theme {

    @ApiStatus.AvailableSince("1.3")
    TextColor getColor(ColorRole role);

    @ApiStatus.AvailableSince("1.3")
    String name();

    @ApiStatus.AvailableSince("1.3")
    TagResolver resolver();

}
