/*
 * Tests JPVTableView as a whole: the demo content built by TableViewExample, the bean metadata
 * Introspector reads, the customizer's controls driving the view's properties, per-column types
 * and looks, and PVPanel's insets and painting. Views come from Tables.view(), which loads the 15
 * demo rows and lays the view out at 500 x 300, so each test starts from the same data.
 */
package pv.jfcx;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.junit.jupiter.api.Test;

import example.TableViewExample;

/** The example, column types and looks, PVPanel, the bean support. */
class JPVTableViewTest
{ @Test
  void theExampleHoldsADemoViewAndTheCustomizerItsBeanInfoNames() throws Exception
  { JPanel p = TableViewExample.content();
    // The example's panel holds the view first and its customizer second; both casts depend on
    // that order.
    JPVTableView v = (JPVTableView)p.getComponent(0);
    JPVTableViewCustomizer c = (JPVTableViewCustomizer)p.getComponent(1);

    assertEquals(15, v.getTable().getRowCount());
    assertSame(v, c.m_targ);
    c.m_c[8].doClick();
    assertFalse(v.getEnableSortData());
  }

  @Test
  void theBeanInfoDescribesFiftyFivePropertiesItsIconsAndTheCustomizer() throws Exception
  { BeanInfo bi = Introspector.getBeanInfo(JPVTableView.class);
    PropertyDescriptor[] own = new JPVTableViewBeanInfo().getPropertyDescriptors();
    Set<String> names = new HashSet<String>();

    for (PropertyDescriptor pd : bi.getPropertyDescriptors())
      names.add(pd.getName());

    // Each of the 55 own descriptors must also be among those Introspector reports, and each must
    // have a write method.
    assertEquals(55, own.length);

    for (PropertyDescriptor pd : own)
    { assertTrue(names.contains(pd.getName()), pd.getName());
      assertNotNull(pd.getWriteMethod(), pd.getName());
    }

    assertEquals(16, new ImageIcon(bi.getIcon(BeanInfo.ICON_COLOR_16x16)).getIconWidth());
    assertEquals(32, new ImageIcon(bi.getIcon(BeanInfo.ICON_COLOR_32x32)).getIconWidth());
    assertEquals(JPVTableViewCustomizer.class, bi.getBeanDescriptor().getCustomizerClass());
  }

  @Test
  void theCustomizersControlsChangeTheView()
  { JPVTableView v = Tables.view();
    JPVTableViewCustomizer c = new JPVTableViewCustomizer();

    c.setObject(v);
    // m_k[1] stays disabled until m_k[0] is set to 13; indexes 13 and 2 then give 12 | 2 << 8 =
    // 524, the first index less one in the low byte and the second shifted left by 8, while index
    // 0 gives -1.
    assertFalse(c.m_k[1].isEnabled());
    c.m_k[0].setSelectedIndex(13);
    assertTrue(c.m_k[1].isEnabled());
    c.m_k[1].setSelectedIndex(2);
    assertEquals(12 | 2 << 8, v.getBorderStyle());
    c.m_k[0].setSelectedIndex(0);
    assertEquals(-1, v.getBorderStyle());
    c.m_k[2].setSelectedIndex(3);
    c.m_k[3].setSelectedIndex(7);
    assertEquals(3, v.getShadow());
    assertEquals(7, v.getShadowWidth());
    c.m_k[4].setSelectedIndex(2);
    c.m_k[5].setSelectedIndex(30);
    c.m_k[6].setSelectedIndex(19);
    c.m_k[7].setSelectedIndex(1);
    c.m_k[8].setSelectedIndex(3);
    // The indexes set above map as follows: 2 to header alignment 4, 30 to header height 30, 19 to
    // row height 20, 1 to sort depth 1 and 3 to first column style 3.
    assertEquals(4, v.getHeaderAlignment());
    assertEquals(30, v.getHeaderHeight());
    assertEquals(20, v.getRowHeight());
    assertEquals(1, v.getMaxSortDepth());
    assertEquals(3, v.getFirstColumnStyle());

    // from the last, as Sort off disables the sort options
    for (int i = 14; i-- > 0;)
      c.m_c[i].doClick();

    assertFalse(v.getPVEditors());
    assertTrue(v.getEnableInsertKey() && v.getEnableDeleteKey() && v.getDoubleClickSort());
    assertFalse(v.getEditable() || v.getShowHorizontalLines() || v.getShowVerticalLines() || v.getReorderingAllowed());
    assertFalse(v.getUpdateTableInRealTime() || v.getEnableSortData() || v.getShowSortIcons() || v.getLAF());
    assertFalse(v.getDemoData() || v.getScrollAfterSort());
    // Turning demo data off empties the table, taking it from 15 rows down to 0.
    assertEquals(0, v.getTable().getRowCount());

    // the colour buttons work with the look and feel off
    assertTrue(c.m_b[0].isEnabled());
    assertFalse(c.m_k[7].isEnabled());
  }

  @Test
  void columnTypesAndLooks()
  { JPVTableView v = Tables.view();
    JPVTable t = v.getTable();
    Font f = new Font("Dialog", Font.ITALIC, 15);

    v.setColumnType(3, JPVTable.PERCENT, null);
    // PERCENT shows 10.5 as 1,050%, a hundred times the value with the US grouping comma; type 0
    // then drops the editor and shows 10.5 again.
    assertEquals("1,050%", JPVTableTest.text(t, 0, 3));
    assertTrue(v.getColumnEditor(3) instanceof JPVNumeric);
    assertTrue(v.getColumnRenderer(3) instanceof PVTableRenderer);
    v.setColumnType(3, 0, null);
    assertNull(v.getColumnEditor(3));
    assertEquals("10.5", JPVTableTest.text(t, 0, 3));

    v.setColumnBackground(0, Color.orange);
    v.setColumnForeground(0, Color.magenta);
    v.setColumnFont(0, f);
    Component c = JPVTableTest.cell(t, 1, 0);
    assertEquals(Color.orange, c.getBackground());
    assertEquals(Color.magenta, c.getForeground());
    assertEquals(f, c.getFont());
    assertEquals("Row 2", ((JLabel)c).getText());
    // Column looks apply only to their own column, so column 2 keeps the table's font.
    assertEquals(t.getFont(), JPVTableTest.cell(t, 1, 2).getFont());
  }

  @Test
  void thePanelsInsetsTakeShadowBorderAndGapsAndItPaintsThem()
  { PVPanel p = new PVPanel();

    p.setSize(100, 80);
    p.setBorder(new EmptyBorder(3, 3, 3, 3));
    assertEquals(new Insets(3, 3, 3, 3), p.getInsets());

    p.setShadow(1);
    p.setShadowWidth(4);
    p.setBorderStyle(12 | 2 << 8);
    p.setGaps(new Insets(1, 2, 3, 4));
    // Each side is the style's 6 plus its gap of 1, 2, 3 or 4, and shadow 1 adds its width 4 to
    // the bottom and right; shadow 3 moves that 4 to the top and left.
    assertEquals(new Insets(6 + 1, 6 + 2, 10 + 3, 10 + 4), p.getInsets());
    p.setShadow(3);
    assertEquals(new Insets(10 + 1, 10 + 2, 6 + 3, 6 + 4), p.getInsets());
    p.setBorderStyle(0);
    p.setGaps(null);
    // With style 0 and no gaps only the 4-pixel shadow is left, and the EmptyBorder's 3 no longer
    // counts.
    assertEquals(new Insets(4, 4, 0, 0), p.getInsets());

    // right-bottom shadow with its uncovered corners, and a raised border in the border colour
    p = new PVPanel();
    p.setSize(100, 80);
    p.setShadow(1);
    p.setShadowColor(Color.blue);
    p.setBorderStyle(11);
    p.setBorderColor(Color.gray);
    JPanel parent = new JPanel(null);
    parent.setBackground(Color.green);
    parent.add(p);
    BufferedImage img = Tables.paint(p);
    // On the 100 x 80 panel the shadow covers x 97 and y 77, but the top-right and bottom-left
    // corners are left to the green parent.
    assertEquals(Color.blue.getRGB(), img.getRGB(97, 40));
    assertEquals(Color.blue.getRGB(), img.getRGB(50, 77));
    assertEquals(Color.green.getRGB(), img.getRGB(97, 2));
    assertEquals(Color.green.getRGB(), img.getRGB(2, 77));
    assertEquals(Color.gray.brighter().getRGB(), img.getRGB(20, 0));
    assertEquals(Color.gray.darker().getRGB(), img.getRGB(94, 20));
  }
}
