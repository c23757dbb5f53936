/*
 * Service contract for finding themes per audience or player, registering themes, and rendering
 * MiniMessage strings with a theme's colours. The default send methods all build their components
 * through createThemedComponent with the same audience, so implementations choose the theme and
 * resolve tags in one place. Each method then delivers the result as a chat message, an action bar
 * or a title.
 */
package dev.melbezo.mint.theme;

import dev.melbezo.mint.Registry;
import dev.melbezo.mint.Service;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public interface ThemeService extends Service {

    @ApiStatus.AvailableSince("1.3")
    Theme getThemeFor(Audience audience);

    @ApiStatus.AvailableSince("1.3")
    Theme getDefaultTheme();

    @ApiStatus.AvailableSince("1.3")
    Optional<Theme> getTheme(String themeName);

    @ApiStatus.AvailableSince("1.3")
    Theme getPlayerCurrentTheme(UUID playerId);

    @ApiStatus.AvailableSince("1.3")
    List<Theme> getAllThemes();

    @ApiStatus.AvailableSince("1.3")
    void setTheme(UUID playerId, String themeName);

    @ApiStatus.AvailableSince("1.3")
    void createTheme(Theme theme);

    @ApiStatus.AvailableSince("1.3")
    Registry<String, ColorRole> getColorRoleRegistry();

    @ApiStatus.AvailableSince("1.3")
    Component createThemedComponent(Audience audience, String miniMessage);

    @ApiStatus.AvailableSince("1.3")
    default void sendThemedMessage(Audience audience, String miniMessage) {
        audience.sendMessage(createThemedComponent(audience, miniMessage));
    }

    @ApiStatus.AvailableSince("1.3")
    default void sendThemedActionBar(Audience audience, String miniMessage) {
        audience.sendActionBar(createThemedComponent(audience, miniMessage));
    }

    /**
     * Title and subtitle are rendered by two separate calls. Title.title without times uses
     * Adventure's default fade and stay durations.
     */
    @ApiStatus.AvailableSince("1.3")
    default void sendThemedTitle(Audience audience, String title, String subtitle) {
        audience.showTitle(Title.title(createThemedComponent(audience, title),
                createThemedComponent(audience, subtitle)));
    }
}
