/*
 * Converts ItemStack values to and from bytes using Bukkit's object streams, so an item written by
 * serialize can be read back by deserialize. I/O and class-lookup failures are caught rather than
 * thrown. An empty array stands in for null in both directions.
 */
package dev.melbezo.mint.preferences.types.bukkit;

import dev.melbezo.mint.preferences.PreferenceType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class ItemStackPreferenceType implements PreferenceType<ItemStack> {

    @ApiStatus.AvailableSince("1.3")
    @Override
    public ItemStack deserialize(byte[] object) {
        // An empty array is what serialize writes for null or on failure, so it maps back to null
        // here.
        if (object == null || object.length == 0) {
            return null;
        }
        try (ByteArrayInputStream bais = new ByteArrayInputStream(object);
             BukkitObjectInputStream bois = new BukkitObjectInputStream(bais)) {
            // Only the first object in the stream is read, and it must be an ItemStack as written
            // by serialize.
            return (ItemStack) bois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    @ApiStatus.AvailableSince("1.3")
    @Override
    public byte[] serialize(ItemStack object) {
        if (object == null) {
            return new byte[0];
        }
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             BukkitObjectOutputStream boos = new BukkitObjectOutputStream(baos)) {
            boos.writeObject(object);
            return baos.toByteArray();
        } catch (IOException e) {
            // On write failure the empty array is returned, which deserialize turns back into
            // null.
            return new byte[0];
        }
    }

    @ApiStatus.AvailableSince("1.3")
    @Override
    public Class<ItemStack> preferenceClass() {
        return ItemStack.class;
    }
}
