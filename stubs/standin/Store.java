// Stand-in (part of ServicesStandIn) for the data kept by the remote services: the records that
// requests write, kept per path with an id, read back, updated and removed.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store
{
  private final Map<String, Map<String, Map<String, Object>>> records = new HashMap<>();
  private long lastId = 1000;

  public synchronized String nextId() {
    return String.valueOf(++lastId);
  }

  public synchronized String add(String path, Map<String, Object> record) {
    return add(path, "id", record);
  }

  /**
   * Keeps a copy of the record under the path with a new id, which is also put in the record
   * under idKey, and returns the id.
   */
  public synchronized String add(String path, String idKey, Map<String, Object> record) {
    String id = nextId();
    Map<String, Object> copy = new LinkedHashMap<>(record);
    copy.put(idKey, id);
    put(path, id, copy);
    return id;
  }

  public synchronized void put(String path, String id, Map<String, Object> record) {
    records.computeIfAbsent(path, k -> new LinkedHashMap<>()).put(id, new LinkedHashMap<>(record));
  }

  /** A copy of the record, or null when the path holds none with this id. */
  public synchronized Map<String, Object> get(String path, String id) {
    Map<String, Object> record = records.getOrDefault(path, Map.of()).get(id);
    return record == null ? null : new LinkedHashMap<>(record);
  }

  /** Copies of the records under the path, oldest first. */
  public synchronized List<Map<String, Object>> list(String path) {
    List<Map<String, Object>> list = new ArrayList<>();
    for (Map<String, Object> record : records.getOrDefault(path, Map.of()).values()) {
      list.add(new LinkedHashMap<>(record));
    }
    return list;
  }

  /** Puts the changes into the stored record and returns a copy of it, or null when there is none. */
  public synchronized Map<String, Object> update(String path, String id, Map<String, Object> changes) {
    Map<String, Object> record = records.getOrDefault(path, Map.of()).get(id);
    if (record == null) {
      return null;
    }
    record.putAll(changes);
    return new LinkedHashMap<>(record);
  }

  /** Removes the record and returns it, or null when there was none. */
  public synchronized Map<String, Object> remove(String path, String id) {
    Map<String, Map<String, Object>> byId = records.get(path);
    return byId == null ? null : byId.remove(id);
  }
}
