package com.zoho.deluge.v2.core.engine.connection;

import com.zoho.deluge.connections.ConnectorStatementType;

import java.util.Map;

/**
 * The connections of the program that embeds the runtime: it implements this interface and hands
 * it in.
 */
public interface ConnectionInterface
{
  /**
   * Whether the connection may call the URL.
   */
  boolean isValidDomainUrl(String url, String connectionLinkName);

  /**
   * The authentication of a request made with the connection: "headerMap" (a Map of header names
   * to values), "urlString" (the URL to call) and "paramMap" (values such as a stored password).
   * The callers pass null for every Object parameter; the two flags and the service name are the
   * callers' as they give them, for the host to read.
   */
  Map<String, Object> getAuthenticationMap(String url, Object param2, String connectionLinkName, Object param4, boolean flag5, boolean flag6, String serviceName, Object param8, Object param9, Object param10, ConnectorStatementType statementType);

  /**
   * The headers that authenticate the program itself with one of its services.
   */
  Map<String, String> getInternalAuthenticationMap(String serviceName, String internalConnectionName);

  /**
   * The same, in a mutable map that may also hold "adminZuid", the id of the admin whose
   * authentication it is, when withAdmin is true.
   */
  Map<String, String> getInternalAuthenticationMap(String serviceName, String internalConnectionName, boolean withAdmin);

  /**
   * Whether the connection is one whose authentication can be renewed after a 401.
   */
  boolean isFlowConnection(String connectionLinkName);
}
