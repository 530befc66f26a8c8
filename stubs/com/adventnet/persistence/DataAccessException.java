// Stand-in for the DataAccessException of an outside persistence library (a failed read or write),
// which this project does not ship; the parser's ClientInterface only declares it.
package com.adventnet.persistence;

public class DataAccessException extends Exception
{
}
