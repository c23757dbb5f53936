package dev.melbezo.mint;

import dev.melbezo.mint.preferences.PreferenceService;
import dev.melbezo.mint.theme.ThemeService;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.jetbrains.annotations.ApiStatus;

/**
 * Utility class providing convenient access to services and static methods for themed
 * component creation.
 */
public final class Mint {

    /**
     * Service holder for EconomyService.
     */
    public static final ServiceHolder<EconomyService> ECONOMY_SERVICE = new ServiceHolderImpl<>();

    /**
     * Service holder for ThemeService.
     *
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    public static final ServiceHolder<ThemeService> THEME_SERVICE = new ServiceHolderImpl<>();

    /**
     * Service holder for PreferenceService.
     *
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    public static final ServiceHolder<PreferenceService> PREFERENCE_SERVICE = new ServiceHolderImpl<>();

    /**
     * Creates a themed component for any audience.
     *
     * @param audience    The audience to create the component for
     * @param miniMessage The MiniMessage string to parse
     * @return The themed component
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    public static Component createThemedComponent(Audience audience, String miniMessage) {
        return THEME_SERVICE.get().createThemedComponent(audience, miniMessage);
    }

    /**
     * Sends a themed message to an audience.
     *
     * @param audience    The target audience
     * @param miniMessage The MiniMessage format string
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    public static void sendThemedMessage(Audience audience, String miniMessage) {
        audience.sendMessage(createThemedComponent(audience, miniMessage));
    }

    /**
     * Sends a themed action bar message to an audience.
     *
     * @param audience    The target audience
     * @param miniMessage The MiniMessage format string
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    public static void sendThemedActionBar(Audience audience, String miniMessage) {
        audience.sendActionBar(createThemedComponent(audience, miniMessage));
    }

    /**
     * Sends a themed title to an audience.
     *
     * @param audience The target audience
     * @param title    The title component's MiniMessage format string
     * @param subtitle The subtitle component's MiniMessage format string
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    public static void sendThemedTitle(Audience audience, String title, String subtitle) {
        audience.showTitle(Title.title(
                createThemedComponent(audience, title),
                createThemedComponent(audience, subtitle)
        ));
    }

    private Mint() {
        throw new UnsupportedOperationException("failed to instantiate this class");
    }
}
