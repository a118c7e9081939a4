package pv.jfcx;

import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;

/**
* Edit field for a Double shown in the locale's currency format; it reads the text with or
* without the currency sign.
*/

public class JPVCurrency extends JPVNumeric
{ Format format()
  { return PVTableRenderer.format(JPVTable.CURRENCY, 0, locale());
  }

  /**
   * Spaces and the characters of the locale's currency symbol also pass, so currency text can be
   * typed or pasted.
   */
  boolean accept(char p_c)
  { return super.accept(p_c) || Character.isSpaceChar(p_c) || new DecimalFormatSymbols(locale()).getCurrencySymbol().indexOf(p_c) >= 0;
  }

  public Object getValue()
  { Object o = super.getValue();

    // A null from the currency format with non-blank text may mean the sign is missing, so the
    // plain number format is tried next.
    if (o != null || getText().trim().length() == 0)
      return o;

    try// without the currency sign
    { return new Double(NumberFormat.getNumberInstance(locale()).parse(getText().trim()).doubleValue());
    }
    catch (ParseException e)
    { return null;
    }
  }
}
