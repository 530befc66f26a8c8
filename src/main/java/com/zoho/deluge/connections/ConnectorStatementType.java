package com.zoho.deluge.connections;

/**
 * The kind of statement a connection's authentication is asked for.
 */
public enum ConnectorStatementType
{
  INTEGRATION_TASK,
  ZOHO_VAULT_MASTER_PASSWORD_CONNECTOR
}
