package com.zoho.deluge.collectionobject;

/**
 * A script's collection as the service clients receive it: it wraps a TSHashMap or a TSArrayList
 * (or nothing), and is neither a Map nor a List itself.
 */
public class TSCollection
{
  private final Object obj;

  public TSCollection(TSHashMap map) {
    this.obj = map;
  }

  public TSCollection(TSArrayList list) {
    this.obj = list;
  }

  /**
   * The wrapped TSHashMap or TSArrayList, or null.
   */
  public Object getObj() {
    return this.obj;
  }

  @Override
  public String toString() {
    return String.valueOf(this.obj);
  }
}
