// Stand-in for the bookings service's v1 JSON API under /v1/json/: POST appointment books one,
// POST updateappointment changes it (by booking_id), GET availableslots gives a day's free hours
// for a staff, POST {module} of form fields keeps a record of another module (workspaces..) with an
// id, and GET {module} reads the stored records of a module (appointments, workspaces..), by
// {module less its last letter}_id or by the other fields given. Replies are
// {"response":{"status":"success","returnvalue":..}}.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import standin.ServicesStandIn.Reply;
import standin.ServicesStandIn.Request;

public class BookingsFamily
{
  private static final String PREFIX = "/v1/json/";

  static Reply handle(Request request, Store store) {
    String name = request.rest;
    String appointments = PREFIX + "appointments";
    Map<String, Object> fields = new LinkedHashMap<>(request.fields);
    if (request.method.equals("POST") && name.equals("appointment")) {
      Object customer = fields.get("customer_details");
      if (customer != null && customer.toString().trim().startsWith("{")) {
        fields.put("customer_details", new JSONObject(customer.toString()).toMap());
      }
      String id = store.add(appointments, fields);
      return success(store.update(appointments, id, Map.of("booking_id", id)));
    }
    if (request.method.equals("POST") && name.equals("updateappointment")) {
      Map<String, Object> booking = store.update(appointments, String.valueOf(fields.remove("booking_id")), fields);
      return booking != null ? success(booking) : Reply.json(200, Map.of("response", Map.of("status", "failure", "errormessage", "No such booking")));
    }
    if (request.method.equals("GET") && name.equals("availableslots")) {
      String day = request.param("selected_date") + " ";
      List<String> slots = new ArrayList<>();
      for (int hour = 9; hour <= 17; hour++) {
        slots.add(String.format("%02d:00", hour));
      }
      for (Map<String, Object> booking : store.list(appointments)) {
        String from = String.valueOf(booking.get("from_time"));
        if (from.startsWith(day) && String.valueOf(booking.get("staff_id")).equals(request.param("staff_id"))) {
          slots.remove(from.substring(day.length(), Math.min(from.length(), day.length() + 5)));
        }
      }
      return success(Map.of("data", slots));
    }
    if (request.method.equals("POST") && !name.isEmpty() && !name.contains("/")) {
      return success(store.get(PREFIX + name, store.add(PREFIX + name, fields)));
    }
    if (request.method.equals("GET") && !name.isEmpty() && !name.contains("/")) {
      List<Map<String, Object>> found = new ArrayList<>();
      for (Map<String, Object> record : store.list(PREFIX + name)) {
        boolean meets = true;
        for (Map.Entry<String, String> each : request.query.entrySet()) {
          String key = each.getKey().equals(name.substring(0, name.length() - 1) + "_id") ? "id" : each.getKey();
          meets &= each.getValue().equals(String.valueOf(record.get(key)));
        }
        if (meets) {
          found.add(record);
        }
      }
      return success(Map.of("data", found));
    }
    return Reply.json(400, ServicesStandIn.error("INVALID_URL_PATTERN", request.method + " " + request.path));
  }

  private static Reply success(Object returnValue) {
    return Reply.json(200, Map.of("response", Map.of("status", "success", "returnvalue", returnValue)));
  }
}
