package pv.jfcx;

import java.text.DecimalFormatSymbols;
import java.text.Format;

/**
* Edit field for numbers. m_formatFlags bits 22-24 choose the class of the value: 0 Double,
* 1 Byte, 2 Long, 4 Integer, 5 Short, 6 Float, 7 the digits as a String. With m_editFlags bit
* 0x8000000 no decimal separator is taken.
*/

public class JPVNumeric extends JPVEdit
{ int valueClass()
  { return (m_formatFlags >> 22) & 7;
  }

  Format format()
  { int c = valueClass();

    // Class 7 uses the text format, 0 and 6 the decimal format, and every other class the integer
    // format.
    return PVTableRenderer.format(c == 7 ? JPVTable.NUMERIC_TEXT : c == 0 || c == 6 ? JPVTable.DOUBLE : JPVTable.LONG, 0, locale());
  }

  // only characters that can make a number: digits, one leading minus sign, one decimal separator
  boolean accept(char p_c)
  { DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale());
    String s = getText();

    // the text that stays beside the typed character
    s = s.substring(0, getSelectionStart()) + s.substring(getSelectionEnd());

    if (Character.isDigit(p_c))
      return true;

    // A second minus sign or separator is refused because it is already in the remaining text.
    // Class 7 takes digits only.
    if (valueClass() == 7 || s.indexOf(p_c) >= 0)
      return false;

    return p_c == dfs.getMinusSign() && getSelectionStart() == 0 || p_c == dfs.getDecimalSeparator() && (m_editFlags & 0x8000000) == 0;
  }

  public Object getValue()
  { Object o = super.getValue();

    // Blank text gives null for every class.
    if (getText().trim().length() == 0)
      return null;

    if (!(o instanceof Number))
      return o;

    Number n = (Number)o;

    // Narrowing follows Java's primitive conversions, so 300 as a Byte becomes 44; class 3 falls
    // to Double.
    switch (valueClass())
    { case 1:
        return new Byte(n.byteValue());

      case 2:
        return new Long(n.longValue());

      case 4:
        return new Integer(n.intValue());

      case 5:
        return new Short(n.shortValue());

      case 6:
        return new Float(n.floatValue());

      default:
        return new Double(n.doubleValue());
    }
  }
}
