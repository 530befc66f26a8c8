// Stand-in for the outside security library the service clients use: an XML parser that refuses
// external entities, and the signature one service sends another to show a call comes from this
// program.
package com.adventnet.iam.security;

import com.adventnet.workengine.service.ClientServiceFactory;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SecurityUtil
{
  /**
   * A JDK DocumentBuilder with external entities, external DTDs and XInclude off; it keeps
   * whitespace text nodes.
   */
  public static DocumentBuilder getDocumentBuilder() {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setXIncludeAware(false);
      factory.setExpandEntityReferences(false);
      return factory.newDocumentBuilder();
    }
    catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * "time-signature": the current time in milliseconds and its HMAC-SHA256 (hex) under the ISC
   * signature key of the settings; null when no key is set.
   */
  public static String sign() {
    Object key = ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature();
    if (key == null) {
      return null;
    }
    String time = String.valueOf(System.currentTimeMillis());
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
      return time + "-" + HexFormat.of().formatHex(mac.doFinal(time.getBytes(StandardCharsets.UTF_8)));
    }
    catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }
}
