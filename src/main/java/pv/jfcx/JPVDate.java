package pv.jfcx;

import java.text.DateFormat;
import java.text.Format;

/**
* Edit field for a Date. m_formatFlags bits 12-13 hold the java.text.DateFormat style, SHORT
* unless set otherwise.
*/

public class JPVDate extends JPVEdit
{ final int m_type;

  public JPVDate()
  { this(JPVTable.DATE);
  }

  // the cell type whose format the field takes
  JPVDate(int p_type)
  { m_type = p_type;
    // DateFormat.SHORT is 3, so both bits start set; another style must clear them before it is
    // OR-ed in.
    m_formatFlags |= DateFormat.SHORT << 12;
  }

  Format format()
  { return PVTableRenderer.format(m_type, (m_formatFlags >> 12) & 3, locale());
  }
}
