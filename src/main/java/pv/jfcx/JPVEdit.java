package pv.jfcx;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.Format;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

/**
* The edit field of {@link PVTableEditor PVTableEditor}. The plain field edits text; its
* subclasses JPVNumeric, JPVCurrency, JPVDate, JPVDatePlus and JPVTime edit typed values in the
* format of their type.
*/

public class JPVEdit extends JTextField
{ public int m_formatFlags;
  public int m_editFlags;
  public int m_styleFlags;

  // keys that fire an action: bit 1 Enter and Tab, bit 4 Escape
  int m_mask;
  // the longest text typing makes, 0 for any
  int m_max;
  boolean m_useLocale;
  // true keeps the border set on the field across updateUI
  boolean m_ownBorders;

  public void updateUI()
  { if (!m_ownBorders)
      setBorder(null);// the look and feel's border is installed again

    // The null border makes the look and feel install its own border again.
    super.updateUI();
  }

  /**
   * @param p_b true takes the look and feel's border on updateUI, false keeps the one set
   */
  public void setLAF_Borders(boolean p_b)
  { m_ownBorders = !p_b;
  }

  /**
   * @param p_b true formats and parses with the field's own Locale, false with the default one
   */
  public void setUseLocale(boolean p_b)
  { m_useLocale = p_b;
  }

  Locale locale()
  { return m_useLocale ? getLocale() : Locale.getDefault();
  }

  /**
   * Chooses the keys that fire an ActionEvent: bit 1 Enter (modifiers 0) and Tab (modifiers 5),
   * bit 4 Escape (modifiers 4).
   */
  public void setActionMask(int p_mask)
  { m_mask = p_mask;
    // With bit 1 set, focus traversal keys are off, so Tab arrives here as a key press instead of
    // moving the focus.
    setFocusTraversalKeysEnabled((p_mask & 1) == 0);// Tab reaches the field
  }

  public void setMaxLength(int p_max)
  { m_max = p_max;
  }

  protected void processKeyEvent(KeyEvent p_e)
  { int mod = -1;

    // Only the key press of a masked key becomes an action; typed and released events and all
    // other keys take the normal path.
    if (p_e.getID() == KeyEvent.KEY_PRESSED)
    { switch (p_e.getKeyCode())
      { case KeyEvent.VK_ENTER:
          mod = (m_mask & 1) != 0 ? 0 : -1;
          break;

        case KeyEvent.VK_TAB:
          mod = (m_mask & 1) != 0 ? 5 : -1;
          break;

        case KeyEvent.VK_ESCAPE:
          mod = (m_mask & 4) != 0 ? 4 : -1;
      }
    }

    if (mod < 0)
    { super.processKeyEvent(p_e);
      return;
    }

    // The event is consumed and super never sees it, so the field's own key bindings do not also
    // act on the key.
    p_e.consume();

    ActionListener[] al = getActionListeners();
    // The command is the current text, and the modifiers tell the key: 0 Enter, 5 Tab, 4 Escape.
    ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText(), mod);

    for (int i = 0; i < al.length; i++)
      al[i].actionPerformed(ae);
  }

  // false for a character the field does not take
  boolean accept(char p_c)
  { return true;
  }

  /**
   * Typed and pasted text passes the field's filter and its maximum length, or is dropped.
   */
  public void replaceSelection(String p_s)
  { if (p_s != null)
    { for (int i = p_s.length(); i-- > 0;)
        if (!accept(p_s.charAt(i)))
          return;

      // The length after the change is the current length minus the selected span plus the new
      // text. For example, 8 characters with 3 selected and a maximum of 10 take 5 more.
      if (m_max > 0 && getText().length() - (getSelectionEnd() - getSelectionStart()) + p_s.length() > m_max)
        return;
    }

    super.replaceSelection(p_s);
  }

  /**
   * Applies one key at the caret as if typed: Delete removes the selection or the next character,
   * '\b' the selection or the previous one, any other character replaces the selection.
   * @param p_b unused
   */
  public void doKey(char p_c, boolean p_b)
  { if (p_c != KeyEvent.VK_DELETE && p_c != '\b')
    { replaceSelection(String.valueOf(p_c));
      return;
    }

    // With no selection the range grows by one, forward for Delete (VK_DELETE is 127, DEL) and
    // backward for '\b'. At either end of the text the remove fails and nothing changes.
    int start = getSelectionStart(), end = getSelectionEnd();

    if (start == end)
    { if (p_c == KeyEvent.VK_DELETE)
        end++;
      else
        start--;
    }

    try
    { getDocument().remove(start, end - start);
    }
    catch (BadLocationException e)// nothing before the start or after the end
    {}
  }

  /**
   * Tells the property-change listeners that the value changed.
   */
  public void fireChange()
  { firePropertyChange("value", null, getValue());
  }

  // the format of the field's type, null for plain text
  Format format()
  { return null;
  }

  /**
   * @return the text, or for the typed fields the value it parses to (null when empty)
   */
  public Object getValue()
  { Format f = format();
    String s = getText();

    if (f == null)
      return s;

    // parseObject reads from the start and ignores what follows the parsable part, so "12x" gives
    // 12.
    try
    { return s.trim().length() == 0 ? null : f.parseObject(s.trim());
    }
    catch (ParseException e)
    { return null;
    }
  }

  /**
   * Shows a value in the field's format, or its text; null as empty.
   */
  public void setValue(Object p_o)
  { setText(PVTableRenderer.text(format(), p_o));
  }
}
