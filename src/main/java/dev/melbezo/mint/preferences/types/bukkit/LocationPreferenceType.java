package dev.melbezo.mint.preferences.types.bukkit;

import dev.melbezo.mint.preferences.PreferenceType;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.ApiStatus;

/**
 * A PreferenceType for {@link Location} that serializes locations using only numbers
 * (coordinates and world UUID).
 *
 * <p>This implementation stores locations without requiring any string data:
 * <ul>
 *   <li>World UUID (as 2 long values)</li>
 *   <li>X, Y, Z coordinates (as double values)</li>
 *   <li>Yaw and Pitch (as float values)</li>
 * </ul>
 *
 * <p>Total size: 48 bytes (16 bytes for UUID + 24 bytes for doubles + 8 bytes for floats)
 *
 * @see PreferenceType
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class LocationPreferenceType implements PreferenceType<Location> {

    @ApiStatus.AvailableSince("1.3")
    @Override
    public Location deserialize(byte[] object) {
        if (object == null || object.length < 48) {
            return new Location(null, 0, 0, 0);
        }

        ByteBuffer bb = ByteBuffer.wrap(object);

        // Read world UUID
        long msb = bb.getLong();
        long lsb = bb.getLong();
        UUID worldUuid = new UUID(msb, lsb);
        World world = Bukkit.getWorld(worldUuid);

        // Read coordinates
        double x = bb.getDouble();
        double y = bb.getDouble();
        double z = bb.getDouble();

        // Read rotation
        float yaw = bb.getFloat();
        float pitch = bb.getFloat();

        return new Location(world, x, y, z, yaw, pitch);
    }

    @ApiStatus.AvailableSince("1.3")
    @Override
    public byte[] serialize(Location object) {
        if (object == null) {
            // Return empty location data
            ByteBuffer bb = ByteBuffer.allocate(48);
            bb.putLong(0L);
            bb.putLong(0L);
            bb.putDouble(0.0);
            bb.putDouble(0.0);
            bb.putDouble(0.0);
            bb.putFloat(0.0f);
            bb.putFloat(0.0f);
            return bb.array();
        }

        ByteBuffer bb = ByteBuffer.allocate(48);

        // Write world UUID (as 2 longs)
        World world = object.getWorld();
        if (world != null) {
            UUID worldUid = world.getUID();
            bb.putLong(worldUid.getMostSignificantBits());
            bb.putLong(worldUid.getLeastSignificantBits());
        } else {
            // Null world
            bb.putLong(0L);
            bb.putLong(0L);
        }

        // Write coordinates
        bb.putDouble(object.getX());
        bb.putDouble(object.getY());
        bb.putDouble(object.getZ());

        // Write rotation
        bb.putFloat(object.getYaw());
        bb.putFloat(object.getPitch());

        return bb.array();
    }

    @ApiStatus.AvailableSince("1.3")
    @Override
    public Class<Location> preferenceClass() {
        return Location.class;
    }
}
