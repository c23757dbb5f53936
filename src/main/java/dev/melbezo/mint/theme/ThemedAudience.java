/*
 * Wraps an Adventure audience so MiniMessage strings sent to it can use one tag per registered
 * color role, each styled with this theme's color for that role. The tag resolver is built once in
 * the constructor and reused by every String overload. Component overloads pass through untouched,
 * and all other audience calls forward to the delegate.
 */
package dev.melbezo.mint.theme;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.audience.ForwardingAudience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.Tag;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

public final class ThemedAudience implements ForwardingAudience.Single {

  private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

  private final Audience delegate;
  private final Theme theme;
  private final TagResolver themeResolver;

  public ThemedAudience(Audience delegate, Theme theme, ColorRoleRegistry registry) {
    this.delegate = delegate;
    this.theme = theme;
    // The registry is read only here, so roles registered later get no tag on this audience.
    this.themeResolver = buildResolver(theme, registry);
  }

  private static TagResolver buildResolver(Theme theme, ColorRoleRegistry registry) {
    TagResolver.Builder builder = TagResolver.builder();
    for (ColorRole role : registry.getAllRoles()) {
      // Each tag is named by the role identifier, so with a primary role the string <primary>Hi
      // colors Hi with the theme's primary color.
      builder.tag(role.identifier(), Tag.styling(style -> style.color(theme.getColor(role))));
    }
    return builder.build();
  }

  @Override
  public Audience audience() {
    return delegate;
  }

  public Theme theme() {
    return theme;
  }

  public TagResolver resolver() {
    return themeResolver;
  }

  public void sendMessage(String miniMessage) {
    delegate.sendMessage(MINI_MESSAGE.deserialize(miniMessage, themeResolver));
  }

  public void sendMessage(String miniMessage, TagResolver... resolvers) {
    // Extra resolvers are merged with the theme tags so callers can add placeholders alongside
    // role colors.
    TagResolver combined = TagResolver.resolver(themeResolver, TagResolver.resolver(resolvers));
    delegate.sendMessage(MINI_MESSAGE.deserialize(miniMessage, combined));
  }

  public void sendMessage(Component message) {
    delegate.sendMessage(message);
  }

  public void sendActionBar(String miniMessage) {
    delegate.sendActionBar(MINI_MESSAGE.deserialize(miniMessage, themeResolver));
  }

  public void sendActionBar(String miniMessage, TagResolver... resolvers) {
    TagResolver combined = TagResolver.resolver(themeResolver, TagResolver.resolver(resolvers));
    delegate.sendActionBar(MINI_MESSAGE.deserialize(miniMessage, combined));
  }

  public void sendActionBar(Component message) {
    delegate.sendActionBar(message);
  }
}
