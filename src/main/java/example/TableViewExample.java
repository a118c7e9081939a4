package example;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Customizer;
import java.beans.Introspector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import pv.jfcx.JPVTableView;

/**
* The library's example: a JPVTableView with demo data, and beside it the view's customizer,
* found through its BeanInfo as a bean builder tool finds it.
*/

public class TableViewExample
{ public static void main(String[] p_args)
  { SwingUtilities.invokeLater(new Runnable()
    { public void run()
      { try
        { JPVTableView view = new JPVTableView();
          view.setDemoData(true);

          Class c = Introspector.getBeanInfo(JPVTableView.class).getBeanDescriptor().getCustomizerClass();
          Customizer cust = (Customizer)c.newInstance();
          cust.setObject(view);

          JFrame f = new JFrame("JPVTableView");
          f.getContentPane().add(view, BorderLayout.CENTER);
          f.getContentPane().add((Component)cust, BorderLayout.EAST);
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
