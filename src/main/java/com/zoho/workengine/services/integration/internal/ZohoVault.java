/*
 * Derives a PBKDF2-HMAC-SHA256 key from a master password and a caller-given salt, and returns it
 * as lowercase hex. encryption_pbkdf2Encode checks the iteration count, gets the password through
 * getVaultMasterPassword from the named connection, derives a 256-bit key, and hex-encodes it with
 * convertBytesToHex. Only the connection interface is kept from the constructor arguments.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.Map;
import java.util.logging.Logger;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class ZohoVault {
    private static final Logger LOGGER = Logger.getLogger(ZohoVault.class.getName());
    private static final String MASTER_PASSWORD = "masterPassword";
    private static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA256";
    private static final int ITERATIONSTARTLIMIT = 1000;
    private static final int ITERATIONENDLIMIT = 310000;
    private ConnectionInterface connectionInterface;

    public ZohoVault(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
        this.connectionInterface = connectionInterface;
    }

    public Object encryption_pbkdf2Encode(String salt, Long iterations, String connectionLinkName) throws Exception {
        // The accepted range is 1000 to 310000 inclusive, and the limits are passed into the error
        // message. A null iterations value throws NullPointerException when it is unboxed here.
        if (iterations < ITERATIONSTARTLIMIT || iterations > ITERATIONENDLIMIT) {
            ErrorConstants.fileError(ErrorConstants.UNEXPECTED_VALUE, ErrorConstants.UNEXPECTED_VALUE_KEY, "vaultIterationLimitError", new String[]{String.valueOf(ITERATIONSTARTLIMIT), String.valueOf(ITERATIONENDLIMIT)}, -1);
        }
        String masterPassword=getVaultMasterPassword(connectionLinkName);
        byte[] encodedKey;
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
            // The salt is converted with the platform default charset. A 256-bit key is 32 bytes,
            // which becomes 64 hex characters.
            PBEKeySpec spec = new PBEKeySpec(masterPassword.toCharArray(), salt.getBytes(), Math.toIntExact(iterations), 256);
            SecretKey secretKey = keyFactory.generateSecret(spec);
            encodedKey = secretKey.getEncoded();
            return convertBytesToHex(encodedKey);
        } catch (Exception e) {
            // Derivation failures are reported through fileError with code 143 and the exception
            // message.
            ErrorConstants.fileError(143, "encryptionError", e.getMessage(), -1);
        }
        return null;
    }

    /**
     * Reads the "masterPassword" entry from the paramMap of the connection's authentication map,
     * requested with the master-password connector type. If the entry is absent, an
     * unsupported-connection error naming the link is reported.
     */
    private String getVaultMasterPassword(String connectionLinkName) throws Exception {
        Map<String, Object> authMap = this.connectionInterface.getAuthenticationMap("", null, connectionLinkName, null, true, false, null,null,null,null, ConnectorStatementType.ZOHO_VAULT_MASTER_PASSWORD_CONNECTOR);
        Map<String, String> paramMap = (Map<String, String>) authMap.get("paramMap");

        if (paramMap.containsKey(MASTER_PASSWORD)) {
            return paramMap.get(MASTER_PASSWORD);
        }
        ErrorConstants.fileError(143, "encryptionError", "unSupportedConnection", new String[]{connectionLinkName}, -1);
        return null;
    }

    /**
     * Writes two characters per byte, high nibble first. For byte 0xA5 (-91), (b & 0xF0) >>> 4 is
     * 10, giving 'a', and b & 0x0F is 5, giving "a5". The masks keep negative bytes from
     * sign-extending into an out-of-range index.
     */
    private static String convertBytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        for (byte b : bytes) {
            builder.append(hexDigits[(b & 0xF0) >>> 4]);
            builder.append(hexDigits[b & 0x0F]);
        }
        return builder.toString();
    }
}
