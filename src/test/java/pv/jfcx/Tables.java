package pv.jfcx;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/** What the tests share: a laid out view, painting into an image, focus and input events. */
final class Tables
{ static Component focusOwner;

  /**
   * A fixed locale keeps rendered and parsed text the same on every machine.
   */
  static
  { Locale.setDefault(Locale.US);
    JComponent.setDefaultLocale(Locale.US);

    // a window system gives the focus; headless, the tests say who has it
    KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager()
    { public Component getFocusOwner()
      { return focusOwner;
      }
    });
  }

  /** a JPVTableView with demo data, 500 x 300 and laid out */
  static JPVTableView view()
  { JPVTableView v = new JPVTableView();
    v.setDemoData(true);
    return show(v);
  }

  /** the view 500 x 300 with its table's header, laid out as a window shows it */
  static JPVTableView show(JPVTableView v)
  { v.setColumnHeaderView(v.getTable().getTableHeader());
    v.setSize(500, 300);
    layout(v);
    return v;
  }

  /**
   * Without a window nothing validates, so each container lays out before its children. Its layout
   * gives them the sizes they then lay out with.
   */
  static void layout(Component c)
  { if (c instanceof Container)
    { ((Container)c).doLayout();

      for (Component k : ((Container)c).getComponents())
        layout(k);
    }
  }

  static BufferedImage paint(JComponent c)
  { BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    c.paint(g);
    g.dispose();
    return img;
  }

  /** a key event, handed to the table or edit field as the focus manager hands it */
  static void key(Component c, int id, int code, char ch, int modifiers)
  { KeyEvent e = new KeyEvent(c, id, 0, modifiers, id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : code, ch);

    // Any other component must be a JPVEdit; otherwise the cast throws.
    if (c instanceof JPVTable)
      ((JPVTable)c).processKeyEvent(e);
    else
      ((JPVEdit)c).processKeyEvent(e);
  }

  /** pressed and released, with the typed event between them for a character */
  static void type(Component c, int code, char ch, int modifiers)
  { key(c, KeyEvent.KEY_PRESSED, code, ch, modifiers);

    // A KEY_TYPED event with CHAR_UNDEFINED would make KeyEvent throw, so keys without a character
    // get only pressed and released.
    if (ch != KeyEvent.CHAR_UNDEFINED)
      key(c, KeyEvent.KEY_TYPED, code, ch, modifiers);

    key(c, KeyEvent.KEY_RELEASED, code, ch, modifiers);
  }

  static void typeText(Component c, String s)
  { for (char ch : s.toCharArray())
      type(c, KeyEvent.getExtendedKeyCodeForChar(ch), ch, 0);
  }

  static void mouse(Component c, int id, int x, int y, int clicks)
  { c.dispatchEvent(new MouseEvent(c, id, 0, id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, x, y, x, y, clicks, false, MouseEvent.BUTTON1));
  }

  /** a press, release and click of the left button */
  static void click(Component c, int x, int y, int clicks)
  { mouse(c, MouseEvent.MOUSE_PRESSED, x, y, clicks);
    mouse(c, MouseEvent.MOUSE_RELEASED, x, y, clicks);
    mouse(c, MouseEvent.MOUSE_CLICKED, x, y, clicks);
  }

  /** runs each test on the event dispatch thread, where the text fields move their caret */
  static class Edt implements InvocationInterceptor
  { public void interceptTestMethod(Invocation<Void> p_call, ReflectiveInvocationContext<java.lang.reflect.Method> p_method, ExtensionContext p_context) throws Throwable
    { Throwable[] thrown = {null};

      // invokeAndWait would wrap a failure in InvocationTargetException. Catching it inside lets
      // JUnit report the original error, such as an assertion failure.
      SwingUtilities.invokeAndWait(() ->
      { try
        { p_call.proceed();
        }
        catch (Throwable e)
        { thrown[0] = e;
        }
      });

      if (thrown[0] != null)
        throw thrown[0];
    }
  }
}
