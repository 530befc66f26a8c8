package com.adventnet.workengine.util;

import com.adventnet.iam.security.SecurityUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the replies of the desk and reports services into maps and lists. A reply that cannot be
 * parsed is logged and gives what was read of it (an empty result).
 *
 * The replies, as these readers expect them (the services' formats are inferred from the calls):
 *
 * updaterecord reads an XML reply and keeps the text (trimmed) of: each "code" and "message"
 * element; each "fl"/"FL" element under its "val" attribute; each "column" element under its
 * "name" attribute; and each element named like one of the required nodes (case ignored) under
 * the required spelling. Where a key comes again, the last one wins.
 *   desk add:     <response uri="/api/xml/cases/addrecords"><result><message>Record(s) added successfully</message>
 *                 <recorddetail><fl val="id">1001</fl><fl val="Subject">Printer jam</fl></recorddetail></result></response>
 *                 gives {message=Record(s) added successfully, id=1001, Subject=Printer jam}
 *   desk by id:   <response uri="/api/xml/cases/getrecordsbyid"><result><Cases><row no="1"><fl val="id">1001</fl>
 *                 <fl val="Subject">Printer jam</fl></row></Cases></result></response> gives {id=1001, Subject=Printer jam}
 *   reports add:  <response uri="/api/a@b.c/Sales/Orders" action="ADDROW"><result><row><column name="Region">East</column>
 *                 <column name="Amount">10</column></row></result></response> gives {Region=East, Amount=10}
 *   reports delete, required node "deletedrows":
 *                 <response uri="/api/a@b.c/Sales/Orders" action="DELETE"><result><message>Deleted rows</message>
 *                 <deletedrows>2</deletedrows></result></response> gives {message=Deleted rows, deletedrows=2}
 *   any error:    <response uri="/api/xml/cases/addrecords"><error><code>4832</code><message>Invalid portal</message></error></response>
 *                 gives {code=4832, message=Invalid portal}
 *
 * getUpdateResponse reads an XML reply and keeps every element that holds only text, under its
 * own name; a name that comes more than once gathers its texts in a list, in document order.
 *   reports update: <response uri="/api/a@b.c/Sales/Orders" action="UPDATE"><result><updatedColumns><column>Region</column>
 *                   <column>Amount</column></updatedColumns><updatedRows>2</updatedRows><message>Updated</message></result></response>
 *                   gives {column=[Region, Amount], updatedRows=2, message=Updated}
 *   errors read as for updaterecord: {code=..., message=...}
 *
 * getJSONAsList reads a JSON reply with a name key and a value key (the desk's "val" and
 * "content"): each array of objects that all hold both keys is one record, a map of name to value,
 * added to the list in order (a lone such object is a record of one field); an "error" object is
 * added as a map of its values.
 *   desk records: {"response":{"uri":"/api/json/cases/getrecords","result":{"Cases":{"row":[
 *                 {"no":"1","fl":[{"val":"id","content":"1001"},{"val":"Subject","content":"Printer jam"}]},
 *                 {"no":"2","fl":[{"val":"id","content":"1002"},{"val":"Subject","content":"No toner"}]}]}}}}
 *                 gives [{id=1001, Subject=Printer jam}, {id=1002, Subject=No toner}]
 *   no records:   {"response":{"uri":"/api/json/cases/getrecords","nodata":{"code":"4422","message":"No records"}}} gives []
 *   error:        {"response":{"uri":"/api/json/cases/getrecords","error":{"code":"4832","message":"Invalid portal"}}}
 *                 gives [{code=4832, message=Invalid portal}]
 */
public class InvokeAPI
{
  private static final Logger LOGGER = Logger.getLogger(InvokeAPI.class.getName());

  public static HashMap updaterecord(String response) {
    return updaterecord(response, null);
  }

  public static HashMap updaterecord(String response, List<String> requiredNodes) {
    HashMap<String, Object> values = new HashMap<>();
    for (Element element : parseElements(response)) {
      String name = element.getTagName();
      String text = element.getTextContent().trim();
      if (name.equals("code") || name.equals("message")) {
        values.put(name, text);
      }
      else if (name.equalsIgnoreCase("fl") && element.hasAttribute("val")) {
        values.put(element.getAttribute("val"), text);
      }
      else if (name.equals("column") && element.hasAttribute("name")) {
        values.put(element.getAttribute("name"), text);
      }
      if (requiredNodes != null) {
        for (String required : requiredNodes) {
          if (name.equalsIgnoreCase(required)) {
            values.put(required, text);
          }
        }
      }
    }
    return values;
  }

  public static HashMap getUpdateResponse(String response) {
    HashMap<String, Object> values = new HashMap<>();
    for (Element element : parseElements(response)) {
      if (!holdsOnlyText(element)) {
        continue;
      }
      String name = element.getTagName();
      String text = element.getTextContent().trim();
      Object seen = values.get(name);
      if (seen instanceof List) {
        ((List<Object>) seen).add(text);
      }
      else if (seen != null) {
        values.put(name, new ArrayList<>(List.of(seen, text)));
      }
      else {
        values.put(name, text);
      }
    }
    return values;
  }

  /**
   * keys holds the name key and the value key; the records are added to list, which is returned.
   */
  public static Object getJSONAsList(String json, ArrayList list, List keys) {
    try {
      collectRecords(new JSONTokener(json).nextValue(), list, String.valueOf(keys.get(0)), String.valueOf(keys.get(1)));
    }
    catch (Exception e) {
      LOGGER.log(Level.SEVERE, "The reply is not the JSON expected", e);
    }
    return list;
  }

  private static void collectRecords(Object node, List list, String nameKey, String valueKey) {
    if (node instanceof JSONArray) {
      JSONArray array = (JSONArray) node;
      boolean fields = !array.isEmpty();
      for (Object element : array) {
        fields &= element instanceof JSONObject && ((JSONObject) element).has(nameKey) && ((JSONObject) element).has(valueKey);
      }
      if (fields) {
        HashMap<String, Object> record = new HashMap<>();
        for (Object element : array) {
          Object value = ((JSONObject) element).get(valueKey);
          record.put(((JSONObject) element).get(nameKey).toString(), JSONObject.NULL.equals(value) ? null : value);
        }
        list.add(record);
        return;
      }
      for (Object element : array) {
        collectRecords(element, list, nameKey, valueKey);
      }
    }
    else if (node instanceof JSONObject && ((JSONObject) node).has(nameKey) && ((JSONObject) node).has(valueKey)) {
      collectRecords(new JSONArray().put(node), list, nameKey, valueKey);
    }
    else if (node instanceof JSONObject) {
      JSONObject object = (JSONObject) node;
      for (String key : object.keySet()) {
        if (key.equals("error") && object.get(key) instanceof JSONObject) {
          list.add(new HashMap<>(object.getJSONObject(key).toMap()));
        }
        else {
          collectRecords(object.get(key), list, nameKey, valueKey);
        }
      }
    }
  }

  /**
   * All elements of the XML text in document order; none when the text is not XML.
   */
  private static List<Element> parseElements(String xml) {
    List<Element> elements = new ArrayList<>();
    try {
      NodeList all = SecurityUtil.getDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("*");
      for (int i = 0; i < all.getLength(); i++) {
        elements.add((Element) all.item(i));
      }
    }
    catch (Exception e) {
      LOGGER.log(Level.SEVERE, "The reply is not XML", e);
    }
    return elements;
  }

  private static boolean holdsOnlyText(Element element) {
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        return false;
      }
    }
    return true;
  }
}
