// Stand-in for the calendar service's event writes: POST /api/private/json/addEvent (form with
// calName and the split date fields) and POST /api/v1/calendars/{uid}/events (form). Each event
// is kept under its calendar and replied as {"events":[event]}.
package standin;

import java.util.List;
import java.util.Map;

import standin.ServicesStandIn.Reply;
import standin.ServicesStandIn.Request;

public class CalendarFamily
{
  static Reply handle(Request request, Store store) {
    String[] parts = request.restParts();
    String calendar = null;
    if (request.path.equals("/api/private/json/addEvent")) {
      calendar = request.param("calName");
    } else if (parts.length == 2 && parts[1].equals("events")) {
      calendar = parts[0];
    }
    if (!request.method.equals("POST") || calendar == null) {
      return Reply.json(400, ServicesStandIn.error("INVALID_URL_PATTERN", request.method + " " + request.path));
    }
    String events = "/calendar/" + calendar + "/events";
    return Reply.json(200, Map.of("events", List.of(store.get(events, store.add(events, request.fields)))));
  }
}
