// Stand-in for the Row type of an outside persistence library (one table row), which this project
// does not ship; the parser's ClientInterface only names it.
package com.adventnet.persistence;

public interface Row
{
}
