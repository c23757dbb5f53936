package dev.melbezo.mint;

import dev.melbezo.mint.theme.Theme;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.audience.ForwardingAudience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

/**
 * A wrapper Audience that automatically applies Theme color tags to messages.
 *
 * <p>This class wraps any Audience and applies the provided theme's color resolver
 * to all MiniMessage formatted messages. This means plugin developers can use
 * theme tags like {@code <primary>}, {@code <success>}, etc. without having to
 * manually manage the TagResolver.</p>
 *
 * <p>The theme is stored in this object and applied automatically to all
 * MiniMessage operations, eliminating the need to pass TagResolver to every
 * call.</p>
 *
 * <p><b>Example usage:</b></p>
 * <pre>{@code
 * ThemedAudience audience = new ThemedAudience(player, theme);
 * audience.sendMessage("<primary>Welcome to the server!</primary>");
 * audience.sendActionBar("<success>Balance updated</success>");
 * }</pre>
 *
 */
final class ThemedAudience implements ForwardingAudience.Single {

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    private final Audience delegate;
    private final Theme theme;

    /**
     * Creates a new ThemedAudience wrapper.
     *
     * @param delegate the audience to wrap
     * @param theme the theme to apply to all messages
     */
    ThemedAudience(Audience delegate, Theme theme) {
        this.delegate = delegate;
        this.theme = theme;
    }

    @Override
    public Audience audience() {
        return delegate;
    }

    /**
     * Gets the theme being applied to this audience.
     *
     * @return the theme
     */
    Theme theme() {
        return theme;
    }

    /**
     * Gets the TagResolver for this theme.
     *
     * <p>This can be used to apply the theme to other processing or to create
     * composite resolvers.</p>
     *
     * @return the tag resolver
     */
    TagResolver resolver() {
        return theme.resolver();
    }

    /**
     * Sends a message to the audience, parsing MiniMessage and applying the theme.
     *
     * <p>Message is automatically parsed as MiniMessage with theme colors applied.</p>
     *
     * @param miniMessage MiniMessage formatted string
     */
    void sendMessage(String miniMessage) {
        delegate.sendMessage(MINI_MESSAGE.deserialize(miniMessage, theme.resolver()));
    }

    /**
     * Sends a message to the audience with additional tag resolvers.
     *
     * <p>Combines your custom resolvers with the theme colors.</p>
     *
     * @param miniMessage MiniMessage formatted string
     * @param resolvers additional tag resolvers to apply
     */
    void sendMessage(String miniMessage, TagResolver... resolvers) {
        TagResolver combined = TagResolver.resolver(theme.resolver(), TagResolver.resolver(resolvers));
        delegate.sendMessage(MINI_MESSAGE.deserialize(miniMessage, combined));
    }

    /**
     * Sends a pre-formatted component to the audience.
     *
     * <p>Component is sent as-is without additional theme processing.</p>
     *
     * @param message the component to send
     */
    public void sendMessage(Component message) {
        delegate.sendMessage(message);
    }

    /**
     * Sends an action bar message, parsing MiniMessage and applying the theme.
     *
     * <p>Action bar messages are displayed above the hotbar and automatically
     * use MiniMessage with theme colors.</p>
     *
     * @param miniMessage MiniMessage formatted string
     */
    void sendActionBar(String miniMessage) {
        delegate.sendActionBar(MINI_MESSAGE.deserialize(miniMessage, theme.resolver()));
    }

    /**
     * Sends an action bar message with additional tag resolvers.
     *
     * <p>Combines your custom resolvers with the theme colors.</p>
     *
     * @param miniMessage MiniMessage formatted string
     * @param resolvers additional tag resolvers to apply
     */
    void sendActionBar(String miniMessage, TagResolver... resolvers) {
        TagResolver combined = TagResolver.resolver(theme.resolver(), TagResolver.resolver(resolvers));
        delegate.sendActionBar(MINI_MESSAGE.deserialize(miniMessage, combined));
    }

    /**
     * Sends a pre-formatted component as an action bar message.
     *
     * @param message the component to send
     */
    public void sendActionBar(Component message) {
        delegate.sendActionBar(message);
    }
}
