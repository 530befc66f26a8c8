package com.zoho.deluge.v2.core.datatype;

import java.util.Date;

/**
 * Writes the runtime's values as text in the application's date format and time zone.
 */
public interface DatatypeFactory
{
  String formatDate(Date date);
}
