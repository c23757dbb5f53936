package dev.melbezo.mint.preferences.types;

import dev.melbezo.mint.TypeKey;
import dev.melbezo.mint.preferences.PreferenceType;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.ApiStatus;

/**
 * A preference type for storing lists of strings.
 * <p>
 * This implementation stores lists of strings in a custom binary format that
 * includes the number of strings at the beginning, followed by pairs of
 * length and data for each string. This allows for efficient storage and
 * retrieval of string lists without external dependencies.
 */
@ApiStatus.Experimental
@ApiStatus.AvailableSince("1.3")
public final class StringListPreferenceType implements PreferenceType<List<String>> {

  /**
   * Deserializes a byte array to a list of strings.
   * <p>
   * The byte array format should contain:
   * <ul>
   *   <li>4 bytes: number of strings (integer)</li>
   *   <li>For each string:
   *     <ul>
   *       <li>4 bytes: length of the string (integer)</li>
   *       <li>N bytes: UTF-8 encoded string data</li>
   *     </ul>
   *   </li>
   * </ul>
   *
   * @param object the byte array to deserialize
   * @return the deserialized list of strings or an empty list if the array is invalid
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public List<String> deserialize(byte[] object) {
    if (object == null || object.length < 4) {
      return new ArrayList<>();
    }

    ByteBuffer bb = ByteBuffer.wrap(object);
    int count = bb.getInt();
    List<String> result = new ArrayList<>();

    for (int i = 0; i < count && bb.hasRemaining() && bb.remaining() >= 4; i++) {
      int length = bb.getInt();

      // Safety check for length
      if (length < 0 || bb.remaining() < length) {
        break;
      }

      byte[] bytes = new byte[length];
      bb.get(bytes);
      result.add(new String(bytes, StandardCharsets.UTF_8));
    }

    return result;
  }

  /**
   * Serializes a list of strings to a byte array.
   * <p>
   * The resulting byte array contains:
   * <ul>
   *   <li>4 bytes: number of strings (integer)</li>
   *   <li>For each string:
   *     <ul>
   *       <li>4 bytes: length of the string (integer)</li>
   *       <li>N bytes: UTF-8 encoded string data</li>
   *     </ul>
   *   </li>
   * </ul>
   *
   * @param object the list of strings to serialize
   * @return a byte array representing the list of strings
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  public byte[] serialize(List<String> object) {
    if (object == null || object.isEmpty()) {
      return ByteBuffer.allocate(4).putInt(0).array();
    }

    // Calculate total size needed
    int totalSize = 4; // For the count

    // First pass to calculate size
    for (String s : object) {
      if (s == null) {
        continue;
      }

      byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
      totalSize += 4 + bytes.length;
    }

    // Second pass to write data
    ByteBuffer bb = ByteBuffer.allocate(totalSize);
    bb.putInt(object.size());

    for (String s : object) {
      if (s == null) {
        continue;
      }

      byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
      bb.putInt(bytes.length);
      bb.put(bytes);
    }

    return bb.array();
  }

  /**
   * Returns the string list preference type.
   *
   * @return the List class
   */
  @Override
  @ApiStatus.AvailableSince("1.3")
  @SuppressWarnings("unchecked")
  public Class<List<String>> preferenceClass() {
    return (Class<List<String>>) (Class<?>) List.class;
  }

  /**
   * Provide List<String> type reference.
   */
  @Override
  @ApiStatus.AvailableSince("1.3.6")
  public TypeKey<List<String>> typeKey() {
    return new TypeKey<>() {
    };
  }
}
