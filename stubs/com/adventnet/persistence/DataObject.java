// Stand-in for the DataObject type of an outside persistence library (a set of rows to be
// written), which this project does not ship; the parser's ClientInterface only names it.
package com.adventnet.persistence;

public interface DataObject
{
}
