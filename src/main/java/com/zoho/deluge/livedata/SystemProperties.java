package com.zoho.deluge.livedata;

/**
 * System properties the host application gives the parser through ClientInterface.
 */
public class SystemProperties
{
}
