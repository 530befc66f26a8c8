// Stand-in for the Twilio-like SMS API (/2010-04-01/Accounts/{account}/Messages.json), part of
// ServicesStandIn: a message posted as a From/To/Body form is kept per account and answered 201
// with the stored message; a missing field is answered 400 with a message.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public class SmsFamily
{
  private SmsFamily() {
  }

  /**
   * POST {account}/Messages.json with From, To and Body stores the message under the account (any
   * account segment).
   */
  public static ServicesStandIn.Reply handle(ServicesStandIn.Request request, Store store) {
    String[] parts = request.restParts();
    String path = "/2010-04-01/Accounts/" + parts[0] + "/Messages";
    if (request.method.equals("POST") && parts.length == 2 && parts[1].equals("Messages.json")) {
      for (String field : new String[] { "To", "From", "Body" }) {
        String value = request.param(field);
        if (value == null || value.isEmpty()) {
          return ServicesStandIn.Reply.json(400, Map.of("code", 21604, "message", "A '" + field + "' parameter is required.", "status", 400));
        }
      }
      Map<String, Object> message = new LinkedHashMap<>();
      message.put("sid", "SM" + store.nextId());
      message.put("account_sid", parts[0]);
      message.put("from", request.param("From"));
      message.put("to", request.param("To"));
      message.put("body", request.param("Body"));
      message.put("status", "queued");
      store.put(path, (String) message.get("sid"), message);
      return ServicesStandIn.Reply.json(201, message);
    }
    return ServicesStandIn.Reply.json(405, Map.of("code", 20004, "message", "Method not allowed", "status", 405));
  }
}
