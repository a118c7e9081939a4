package pv.jfcx;

/**
* Edit field for a date with its time, in the style of JPVDate.
*/

public class JPVDatePlus extends JPVDate
{ public JPVDatePlus()
  { super(JPVTable.DATE_PLUS);
  }
}
