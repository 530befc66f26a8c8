/*
 * Tests the chat client against a local chat service that keeps every message together with its
 * query parameters and Authorization header. Messages are sent as user, admin or bot to channels,
 * chats, bots and users, and the tests also cover edits, bot calls, records, extension properties,
 * auth selection and the upload size limit. After each send, assertKept reads back through kept
 * and lastKept what the service stored at that target and compares the text or first file name and
 * the auth parts. setUp puts the user ticket into the host's extra details before each test: user
 * sends carry it as "ticket", admin sends carry a bearer header, and DRE_TICKET_TYPE or a
 * connection changes the form.
 */
package com.zoho.workengine.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static standin.StandIns.map;
import static standin.StandIns.tsMap;

import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.FunctionsUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.StandIns;

class ZohoChatTest
{
  /**
   * Expected auth for user sends; the value must match the one setUp stores.
   */
  private static final Map<String, Object> USER = Map.of("ticket", "user-ticket");
  /**
   * Expected auth for admin sends, folded in from the Authorization header by assertKept.
   */
  private static final Map<String, Object> ADMIN = Map.of("Authorization", "Bearer internal-token");
  private static final Map<String, Object> SUCCESS = Map.of("status", "success");
  private static final Map<String, Object> FAILURE = Map.of("status", "failure");

  private final HostStandIn host = StandIns.host();
  private final ZohoChat chat = StandIns.client(ZohoChat::new, host);

  @BeforeEach
  void setUp() {
    // User sends read this value, so it must be in place before any send in the test.
    host.getIntegrationExtraDetails().put("USER_AUTHENTICATION", "user-ticket");
  }

  @Test
  void channelAndChatMessagesAndFilesAreKeptWithTheirSendersAuth() throws Exception {
    chat.sendMessageAsUser("general", "hi");
    assertKept("channelsbyname/general", "hi", USER);
    chat.sendMessageAsAdmin("general", new TSCollection(tsMap("text", "notice")));
    assertKept("channelsbyname/general", "notice", ADMIN);
    // A file message is stored with a files list and is checked by its file name instead of text.
    chat.sendMessageAsUser("general", StandIns.file("a.txt", "content of " + "a.txt"));
    assertKept("channelsbyname/general", "a.txt", USER);
    // Two files go in one message; assertKept checks the first name and the next line counts both.
    chat.sendMessageAsAdmin("general", List.of(StandIns.file("b.txt", "content of " + "b.txt"), StandIns.file("c.txt", "content of " + "c.txt")));
    assertKept("channelsbyname/general", "b.txt", ADMIN);
    assertEquals(2, ((List) lastKept("channelsbyname/general").get("files")).size());
    // A chat id given as a Long or as a String reaches the same target, chats/7.
    chat.postToChat(7L, map("text", "hello"));
    assertKept("chats/7", "hello", USER);
    chat.postToChatAsAdmin("7", "from admin");
    assertKept("chats/7", "from admin", ADMIN);
    chat.postToChat("7", StandIns.file("d.txt", "content of " + "d.txt"));
    assertKept("chats/7", "d.txt", USER);
    chat.postToChatAsAdmin(7L, StandIns.file("e.txt", "content of " + "e.txt"));
    assertKept("chats/7", "e.txt", ADMIN);
  }

  @Test
  void botUserAndChannelAsBotMessagesAndFilesAreKept() throws Exception {
    chat.postToBot("helper", "hi");
    assertKept("bots/helper", "hi", USER);
    chat.postToBotAsAdmin("helper", "hi all");
    assertKept("bots/helper", "hi all", ADMIN);
    chat.postToBot("helper", StandIns.file("a.txt", "content of " + "a.txt"));
    assertKept("bots/helper", "a.txt", USER);
    chat.postToBotAsAdmin("helper", StandIns.file("b.txt", "content of " + "b.txt"));
    assertKept("bots/helper", "b.txt", ADMIN);
    chat.postToUser("1234", "hi");
    assertKept("buddies/1234", "hi", USER);
    chat.postToUser("1234", StandIns.file("c.txt", "content of " + "c.txt"));
    assertKept("buddies/1234", "c.txt", USER);
    // A bot posting to a channel adds bot_unique_name to the user's ticket.
    Map<String, Object> asBot = Map.of("ticket", "user-ticket", "bot_unique_name", "helper");
    chat.postToChannelAsBot("news", "helper", "posted");
    assertKept("channelsbyname/news", "posted", asBot);
    chat.postToChannelAsBot("news", "helper", StandIns.file("d.txt", "content of " + "d.txt"));
    assertKept("channelsbyname/news", "d.txt", asBot);
  }

  @Test
  void editMessageChangesTheKeptMessage() throws Exception {
    // postToChat returns the new message id, which the edit below needs.
    String id = (String) chat.postToChat("8", "draft").get("message_id");
    assertEquals(SUCCESS, chat.editMessage("8", id, "final"));
    assertKept("chats/8", "final", USER);
    TSArrayList lines = new TSArrayList();
    lines.addAll(List.of("a", "b"));
    // A list in a TSCollection is stored as JSON array text, here ["a","b"].
    assertEquals(SUCCESS, chat.editMessage("8", id, new TSCollection(lines)));
    assertKept("chats/8", "[\"a\",\"b\"]", USER);
    // An unknown message id gives the FAILURE map rather than an exception.
    assertEquals(FAILURE, chat.editMessage(8L, "9999", "lost"));
  }

  @Test
  void triggerBotCallIsKeptForTheBot() throws Exception {
    // The call id in the reply matches the stored call, whose query carries the user's ticket.
    String id = (String) chat.triggerBotCall("caller", map("user", "ann"), null).get("call_id");
    Map<String, Object> call = kept("bots/caller/calls").get(0);
    assertEquals(Arrays.asList(id, "ann", "user-ticket"), Arrays.asList(call.get("id"), call.get("user"), ((Map) call.get("query")).get("ticket")));
  }

  @Test
  void recordsAreCreatedFoundUpdatedAndDeleted() throws Exception {
    // create returns the new record's id under data.id.
    String id = (String) ((Map) chat.create("tasks", map("name", "Ann", "done", "no")).get("data")).get("id");
    chat.create("tasks", new TSCollection(tsMap("name", "Bo", "done", "no")));
    chat.update("tasks", Long.valueOf(id), map("done", "yes"));
    assertEquals(Map.of("id", id, "name", "Ann", "done", "yes"), chat.getRecordById("tasks", Long.valueOf(id)).get("data"));
    // The criteria string selects only Bo, whom the earlier update did not touch.
    chat.updateRecords("tasks", "name==\"Bo\"", map("done", "yes"));
    // Both records now have done == yes, so two are returned.
    assertEquals(2, ((List) chat.getRecords("tasks", Map.of("criteria", "done==yes")).get("data")).size());
    assertEquals(SUCCESS, chat.deleteRecord("tasks", Long.valueOf(id)));
    // Reading a deleted record gives the FAILURE map.
    assertEquals(FAILURE, chat.getRecordById("tasks", Long.valueOf(id)));
    assertEquals(SUCCESS, chat.deleteRecords("tasks", "name==\"Bo\""));
    // Without criteria every record is returned; after both deletes the list is empty.
    assertEquals(List.of(), chat.getRecords("tasks").get("data"));
  }

  @Test
  void extensionPropertiesAreSetReadAndDeleted() throws Exception {
    assertEquals(SUCCESS, chat.setExtensionProperties(map("theme", "dark", "size", "10")));
    // A single name returns just that key, while a list returns every named key.
    assertEquals(Map.of("theme", "dark"), chat.getExtensionProperties("theme").get("data"));
    assertEquals(Map.of("theme", "dark", "size", "10"), chat.getExtensionProperties(List.of("theme", "size")).get("data"));
    assertEquals(SUCCESS, chat.deleteExtensionProperty("theme"));
    // Reading a deleted property gives the FAILURE map.
    assertEquals(FAILURE, chat.getExtensionProperties("theme"));
    // With DRE_SERVICE_DETAILS set, properties are kept apart from earlier ones: reading theme and
    // size finds only theme = light, not the earlier size.
    host.getIntegrationExtraDetails().put("DRE_SERVICE_DETAILS", "{\"SERVICE_ID\":4,\"path_prefix\":\"/extensions/e1\"}");
    assertEquals(SUCCESS, chat.setExtensionProperties(map("theme", "light")));
    assertEquals(Map.of("theme", "light"), chat.getExtensionProperties(List.of("theme", "size")).get("data"));
  }

  @Test
  void connectionsAndEachTicketTypeReachTheRequest() throws Exception {
    chat.postToChat("9", "c", StandIns.CONNECTION);
    // A named connection replaces the user ticket with the connection's bearer token.
    assertKept("chats/9", "c", Map.of("Authorization", "Bearer standin-token"));
    // Ticket type 1 sends DRE_USER_TICKET as authtoken together with scope InternalAPI.
    host.getIntegrationExtraDetails().putAll(Map.of("DRE_TICKET_TYPE", "1", "DRE_USER_TICKET", "dre-ticket"));
    chat.postToChat("9", "1");
    assertKept("chats/9", "1", Map.of("authtoken", "dre-ticket", "scope", "InternalAPI"));
    host.getIntegrationExtraDetails().put("DRE_TICKET_TYPE", "2");
    chat.postToChat("9", "2");
    // Ticket type 2 sends the user ticket in an oauthtoken Authorization header.
    assertKept("chats/9", "2", Map.of("Authorization", "Zoho-oauthtoken user-ticket"));
    host.getIntegrationExtraDetails().put("DRE_TICKET_TYPE", "3");
    chat.postToChat("9", "3");
    // Ticket type 3 sends the user ticket as zapikey.
    assertKept("chats/9", "3", Map.of("zapikey", "user-ticket"));
  }

  @Test
  void uploadsOf50MBOrMoreAreNotSent() throws Exception {
    File big = StandIns.file("big.bin", "content of " + "big.bin");
    // Exactly 50 * 1024 * 1024 = 52,428,800 bytes is already refused, so the limit excludes 50MB
    // itself.
    big.setContentByteArray(new byte[50 * 1024 * 1024]);
    assertEquals(Map.of("status", "failure", "message", "Total file size must be lesser than 50MB"), chat.postToUser("5678", big));
    // A refused upload leaves nothing stored at that target.
    assertEquals(List.of(), kept("buddies/5678/messages"));
  }

  @Test
  void aFlowConnectionsStaleTokenIsRefreshedAndSentOnce() throws Exception {
    host.addFlowConnection("flowconn", "Bearer x", "127.0.0.1");
    String id = (String) chat.postToChat("7006", "hello", "flowconn").get("message_id");
    // Only one message is stored, so the request after the token refresh does not post it twice.
    assertEquals(List.of(id), kept("chats/7006/messages").stream().map(message -> message.get("id")).toList());
    assertKept("chats/7006", "hello", Map.of("Authorization", "Bearer x"));
    // The retried call's own status decides the reply: a 404 is a failure.
    host.addFlowConnection("flowconn2", "Bearer x", "127.0.0.1");
    assertEquals(FAILURE, chat.editMessage("7006", "9999", "lost", "flowconn2"));
  }

  @Test
  void aConnectionForAnotherDomainIsRefused() {
    host.addConnection("elsewhere", "Bearer other", "example.com", Map.of());
    // A connection for example.com is refused with IntegrationException code 101 before posting.
    assertEquals(101, assertThrows(IntegrationException.class, () -> chat.postToChat("10", "hi", "elsewhere")).getCode());
  }

  /** Asserts the text (or first file name) of the message last kept for target, and its auth less the signature. */
  private static void assertKept(String target, String content, Map<String, Object> auth) throws Exception {
    Map<String, Object> kept = lastKept(target);
    Map<String, Object> sentAuth = new HashMap<>((Map) kept.get("query"));
    // The signature differs from request to request, so it is removed before comparing.
    sentAuth.remove("iscsignature");
    // The header is folded into the same map, so one expected map covers both query parameters and
    // header.
    if (kept.get("authorization") != null) {
      sentAuth.put("Authorization", kept.get("authorization"));
    }
    Object files = kept.get("files");
    // When files were sent, the first file's name is compared; otherwise the message text is.
    assertEquals(Arrays.asList(content, auth), Arrays.asList(files == null ? kept.get("text") : ((Map) ((List) files).get(0)).get("name"), sentAuth));
  }

  private static Map<String, Object> lastKept(String target) throws Exception {
    List<Map<String, Object>> messages = kept(target + "/messages");
    // The list is oldest first, so its last entry is the most recent send; an empty list makes get
    // throw.
    return messages.get(messages.size() - 1);
  }

  /** What the chat service kept under path, such as "chats/7/messages", oldest first. */
  private static List<Map<String, Object>> kept(String path) throws Exception {
    // The service reply is parsed with FunctionsUtil.tomap and its data list is returned.
    return (List) FunctionsUtil.tomap(StandIns.get("/api/v2/" + path)).get("data");
  }
}
