package com.zoho.deluge;

import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the runtime's values into JSON text and back.
 */
public class DataTypes
{
  /**
   * The map as JSON, nested maps and lists included, dates written by the factory. The date
   * format is the factory's own; the two middle arguments (always null) and the flag are not used.
   */
  public static String mapToString(Map map, String dateFormat, Object unused1, Object unused2, DatatypeFactory datatypeFactory, boolean flag) {
    return toJSON(map, datatypeFactory);
  }

  /**
   * The value as JSON: a Map is an object (keys as text, null values kept), any other Collection
   * an array, null is null, numbers and booleans are bare, a Date is text from the factory (its
   * toString without one), anything else is its toString as a JSON string.
   */
  public static String toJSON(Object value, DatatypeFactory datatypeFactory) {
    if (value instanceof Map) {
      StringBuilder json = new StringBuilder("{");
      for (Iterator<Map.Entry<?, ?>> it = ((Map) value).entrySet().iterator(); it.hasNext();) {
        Map.Entry<?, ?> entry = it.next();
        json.append(JSONObject.quote(String.valueOf(entry.getKey()))).append(':').append(toJSON(entry.getValue(), datatypeFactory));
        json.append(it.hasNext() ? "," : "");
      }
      return json.append('}').toString();
    }
    if (value instanceof Collection) {
      StringBuilder json = new StringBuilder("[");
      for (Iterator<?> it = ((Collection<?>) value).iterator(); it.hasNext();) {
        json.append(toJSON(it.next(), datatypeFactory)).append(it.hasNext() ? "," : "");
      }
      return json.append(']').toString();
    }
    if (value == null || value instanceof Number || value instanceof Boolean || value instanceof JSONObject || value instanceof JSONArray) {
      return JSONObject.valueToString(value);
    }
    if (value instanceof Date && datatypeFactory != null) {
      return JSONObject.quote(datatypeFactory.formatDate((Date) value));
    }
    return JSONObject.quote(value.toString());
  }

  /**
   * A value parsed by org.json as the runtime's value: an object becomes a TSHashMap, an array a
   * TSArrayList, JSON null null, nested values alike; anything else is returned as it is.
   */
  public static Object fromJSON(Object value) {
    if (value instanceof JSONObject) {
      JSONObject object = (JSONObject) value;
      TSHashMap map = new TSHashMap();
      for (String key : object.keySet()) {
        map.put(key, fromJSON(object.opt(key)));
      }
      return map;
    }
    if (value instanceof JSONArray) {
      TSArrayList list = new TSArrayList();
      for (Object element : (JSONArray) value) {
        list.add(fromJSON(element));
      }
      return list;
    }
    return JSONObject.NULL.equals(value) ? null : value;
  }
}
