/*
 * Checks the vault client's PBKDF2 encoding and its errors. The key uses the connection's
 * masterPassword as the password and the given salt, and is compared with a key computed by the
 * JDK. Iteration counts outside the allowed range, or a connection with no master password, raise
 * the runtime's ExecutionException.
 */
package com.zoho.workengine.services.integration.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.deluge.error.ExecutionException;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.StandIns;

class ZohoVaultTest
{
  private static ZohoVault vault(HostStandIn host) {
    return StandIns.client(ZohoVault::new, host);
  }

  @Test
  void keyIsDerivedFromTheConnectionsMasterPassword() throws Exception {
    PBEKeySpec spec = new PBEKeySpec("standin-master-password".toCharArray(), "salt-1".getBytes(StandardCharsets.UTF_8), 1000, 256);
    byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();

    // A 256-bit key prints as 64 hex digits; %064x keeps leading zeros, and signum 1 keeps the
    // BigInteger non-negative.
    assertEquals(String.format("%064x", new BigInteger(1, key)), vault(StandIns.host()).encryption_pbkdf2Encode("salt-1", 1000L, StandIns.CONNECTION));
  }

  @Test
  void iterationsOutsideTheLimitsOrNoMasterPasswordRaiseTheRuntimesErrors() {
    // Its properties map is empty, so this connection has no masterPassword.
    ZohoVault vault = vault(StandIns.host().addConnection("no_password", "Bearer x", "127.0.0.1", Map.of()));
    // The connection here does have a password, so only the count is at fault. 999 fails while
    // 1000 succeeds in the test above, which puts the lower bound at 1000.
    assertEquals(130, assertThrows(ExecutionException.class, () -> vault.encryption_pbkdf2Encode("s", 999L, StandIns.CONNECTION)).getCode());
    assertEquals(130, assertThrows(ExecutionException.class, () -> vault.encryption_pbkdf2Encode("s", 310001L, StandIns.CONNECTION)).getCode());
    // A valid count on the connection without a password fails with a different code from a bad
    // count.
    assertEquals(143, assertThrows(ExecutionException.class, () -> vault.encryption_pbkdf2Encode("s", 1000L, "no_password")).getCode());
  }
}
