package com.zoho.deluge.collectionobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.deluge.util.FunctionsUtil;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TSHashMapTest
{
  /** JSON read into the collections writes back as JSON that reads into equal collections. */
  @Test
  void jsonRoundTripKeepsNestedValues() {
    String json = "{\"name\":\"say \\\"hi\\\"\",\"tags\":[\"x\",{\"gone\":null,\"ok\":true}],\"inner\":{\"count\":2,\"ratio\":1.5}}";
    TSHashMap map = new TSHashMap(json);
    Map nested = (Map) ((List) map.get("tags")).get(1);
    assertTrue(nested instanceof TSHashMap && map.get("inner") instanceof TSHashMap && map.get("tags") instanceof TSArrayList);
    assertTrue(nested.containsKey("gone") && map.toString().contains("\"gone\":null"));
    assertEquals(map, new TSHashMap(map.toString()));

    List list = FunctionsUtil.tolist("[1,[\"a\",null],{\"k\":[]}]");
    assertEquals("[1,[\"a\",null],{\"k\":[]}]", list.toString());
  }
}
