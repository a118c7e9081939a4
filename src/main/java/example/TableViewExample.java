package example;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Customizer;
import java.beans.Introspector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pv.jfcx.JPVTableView;

/**
* The library's example: a window with a JPVTableView of demo data and, beside it, the view's
* customizer, found through its BeanInfo as a bean builder tool finds it.
*/

public class TableViewExample
{ /**
   * @return a panel with the view in its centre and the customizer at its right
   */
  public static JPanel content() throws Exception
  { JPVTableView view = new JPVTableView();
    view.setDemoData(true);

    // The customizer class comes from the BeanInfo that Introspector finds for JPVTableView;
    // newInstance needs a public no-argument constructor.
    Class c = Introspector.getBeanInfo(JPVTableView.class).getBeanDescriptor().getCustomizerClass();
    Customizer cust = (Customizer)c.newInstance();
    cust.setObject(view);

    JPanel p = new JPanel(new BorderLayout());
    p.add(view, BorderLayout.CENTER);
    // The cast relies on the customizer also being a Component.
    p.add((Component)cust, BorderLayout.EAST);
    return p;
  }

  public static void main(String[] p_args)
  { SwingUtilities.invokeLater(new Runnable()
    { public void run()
      { try
        { JFrame f = new JFrame("JPVTableView");
          // This runs on the event dispatch thread through invokeLater; any exception from
          // content() is only printed.
          f.setContentPane(content());
          f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
          f.setSize(820, 480);
          f.setVisible(true);
        }
        catch (Exception e)
        { e.printStackTrace();
        }
      }
    });
  }
}
