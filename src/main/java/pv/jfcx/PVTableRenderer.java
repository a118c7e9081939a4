package pv.jfcx;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
* Cell renderer for {@link JPVTable JPVTable}. It shows a value in the format of its type,
* Boolean values as a check box and ImageIcon values as their icon. Colours, font and border
* set on the renderer win over the table's; left null they come from the table, and for the
* BUTTON type from the table header.
*/

public class PVTableRenderer extends JLabel implements TableCellRenderer
{ int m_type;

  // the values set on the renderer itself, null where the table's apply
  Color m_clrF;
  Color m_clrB;
  Font m_font;
  Border m_bdr;

  /**
   * The check box is made on the first Boolean value and reused for every later one.
   */
  transient JCheckBox m_check;
  // the format of the type for the locale it was made for
  transient Format m_fmt;
  /**
   * The locale is compared by reference, so the format is rebuilt whenever getLocale returns
   * another object.
   */
  transient Locale m_fmtLocale;

  /**
   * @param p_type the cell type, JPVTable.TEXT ... JPVTable.ICON
   */
  public PVTableRenderer(int p_type)
  { m_type = p_type;
    // Opaque so the cell background is painted. The alignment ranges below rely on the order of
    // the JPVTable type constants.
    setOpaque(true);

    // numbers right, the check box, icon and button-like cells centred
    if (p_type >= JPVTable.LONG && p_type <= JPVTable.CURRENCY)
      setHorizontalAlignment(RIGHT);
    else if (p_type >= JPVTable.BOOLEAN)
      setHorizontalAlignment(CENTER);
  }

  /**
   * The one choice of format for a cell type, used by the edit fields and the renderer alike;
   * null for the types shown as text.
   * @param p_style the java.text.DateFormat style of the date and time types
   */
  static Format format(int p_type, int p_style, Locale p_l)
  { switch (p_type)
    { case JPVTable.LONG: case JPVTable.INTEGER: case JPVTable.SHORT: case JPVTable.BYTE:
        return NumberFormat.getIntegerInstance(p_l);

      case JPVTable.FLOAT: case JPVTable.DOUBLE:
        return NumberFormat.getNumberInstance(p_l);

      case JPVTable.PERCENT:
        return NumberFormat.getPercentInstance(p_l);

      case JPVTable.CURRENCY:
        return NumberFormat.getCurrencyInstance(p_l);

      case JPVTable.DATE: case JPVTable.DATE_LONG:
        return DateFormat.getDateInstance(p_style, p_l);

      case JPVTable.DATE_PLUS: case JPVTable.DATE_LONG_PLUS:
        return DateFormat.getDateTimeInstance(p_style, p_style, p_l);

      case JPVTable.TIME:
        return DateFormat.getTimeInstance(p_style, p_l);

      default:
        return null;
    }
  }

  // a value in the format, or its text where there is none or it does not take the value; null as empty
  static String text(Format p_f, Object p_o)
  { try
    { if (p_f != null && p_o != null)
        return p_f.format(p_o);
    }
    catch (IllegalArgumentException e)
    {}

    // A null value shows as "", and a value the format rejects shows as its toString.
    return p_o == null ? "" : p_o.toString();
  }

  // the own values stay across updateUI, which installs the look and feel's through the setters
  public void updateUI()
  { Color f = m_clrF, b = m_clrB; Font t = m_font; Border d = m_bdr;

    // super.updateUI calls the overridden setters below, which would record the look and feel's
    // values as the renderer's own; saving and restoring around it prevents that.
    super.updateUI();

    m_clrF = f; m_clrB = b; m_font = t; m_bdr = d;
  }

  public void setForeground(Color p_c)
  { m_clrF = p_c;
    super.setForeground(p_c);
  }

  public void setBackground(Color p_c)
  { m_clrB = p_c;
    super.setBackground(p_c);
  }

  public void setFont(Font p_f)
  { m_font = p_f;
    super.setFont(p_f);
  }

  public void setBorder(Border p_b)
  { m_bdr = p_b;
    super.setBorder(p_b);
  }

  public Component getTableCellRendererComponent(JTable p_table, Object p_value, boolean p_selected, boolean p_focus, int p_row, int p_col)
  { JPVTable pv = p_table instanceof JPVTable ? (JPVTable)p_table : null;
    // The values set on the renderer win; the rest come from the table. For example, with
    // Background2Delta 2, rows 2-3 and 6-7 take Background2.
    Color fore = m_clrF, back = m_clrB;
    Font font = m_font;
    Border bdr = m_bdr;
    Icon icon = null;
    String text = "";

    // BUTTON cells ignore selection and focus, and take the header's colours and font along with
    // the icon for the row.
    if (m_type == JPVTable.BUTTON)// looks like a header cell
    { JTableHeader head = p_table.getTableHeader();

      if (head != null)
      { if (fore == null)
          fore = head.getForeground();

        if (back == null)
          back = head.getBackground();

        if (font == null)
          font = head.getFont();
      }

      if (pv != null)
      { if (bdr == null)
          bdr = pv.getHeaderBorder();

        icon = pv.getIconAt(p_row);
      }
    }
    else
    { if (p_selected)
      { fore = p_table.getSelectionForeground();
        // Selection colours replace even the renderer's own colours.
        back = p_table.getSelectionBackground();
      }
      else
      { if (fore == null)
          fore = p_table.getForeground();

        // bands of Background2Delta rows alternate with Background2
        if (back == null)
          back = pv != null && pv.getBackground2Delta() > 0 && p_row / pv.getBackground2Delta() % 2 == 1 ? pv.getBackground2() : p_table.getBackground();
      }

      // The focus border replaces the own border, even when getFocusCellBorder gives null.
      if (p_focus && pv != null)
      { bdr = pv.getFocusCellBorder();

        if (pv.getFocusCellForeground() != null)
          fore = pv.getFocusCellForeground();

        if (pv.getFocusCellBackground() != null)
          back = pv.getFocusCellBackground();
      }

      if (font == null)
        font = p_table.getFont();
    }

    // The check box takes the colours and border but not the font.
    if (p_value instanceof Boolean)
    { if (m_check == null)
      { m_check = new JCheckBox();
        m_check.setHorizontalAlignment(CENTER);
        m_check.setBorderPainted(true);
      }

      m_check.setSelected(((Boolean)p_value).booleanValue());
      m_check.setForeground(fore);
      m_check.setBackground(back);
      m_check.setBorder(bdr);
      return m_check;
    }

    // DATE_LONG_PLUS takes style 0, FULL, and DATE_LONG takes the difference of the two constants;
    // every other type takes SHORT.
    if (p_value instanceof ImageIcon)
      icon = (ImageIcon)p_value;
    else
    { if (m_fmtLocale != getLocale())// the long date types take the styles PVTableEditor gives their edit fields
        m_fmt = format(m_type, m_type == JPVTable.DATE_LONG || m_type == JPVTable.DATE_LONG_PLUS ? JPVTable.DATE_LONG_PLUS - m_type : DateFormat.SHORT, m_fmtLocale = getLocale());

      text = text(m_fmt, p_value);
    }

    // The super setters are called so that per-cell values never overwrite the renderer's own
    // fields.
    super.setForeground(fore);
    super.setBackground(back);
    super.setFont(font);
    super.setBorder(bdr);
    // A null icon clears the one left from the previous cell.
    setIcon(icon);
    setText(text);

    return this;
  }
}
