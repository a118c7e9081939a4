package pv.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
* Converts cell values to the types PVTableModel compares and searches by.
*/

public class PVConvert
{ /**
   * Type 0 gives the value unchanged, 1 its text, 2 its text in one case, 3 a Double, 4 a Long,
   * 6 a Date and 7 a Boolean; other types give the value unchanged. null, or a value that cannot
   * be converted, gives null.
   */
  public static Object convert(Object p_o, int p_type)
  { if (p_o == null)
      return null;

    // Every value's toString is called, even for types that return the value unchanged.
    String s = p_o.toString().trim();

    try
    { switch (p_type)
      { case 1:
          return p_o.toString();

        case 2:// folded, so compareTo ignores the case
          // The case folding uses the default locale.
          return p_o.toString().toLowerCase();

        case 3:
          // Text such as "1e3" is read; text that fails, such as "1.5" read as a Long, gives null
          // through the NumberFormatException.
          return p_o instanceof Number ? new Double(((Number)p_o).doubleValue()) : Double.valueOf(s);

        case 4:
          return p_o instanceof Number ? new Long(((Number)p_o).longValue()) : Long.valueOf(s);

        case 6:

          if (p_o instanceof Date)
            return p_o;

          // A Number is taken as milliseconds since the epoch.
          if (p_o instanceof Number)
            return new Date(((Number)p_o).longValue());

          // the styles from FULL to SHORT, with and without the time
          for (int i = DateFormat.FULL; i <= DateFormat.SHORT; i++)
          { try
            { return DateFormat.getDateTimeInstance(i, i).parse(s);
            }
            catch (ParseException e)
            {}

            // For each style from FULL (0) to SHORT (3), date and time is tried before the date
            // alone, both in the default locale.
            try
            { return DateFormat.getDateInstance(i).parse(s);
            }
            catch (ParseException e)
            {}
          }

          return null;

        case 7:

          if (p_o instanceof Boolean)
            return p_o;

          // Text other than true or false, in any case, gives null.
          return s.equalsIgnoreCase("true") ? Boolean.TRUE : s.equalsIgnoreCase("false") ? Boolean.FALSE : null;

        default:
          return p_o;
      }
    }
    catch (NumberFormatException e)
    { return null;
    }
  }

  /**
   * Spreadsheet names: 0 gives "A", 25 "Z", 26 "AA".
   */
  public static String letters(int p_n)
  { StringBuffer sb = new StringBuffer();

    // For example, 27 gives "AB": 28 first yields 'B', then 1 yields 'A'. A negative number gives
    // "".
    for (p_n++; p_n > 0; p_n = (p_n - 1) / 26)
      sb.insert(0, (char)('A' + (p_n - 1) % 26));

    return sb.toString();
  }
}
