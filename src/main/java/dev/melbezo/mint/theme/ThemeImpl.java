/*
 * Theme backed by a private concurrent copy of its role-to-colour map. The constructor validates
 * its inputs, copies the map, and then builds one resolver with a tag for each role in the
 * registry at that moment. Roles registered later get no tag. Each tag calls getColor when it is
 * applied, so unmapped roles fall back to the primary colour and then to white.
 */
package dev.melbezo.mint.theme;

import com.google.common.base.Preconditions;

import dev.melbezo.mint.Registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.minimessage.tag.Tag;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class ThemeImpl implements Theme {
    private final String name;
    private final Map<ColorRole, TextColor> colors;
    private final Registry<String, ColorRole> registry;
    private final TagResolver resolver;

    @ApiStatus.AvailableSince("1.3")
    public ThemeImpl(String name, Map<ColorRole, TextColor> colors, Registry<String, ColorRole> registry) {
        Preconditions.checkArgument(name != null && !name.isBlank(), "Theme name cannot be null or empty");
        Preconditions.checkNotNull(colors, "Colors map cannot be null");
        Preconditions.checkNotNull(registry, "ColorRoleRegistry cannot be null");
        this.name = name;
        // Copying keeps the caller's map from changing this theme later. A ConcurrentHashMap also
        // rejects null keys and values, so such entries make construction throw.
        this.colors = new ConcurrentHashMap<>(colors);
        this.registry = registry;
        // Runs last because buildResolver reads registry, which must already be assigned.
        this.resolver = buildResolver();
    }

    private TagResolver buildResolver() {
        TagResolver.Builder builder = TagResolver.builder();
        for (ColorRole role : registry.values()) {
            builder.tag(role.identifier(), Tag.styling(style -> style.color(getColor(role))));
        }
        return builder.build();
    }

    @Override
    @ApiStatus.AvailableSince("1.3")
    public String name() {
        return name;
    }

    @Override
    @ApiStatus.AvailableSince("1.3")
    public TextColor getColor(ColorRole role) {
        // If "primary" is not yet registered, the first lookup registers a new role under that
        // name as a side effect.
        ColorRole primaryRole = registry.get("primary").orElseGet(() -> {
            ColorRole created = new ColorRole("primary");
            registry.register("primary", created);
            return created;
        });
        // For example, an unmapped role with primary set to #00ff00 gets green. If neither the
        // role nor primary is mapped, the result is white (255, 255, 255).
        return colors.getOrDefault(role, colors.getOrDefault(primaryRole, TextColor.color(255, 255, 255)));
    }

    @Override
    @ApiStatus.AvailableSince("1.3")
    public TagResolver resolver() {
        return resolver;
    }

}
