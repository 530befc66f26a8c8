package com.zoho.deluge.collectionobject;

import com.zoho.deluge.DataTypes;
import com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The runtime's map: a HashMap whose text is JSON, nested maps and lists included.
 */
public class TSHashMap extends HashMap<String, Object>
{
  public TSHashMap() {
  }

  /**
   * The map of a JSON object's text; nested objects become TSHashMaps and arrays TSArrayLists.
   * Text that is not a JSON object throws org.json's JSONException.
   */
  public TSHashMap(String json) {
    putAll((Map<String, Object>) DataTypes.fromJSON(new JSONObject(json)));
  }

  @Override
  public String toString() {
    return DataTypes.toJSON(this, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY);
  }
}
