package com.zoho.deluge.util;

import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.error.ErrorConstants;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The runtime's toMap and toList of a text: JSON parsed into TSHashMap and TSArrayList, nested
 * values included. Null or blank text gives an empty collection; other text that is not a JSON
 * object (or array) raises the runtime's error (ExecutionException, code 130).
 */
public class FunctionsUtil
{
  public static Map tomap(String json) {
    if (json == null || json.isBlank()) {
      return new TSHashMap();
    }
    try {
      return (TSHashMap) DataTypes.fromJSON(new JSONObject(json));
    }
    catch (JSONException e) {
      ErrorConstants.fileError(ErrorConstants.UNEXPECTED_VALUE, ErrorConstants.UNEXPECTED_VALUE_KEY, "invalidJSON", new String[]{"object"}, -1);
      return null;
    }
  }

  /**
   * The same as tomap(json); the flags do not change the parsing.
   */
  public static Object tomap(String json, boolean flag, boolean isInvokeUrl) {
    return tomap(json);
  }

  public static List tolist(String json) {
    if (json == null || json.isBlank()) {
      return new TSArrayList();
    }
    try {
      return (TSArrayList) DataTypes.fromJSON(new JSONArray(json));
    }
    catch (JSONException e) {
      ErrorConstants.fileError(ErrorConstants.UNEXPECTED_VALUE, ErrorConstants.UNEXPECTED_VALUE_KEY, "invalidJSON", new String[]{"array"}, -1);
      return null;
    }
  }

  /**
   * The same as tolist(json); the flag does not change the parsing.
   */
  public static Object tolist(String json, boolean isInvokeUrl) {
    return tolist(json);
  }
}
