/*
 * Tests the preference service and its value types against one StandIn server started for the
 * class. It covers registering types and preferences, defaults and range checks, storage in
 * data.db, grouping by plug-in, and the serialize/deserialize round trip of each built-in and
 * Bukkit type. roundTrip serializes and then deserializes with the same type. The last test pins
 * the value each deserializer falls back to on bad, truncated, empty or null input.
 */
package dev.melbezo.mint;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melbezo.mint.preferences.Preference;
import dev.melbezo.mint.preferences.PreferenceService;
import dev.melbezo.mint.preferences.PreferenceType;
import dev.melbezo.mint.preferences.PreferenceTypes;
import dev.melbezo.mint.preferences.types.EnumPreferenceType;
import dev.melbezo.mint.preferences.types.PreferenceTypeFactory;
import dev.melbezo.mint.preferences.types.StringPreferenceType;
import dev.melbezo.mint.preferences.types.bukkit.BukkitPreferenceTypeFactory;
import dev.melbezo.mint.preferences.types.bukkit.BukkitPreferenceTypes;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Registry;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreferencesTest {
    /** The one world of the stand-in server. */
    static final UUID WORLD = UUID.nameUUIDFromBytes("world".getBytes(StandardCharsets.UTF_8));
    /**
     * Three bytes fed to deserializers to reach their fallback values.
     */
    static final byte[] BAD = {(byte) 0xff, 0x01, 0x02};

    @TempDir
    static Path folder;
    static StandIn server;
    static PreferenceService preferences;

    @BeforeAll
    static void start() throws Exception {
        server = new StandIn(folder, null);
        preferences = Mint.PREFERENCE_SERVICE.get();
    }

    @Test
    void typesAreRegisteredOnceAndFoundByClass() {
        // A String type is already registered, so a second one is refused.
        assertThrows(IllegalArgumentException.class, () -> preferences.registerType(new StringPreferenceType()));
        // getType returns the very instance PreferenceTypes hands out, and empty for a class with
        // no type.
        assertSame(PreferenceTypes.INTEGER(), preferences.getType(Integer.class).orElseThrow());
        assertEquals(Optional.empty(), preferences.getType(Thread.class));
    }

    @Test
    void valuesDefaultWhenUnsetAreStoredInDataDbAndNumericRangesHold() {
        Plugin plugin = new Plugin(Component.text("Other"), "other");
        Preference<String> nickname = Preference.builder(plugin, "nickname", PreferenceTypes.STRING(), "none").build();
        Preference.Numeric<Double> speed = Preference.Numeric.builder(plugin, "speed", PreferenceTypes.DOUBLE(), 1.0)
            .range(0.5, 2.0).build();
        preferences.register(nickname);
        preferences.register(speed);
        UUID sam = server.player("sam").getUniqueId();

        // While unset, get returns the builder's default.
        assertEquals("none", preferences.get(sam, nickname));
        preferences.set(sam, nickname, "Sammy");
        assertEquals("Sammy", preferences.get(sam, nickname));
        // set writes through to data.db under namespace:key, read back as text.
        assertEquals(Optional.of("Sammy"), server.stored(sam, "other:nickname"));

        // 2.5 and 0.1 lie outside 0.5..2.0 and are rejected, while the bound 2.0 itself is
        // accepted, so the range is inclusive.
        assertThrows(IllegalArgumentException.class, () -> preferences.set(sam, speed, 2.5));
        assertThrows(IllegalArgumentException.class, () -> preferences.set(sam, speed, 0.1));
        preferences.set(sam, speed, 2.0);
        assertEquals(2.0, preferences.get(sam, speed));
        // A default of 0 outside its own range of 1..3 fails at build time.
        assertThrows(IllegalArgumentException.class,
            () -> Preference.Numeric.builder(plugin, "bad", PreferenceTypes.INTEGER(), 0).range(1, 3).build());
    }

    @Test
    void aPluginsPreferencesAreListedGroupedByType() {
        Plugin plugin = new Plugin(Component.text("Grouped"), "grouped");
        Preference<String> title = Preference.builder(plugin, "title", PreferenceTypes.STRING(), "").build();
        Preference<Boolean> sound = Preference.builder(plugin, "sound", PreferenceTypes.BOOLEAN(), true).build();
        Preference<Integer> size = Preference.builder(plugin, "size", PreferenceTypes.INTEGER(), 1).build();
        Preference<Boolean> music = Preference.builder(plugin, "music", PreferenceTypes.BOOLEAN(), true).build();
        List.of(title, sound, size, music).forEach(preferences::register);

        // The preferences come back grouped by type: the booleans sound and music in registration
        // order, then the integer, then the string. They were registered as title, sound, size,
        // music.
        assertEquals(List.of(sound, music, size, title), List.copyOf(preferences.getPreferencesByPlugin("grouped")));
        assertTrue(preferences.getPluginNamespaces().containsAll(List.of("mint", "grouped")));
        // An unknown namespace gives an empty collection.
        assertTrue(preferences.getPreferencesByPlugin("unknown").isEmpty());
    }

    @Test
    void preferenceTypesResolveEveryBuiltInType() {
        List<PreferenceType<?>> builtIn = List.of(PreferenceTypes.STRING(), PreferenceTypes.INTEGER(),
            PreferenceTypes.LONG(), PreferenceTypes.FLOAT(), PreferenceTypes.DOUBLE(), PreferenceTypes.BOOLEAN(),
            PreferenceTypes.SHORT(), PreferenceTypes.BYTE(), PreferenceTypes.CHARACTER(), PreferenceTypes.UUID());
        List<Class<?>> classes = List.of(String.class, Integer.class, Long.class, Float.class, Double.class,
            Boolean.class, Short.class, Byte.class, Character.class, UUID.class);
        // The two lists are index-aligned, so the i-th type must report the i-th class.
        for (int i = 0; i < builtIn.size(); i++) {
            assertEquals(classes.get(i), builtIn.get(i).preferenceClass());
        }
        // The string-list type reports the raw List class.
        assertEquals(List.class, PreferenceTypes.STRING_LIST().preferenceClass());
    }

    /**
     * Serializes and then deserializes with the same type, so equality afterwards means nothing
     * was lost.
     */
    private static <T> T roundTrip(PreferenceType<T> type, T value) {
        return type.deserialize(type.serialize(value));
    }

    @Test
    void everyTypeRoundTripsItsValues() {
        // The values test edges: non-ASCII text, the integer extremes, negatives, and an empty
        // string inside a list.
        assertEquals("grüße", roundTrip(PreferenceTypes.STRING(), "grüße"));
        assertEquals(Integer.MIN_VALUE, roundTrip(PreferenceTypes.INTEGER(), Integer.MIN_VALUE));
        assertEquals(Long.MAX_VALUE, roundTrip(PreferenceTypes.LONG(), Long.MAX_VALUE));
        assertEquals(-1.5f, roundTrip(PreferenceTypes.FLOAT(), -1.5f));
        assertEquals(Math.PI, roundTrip(PreferenceTypes.DOUBLE(), Math.PI));
        assertEquals(true, roundTrip(PreferenceTypes.BOOLEAN(), true));
        assertEquals((short) -300, roundTrip(PreferenceTypes.SHORT(), (short) -300));
        assertEquals((byte) -7, roundTrip(PreferenceTypes.BYTE(), (byte) -7));
        assertEquals('ß', roundTrip(PreferenceTypes.CHARACTER(), 'ß'));
        UUID id = UUID.randomUUID();
        assertEquals(id, roundTrip(PreferenceTypes.UUID(), id));
        assertEquals(List.of("a", "", "ç"), roundTrip(PreferenceTypes.STRING_LIST(), List.of("a", "", "ç")));

        assertEquals(Material.DIAMOND, roundTrip(BukkitPreferenceTypes.material(), Material.DIAMOND));
        // The location is compared field by field: world UID against WORLD, then x, y, z, yaw and
        // pitch, with y given as 64 and read back as 64.0.
        Location where = roundTrip(BukkitPreferenceTypes.location(), new Location(Bukkit.getWorld(WORLD), 1.5, 64, -3, 90f, -10f));
        assertEquals(List.of(WORLD, 1.5, 64.0, -3.0, 90f, -10f),
            List.of(where.getWorld().getUID(), where.getX(), where.getY(), where.getZ(), where.getYaw(), where.getPitch()));
        // ItemStack equality includes the amount of 12.
        assertEquals(new ItemStack(Material.STONE, 12), roundTrip(BukkitPreferenceTypes.itemStack(), new ItemStack(Material.STONE, 12)));
        assertEquals(EntityType.ZOMBIE, roundTrip(BukkitPreferenceTypes.entityType(), EntityType.ZOMBIE));
        assertEquals(Particle.HEART, roundTrip(BukkitPreferenceTypes.particle(), Particle.HEART));
        // Enums round-trip through both the plain and the Bukkit factory, and a registry-backed
        // type is built from Registry.ENTITY_TYPE.
        assertEquals(DayOfWeek.FRIDAY, roundTrip(PreferenceTypeFactory.enumType(DayOfWeek.class), DayOfWeek.FRIDAY));
        assertEquals(DayOfWeek.MONDAY, roundTrip(BukkitPreferenceTypeFactory.enumType(DayOfWeek.class), DayOfWeek.MONDAY));
        assertEquals(EntityType.CREEPER, roundTrip(
            BukkitPreferenceTypeFactory.registryType(Registry.ENTITY_TYPE, "entity_type", EntityType.class), EntityType.CREEPER));
    }

    @Test
    void badOrMissingBytesFallBackAsDocumented() {
        // A null byte array reads as the empty string.
        assertEquals("", PreferenceTypes.STRING().deserialize(null));
        // Given BAD, the numeric types fall back to zero.
        assertEquals(0, PreferenceTypes.INTEGER().deserialize(BAD));
        assertEquals(0L, PreferenceTypes.LONG().deserialize(BAD));
        assertEquals(0f, PreferenceTypes.FLOAT().deserialize(BAD));
        assertEquals(0.0, PreferenceTypes.DOUBLE().deserialize(BAD));
        // Empty input gives false, 0 and '\0' for the boolean, byte and character types.
        assertEquals(false, PreferenceTypes.BOOLEAN().deserialize(new byte[0]));
        assertEquals((short) 0, PreferenceTypes.SHORT().deserialize(BAD));
        assertEquals((byte) 0, PreferenceTypes.BYTE().deserialize(new byte[0]));
        assertEquals('\0', PreferenceTypes.CHARACTER().deserialize(new byte[0]));
        // The reverse holds too: '\0' serializes to an empty array, so it round-trips through its
        // own fallback.
        assertArrayEquals(new byte[0], PreferenceTypes.CHARACTER().serialize('\0'));
        assertEquals(new UUID(0, 0), PreferenceTypes.UUID().deserialize(BAD));
        // BAD yields an empty list. A two-string serialization cut short by one byte keeps the
        // complete first string and drops the broken second.
        assertEquals(List.of(), PreferenceTypes.STRING_LIST().deserialize(BAD));
        byte[] twoStrings = PreferenceTypes.STRING_LIST().serialize(List.of("one", "two"));
        assertEquals(List.of("one"), PreferenceTypes.STRING_LIST().deserialize(java.util.Arrays.copyOf(twoStrings, twoStrings.length - 1)));

        // Unreadable names fall back per type: AIR for materials, PIG for entity types and FLAME
        // for particles.
        assertEquals(Material.AIR, BukkitPreferenceTypes.material().deserialize("NOPE".getBytes(StandardCharsets.UTF_8)));
        // A BAD location has no world and zero coordinates, and a BAD item stack is null.
        Location nowhere = BukkitPreferenceTypes.location().deserialize(BAD);
        assertNull(nowhere.getWorld());
        assertEquals(0.0, nowhere.getX());
        assertNull(BukkitPreferenceTypes.itemStack().deserialize(BAD));
        assertEquals(EntityType.PIG, BukkitPreferenceTypes.entityType().deserialize("Not A Key".getBytes(StandardCharsets.UTF_8)));
        assertEquals(Particle.FLAME, BukkitPreferenceTypes.particle().deserialize("minecraft:nope".getBytes(StandardCharsets.UTF_8)));
        EnumPreferenceType<DayOfWeek> days = new EnumPreferenceType<>(DayOfWeek.class);
        // An unknown enum name reads as MONDAY, and serializing null writes MONDAY's name.
        assertEquals(DayOfWeek.MONDAY, days.deserialize("SOMEDAY".getBytes(StandardCharsets.UTF_8)));
        assertEquals("MONDAY", new String(days.serialize(null), StandardCharsets.UTF_8));
    }
}
