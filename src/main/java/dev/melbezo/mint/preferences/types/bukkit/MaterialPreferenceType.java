/*
 * Stores a Material as the UTF-8 bytes of its enum constant name and reads it back with valueOf.
 * AIR is the fallback for null, empty and unknown input, so deserialize never returns null.
 */
package dev.melbezo.mint.preferences.types.bukkit;

import dev.melbezo.mint.preferences.PreferenceType;

import java.nio.charset.StandardCharsets;

import org.bukkit.Material;
import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class MaterialPreferenceType implements PreferenceType<Material> {

    @ApiStatus.AvailableSince("1.3")
    @Override
    public Material deserialize(byte[] object) {
        if (object == null || object.length == 0) {
            return Material.AIR;
        }
        String key = new String(object, StandardCharsets.UTF_8);
        try {
            // The match is exact and case-sensitive: the bytes of "STONE" give STONE, while
            // "stone" or a name with no constant lands in the catch and gives AIR.
            return Material.valueOf(key);
        } catch (IllegalArgumentException e) {
            return Material.AIR;
        }
    }

    @ApiStatus.AvailableSince("1.3")
    @Override
    public byte[] serialize(Material object) {
        if (object == null) {
            // Null is written as AIR's name, so it reads back as AIR rather than null.
            return Material.AIR.name().getBytes(StandardCharsets.UTF_8);
        }
        return object.name().getBytes(StandardCharsets.UTF_8);
    }

    @ApiStatus.AvailableSince("1.3")
    @Override
    public Class<Material> preferenceClass() {
        return Material.class;
    }
}
