package pv.jfcx;

/**
* Edit field for the time of day, as a Date.
*/

public class JPVTime extends JPVDate
{ public JPVTime()
  { super(JPVTable.TIME);
  }
}
