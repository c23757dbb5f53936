package dev.melbezo.mint.preferences;

import dev.melbezo.mint.Service;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public interface PreferenceService extends Service {

    /**
     * Registers a custom preference type.
     *
     * @param type the preference type to register
     * @param <T>  the type of the preference
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    <T> void registerType(PreferenceType<T> type) throws IllegalArgumentException;

    /**
     * Gets a preference type by its class.
     *
     * @param clazz the class of the preference value
     * @param <T>   the type of the preference value
     * @return an optional containing the preference type if found
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    <T> Optional<PreferenceType<T>> getType(Class<T> clazz);

    /**
     * Gets a preference value for a specific player.
     *
     * @param uuid       the player's uuid
     * @param preference the preference to retrieve
     * @param <T>        the type of the preference value
     * @return the preference value
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    <T> T get(UUID uuid, Preference<T> preference);

    /**
     * Sets a preference value for a specific player.
     *
     * @param uuid       the player's uuid
     * @param preference the preference to set
     * @param value      the value to set
     * @param <T>        the type of the preference value
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    <T> void set(UUID uuid, Preference<T> preference, T value);

    /**
     * Registers a preference.
     *
     * @param preference the preference to register
     * @param <T>        the type of the preference value
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    <T> void register(Preference<T> preference);

    /**
     * Gets all registered preferences.
     *
     * @return a collection of all registered preferences
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    Collection<Preference<?>> getPreferences();

    /**
     * Gets all preferences registered by a specific plugin.
     *
     * @param namespace the namespace of the plugin
     * @return a collection of preferences for the plugin
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    Collection<Preference<?>> getPreferencesByPlugin(String namespace);

    /**
     * Gets all plugin namespaces that have registered preferences.
     *
     * @return a set of plugin namespaces
     * @since 1.3
     */
    @ApiStatus.AvailableSince("1.3")
    Set<String> getPluginNamespaces();

}
