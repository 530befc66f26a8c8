package com.zoho.deluge.collectionobject;

import com.zoho.deluge.DataTypes;
import com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl;

import java.util.ArrayList;

/**
 * The runtime's list: an ArrayList whose text is JSON, nested maps and lists included. It is raw,
 * since the clients hand it to List parameters of any element type.
 */
public class TSArrayList extends ArrayList
{
  public TSArrayList() {
  }

  @Override
  public String toString() {
    return DataTypes.toJSON(this, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY);
  }
}
