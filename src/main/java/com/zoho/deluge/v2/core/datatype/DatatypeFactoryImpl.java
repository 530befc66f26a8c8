package com.zoho.deluge.v2.core.datatype;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A DatatypeFactory for a date format and a time zone id; null stands for the default format
 * (yyyy-MM-dd HH:mm:ss) and the JVM's time zone.
 */
public class DatatypeFactoryImpl implements DatatypeFactory
{
  public static final DatatypeFactory DATE_TIMEZONE_NULL_DATATYPE_FACTORY = new DatatypeFactoryImpl(null, null);

  private final String dateFormat;

  private final String timeZone;

  public DatatypeFactoryImpl(String dateFormat, String timeZone) {
    this.dateFormat = dateFormat == null ? "yyyy-MM-dd HH:mm:ss" : dateFormat;
    this.timeZone = timeZone;
  }

  @Override
  public String formatDate(Date date) {
    SimpleDateFormat format = new SimpleDateFormat(this.dateFormat);
    if (this.timeZone != null) {
      format.setTimeZone(TimeZone.getTimeZone(this.timeZone));
    }
    return format.format(date);
  }
}
