package com.zoho.workengine.services.integration;

import com.zoho.deluge.DataTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts the runtime's maps and lists to org.json values and back, nested values included.
 */
public class Conversion
{
  /**
   * Keys become text and null values JSONObject.NULL; nested maps and collections are converted.
   */
  public static JSONObject convertMapToJSON(Map map) {
    JSONObject json = new JSONObject();
    for (Object key : map.keySet()) {
      json.put(String.valueOf(key), toJSONValue(map.get(key)));
    }
    return json;
  }

  public static JSONArray convertListToJSON(List list) {
    JSONArray json = new JSONArray();
    for (Object element : list) {
      json.put(toJSONValue(element));
    }
    return json;
  }

  /**
   * A TSHashMap of the object: nested objects become TSHashMaps, arrays TSArrayLists and JSON null
   * null.
   */
  public static Map<String, Object> jsonToMap(JSONObject json) {
    return (Map<String, Object>) DataTypes.fromJSON(json);
  }

  public static Map<String, Object> toMap(JSONObject json) {
    return jsonToMap(json);
  }

  private static Object toJSONValue(Object value) {
    if (value instanceof Map) {
      return convertMapToJSON((Map) value);
    }
    if (value instanceof Collection) {
      return convertListToJSON(new ArrayList<Object>((Collection) value));
    }
    return value == null ? JSONObject.NULL : value;
  }
}
