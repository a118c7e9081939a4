/*
 * Tests JPVTable through the demo JPVTableView that Tables.view() builds. Each test either renders
 * single cells through prepareRenderer, paints the table or header into an image and checks
 * pixels, or sends mouse events through the Tables helpers. It then asserts on the model, the
 * renderers or the merged areas. The checks rely on the demo geometry that the numbers below show:
 * columns 75 pixels wide and rows 16 pixels high.
 */
package pv.jfcx;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

/** Painting, header sorting, merged cells, locked and static columns, looks. */
class JPVTableTest
{ static Component cell(JPVTable t, int row, int col)
  { return t.prepareRenderer(t.getCellRenderer(row, col), row, col);
  }

  /**
   * Valid only for cells whose renderer returns a JLabel; Boolean cells come back as a JCheckBox.
   */
  static String text(JPVTable t, int row, int col)
  { return ((JLabel)cell(t, row, col)).getText();
  }

  // the x in the middle of a view column
  static int mid(JPVTable t, int col)
  { Rectangle r = t.getCellRect(0, col, true);
    // Row 0 is used only for its x range, so the result fits any row of that column.
    return r.x + r.width / 2;
  }

  /**
   * Column 0 spans x 0 to 74 and row 0 spans y 0 to 15, so (74, 5) lies on a vertical grid line
   * and (5, 15) on a horizontal one.
   */
  @Test
  void showsEachTypeThroughItsRendererWithGridAndHeads()
  { JPVTableView v = Tables.view();
    JPVTable t = v.getTable();

    t.setGridColor(Color.red);
    t.setValueAt(new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB)), 1, 2);
    BufferedImage img = Tables.paint(t);

    assertEquals(Color.red.getRGB(), img.getRGB(74, 5));
    assertEquals(Color.red.getRGB(), img.getRGB(5, 15));
    assertTrue(((JCheckBox)cell(t, 0, 1)).isSelected());
    assertFalse(((JCheckBox)cell(t, 14, 1)).isSelected());
    assertEquals("Row 1", text(t, 0, 0));
    assertEquals("B", text(t, 0, 2));
    assertNotNull(((JLabel)cell(t, 1, 2)).getIcon());
    assertEquals("10.5", text(t, 0, 3));
    assertEquals(JLabel.RIGHT, ((JLabel)cell(t, 0, 3)).getHorizontalAlignment());
    // The DATE renderer formats with the SHORT style of the default locale, as
    // PVTableRenderer.format does for that type.
    assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()), text(t, 0, 4));

    // the header paints its Head renderers
    JTableHeader h = t.getTableHeader();
    // Row -1 is passed because a header cell has no row.
    assertEquals("A", ((JLabel)h.getColumnModel().getColumn(0).getHeaderRenderer().getTableCellRendererComponent(t, "A", false, false, -1, 0)).getText());
    assertTrue(h.getColumnModel().getColumn(0).getHeaderRenderer() instanceof JPVTable.Head);
    // The 75-pixel width is that of column 0, so a dark pixel there means its head text was
    // painted.
    assertTrue(dark(Tables.paint(h), new Rectangle(0, 0, 75, h.getHeight())));

    t.setPVUI(false);
    assertFalse(t.getUI() instanceof JPVTableUI);
    t.setPVUI(true);
    assertTrue(t.getUI() instanceof JPVTableUI);
  }

  // true when some pixel in r is dark, as text is
  static boolean dark(BufferedImage img, Rectangle r)
  { for (int x = r.x; x < r.x + r.width; x++)
      for (int y = r.y; y < r.y + r.height; y++)
        if ((img.getRGB(x, y) & 0xff) < 80)
          return true;

    // Only the blue byte is tested, which is enough to tell text from a light background.
    return false;
  }

  /**
   * The 500 by 100 view shows fewer than the 15 rows of 16 pixels, so following the selection
   * forces a scroll.
   */
  @Test
  void aHeaderClickSortsAndShowsTheSortIcon()
  { JPVTableView v = Tables.view();
    JPVTable t = v.getTable();
    JTableHeader h = t.getTableHeader();

    v.setSize(500, 100);
    Tables.layout(v);
    t.setRowSelectionInterval(0, 0);
    // The first click puts 50.5 on top, and the selected row 0 follows its data down to row 14.
    Tables.click(h, mid(t, 3), 5, 1);
    assertEquals(50.5, t.getValueAt(0, 3));
    assertEquals(10.5, t.getValueAt(14, 3));
    assertEquals(14, t.getSelectedRow());
    assertTrue(v.getViewport().getViewPosition().y > 0);
    assertNotNull(((JLabel)h.getColumnModel().getColumn(3).getHeaderRenderer()).getIcon());

    Tables.click(h, mid(t, 3), 5, 1);
    assertEquals(10.5, t.getValueAt(0, 3));
  }

  /**
   * A single click must leave all three sort slots at -1, and only a click count of 2 starts a
   * sort.
   */
  @Test
  void sortsOnDoubleClicksOnlyWhenAsked()
  { JPVTableView v = Tables.view();
    JPVTable t = v.getTable();
    PVTableModel m = (PVTableModel)t.getModel();

    v.setDoubleClickSort(true);
    Tables.click(t.getTableHeader(), mid(t, 3), 5, 1);
    assertArrayEquals(new int[] {-1, -1, -1}, m.getSortColumns());
    Tables.click(t.getTableHeader(), mid(t, 3), 6, 2);
    assertEquals(3, m.getSortColumns()[0]);

    // Once sorting is disabled, even a double click on column 0 leaves column 3 as the first sort
    // key.
    v.setEnableSortData(false);
    Tables.click(t.getTableHeader(), mid(t, 0), 5, 2);
    assertEquals(3, m.getSortColumns()[0]);
  }

  /**
   * The arguments of addCell are first row, last row, first column and last column, as the
   * Insets(top row, left column, bottom row, right column) from cellAt show: addCell(0, 2, 1, 1)
   * joins rows 0 to 2 of column 1.
   */
  @Test
  void mergedCellsPaintAsOneAndAnswerHitTestsWithTheirTopLeftCell()
  { JPVTable t = Tables.view().getTable();

    t.setGridColor(Color.red);
    t.addCell(0, 2, 1, 1);
    t.addCell(5, 5, 2, 3);
    BufferedImage img = Tables.paint(t);

    // y 15 is the line under row 0. Column 0 keeps it, column 1 loses it inside the merged area,
    // and y 47 (3 * 16 - 1) is the line under row 2, where the area ends.
    assertEquals(Color.red.getRGB(), img.getRGB(mid(t, 0), 15));
    assertNotEquals(Color.red.getRGB(), img.getRGB(mid(t, 1), 15));
    assertEquals(Color.red.getRGB(), img.getRGB(mid(t, 1), 47));
    // One pixel left of column 3 in row 5 lies between the joined columns 2 and 3, so no vertical
    // line is drawn there.
    assertNotEquals(Color.red.getRGB(), img.getRGB(t.getCellRect(5, 3, true).x - 1, 5 * 16 + 8));
    // y 40 falls in row 2, but the hit test answers with row 0, the top of the area.
    assertEquals(0, t.rowAtPoint(new Point(mid(t, 1), 40)));
    assertEquals(1, t.columnAtPoint(new Point(mid(t, 1), 41)));
    assertEquals(2, t.columnAtPoint(new Point(mid(t, 3), 5 * 16 + 4)));

    // the later area wins where two overlap
    t.addCell(2, 3, 1, 1);
    // Rows 2 to 3 of column 1 now overlap rows 0 to 2, and cellAt prefers the area added last.
    assertEquals(new Insets(2, 1, 3, 1), t.cellAt(2, 1));
    // removeCell drops the area that holds the given cell, which uncovers the older area again;
    // where no area holds the cell it returns false.
    assertTrue(t.removeCell(3, 1));
    assertEquals(new Insets(0, 1, 2, 1), t.cellAt(2, 1));
    assertFalse(t.removeCell(9, 0));
  }

  @Test
  void mergeColumnJoinsRunsOfEqualValues()
  { JPVTable t = Tables.view().getTable();

    t.mergeColumn(3);
    // Each run of equal values in column 3 becomes an area; row 0 stands alone and forms none.
    assertEquals(Arrays.asList(new Insets(1, 3, 4, 3), new Insets(5, 3, 8, 3), new Insets(9, 3, 12, 3), new Insets(13, 3, 14, 3)), t.m_cells);

    t.resetCells();
    // Only rows 7 to 10 of column 1 are scanned, giving two runs of two rows each.
    t.mergeColumn(1, 7, 10);
    assertEquals(Arrays.asList(new Insets(7, 1, 8, 1), new Insets(9, 1, 10, 1)), t.m_cells);

    // nulls merge with each other only when merge nulls is on
    for (int row = 0; row < 3; row++)
      t.setValueAt(null, row, 2);

    t.resetCells();
    t.mergeColumn(2, 0, 3);
    assertEquals(Arrays.asList(new Insets(0, 2, 2, 2)), t.m_cells);
    t.resetCells();
    t.setMergeNulls(false);
    t.mergeColumn(2, 0, 3);
    assertEquals(0, t.m_cells.size());
  }

  /**
   * With merge on sort at 0, an existing area survives the sort. With 1, the sort replaces the
   * areas by the runs of the sorted column.
   */
  @Test
  void mergeOnSortUpdateAndMovement()
  { JPVTableView v = Tables.view();
    JPVTable t = v.getTable();
    PVTableModel m = (PVTableModel)t.getModel();

    t.addCell(0, 1, 0, 0);
    Tables.click(t.getTableHeader(), mid(t, 3), 5, 1);
    assertNotNull(t.cellAt(0, 0));
    v.setMergeOnSort(1);
    Tables.click(t.getTableHeader(), mid(t, 3), 6, 1);
    assertEquals(new Insets(1, 3, 4, 3), t.cellAt(1, 3));
    assertNull(t.cellAt(0, 0));

    // 2 and 3 merge the ranges each sorted column reports, the runs of a secondary column too
    v.setMergeOnSort(2);
    m.setSortColumns(1, 3, -1);
    m.setMaxSortDepth(2);
    m.sort();
    // With two sort keys, column 1 splits into runs at rows 0 to 5 and 6 to 14, and column 3 is
    // merged within those runs.
    assertEquals(new Insets(0, 1, 5, 1), t.cellAt(0, 1));
    assertEquals(new Insets(6, 1, 14, 1), t.cellAt(6, 1));
    assertEquals(new Insets(0, 3, 3, 3), t.cellAt(0, 3));
    assertEquals(new Insets(7, 3, 10, 3), t.cellAt(9, 3));

    // Without merge update, a write changes only its own row, so row 0 keeps 40.5.
    t.setValueAt(1.5, 1, 3);
    assertEquals(40.5, t.getValueAt(0, 3));
    t.setMergeUpdate(true);
    t.setValueAt(1.5, 1, 3);
    // With merge update, the write reaches every row of the area holding row 1, which is rows 0 to
    // 3. getColumnData(3, 0, 4) returns rows 0 to 4 inclusive.
    assertEquals(Arrays.asList(1.5, 1.5, 1.5, 1.5, 50.5), Arrays.asList(m.getColumnData(3, 0, 4)));

    // a merged range follows its column when the column moves
    t.getColumnModel().moveColumn(3, 4);
    assertEquals(new Insets(0, 4, 3, 4), t.cellAt(0, 4));
    // With merge movement off, moving the column back leaves the area at column 4.
    t.setMergeMovement(false);
    t.getColumnModel().moveColumn(4, 3);
    assertEquals(new Insets(0, 4, 3, 4), t.cellAt(0, 4));
  }

  @Test
  void lockedColumnsStayAtTheScrollOffsetForPaintingAndHitTests()
  { JPVTableView v = Tables.view();
    JPVTable t = v.getTable();

    t.setGridColor(Color.red);
    v.setSize(200, 300);
    Tables.layout(v);
    v.setLockedColumns(1);
    v.getViewport().setViewPosition(new Point(100, 0));
    BufferedImage img = Tables.paint(t);

    // Scrolled by 100 pixels, locked column 0 is drawn at x 100 to 174, so its right grid line is
    // at 174.
    assertEquals(Color.red.getRGB(), img.getRGB(174, 5));
    assertEquals("Row 1", text(t, 0, 0));
    assertEquals(0, t.columnAtPoint(new Point(110, 5)));
    // x 180 lies past the locked strip, in column 2 (x 150 to 224); the locked column covers
    // column 1's visible part.
    assertEquals(2, t.columnAtPoint(new Point(180, 5)));

    v.setLockedColumns(0);
    Tables.paint(t);
    assertNotEquals(Color.red.getRGB(), Tables.paint(t).getRGB(174, 5));
    // Unlocked, x 174 falls inside column 2 and x 111 inside column 1.
    assertEquals(1, t.columnAtPoint(new Point(111, 5)));
  }

  @Test
  void aStyledFirstColumnLooksLikeButtonsAndStaysOutOfSortAndSelection()
  { ImageIcon icon = new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
    // The override gives an icon to row 1 only, to show that the button column asks getIconAt for
    // each row.
    JPVTable t = new JPVTable()
    { public javax.swing.Icon getIconAt(int row)
      { return row == 1 ? icon : null;
      }
    };
    JPVTableView v = new JPVTableView(t);

    v.setDemoData(true);
    // Style 1 adds a header-like column 0 that numbers rows from 1 and shifts the data one column
    // right, so the data columns keep their names and column 0 becomes locked.
    v.setFirstColumnStyle(1);
    Tables.show(v);

    JLabel c = (JLabel)cell(t, 1, 0);
    assertEquals("2", c.getText());
    assertSame(icon, c.getIcon());
    assertEquals(t.getTableHeader().getBackground(), c.getBackground());
    assertEquals(t.getHeaderBorder(), c.getBorder());
    assertEquals("Row 2", text(t, 1, 1));
    assertEquals("A", t.getColumnName(1));
    assertEquals(1, t.getLockedColumns());

    // A click on the header of the button column must not sort.
    Tables.click(t.getTableHeader(), mid(t, 0), 5, 1);
    assertEquals(-1, ((PVTableModel)t.getModel()).getSortColumns()[0]);
    Tables.click(t.getTableHeader(), mid(t, 1), 5, 1);
    assertNotNull(((JLabel)t.getColumnModel().getColumn(1).getHeaderRenderer()).getIcon());

    // a click in the first column selects the row, never the column
    t.setColumnSelectionInterval(2, 2);
    // y 40 is in row 2; the column selection stays at 2.
    Tables.click(t, mid(t, 0), 40, 1);
    assertEquals(2, t.getSelectedRow());
    assertEquals(2, t.getSelectedColumn());
    t.setColumnSelectionInterval(0, 0);
    Tables.paint(t);
    // A selection of column 0 is moved to column 1 by the time the table paints.
    assertEquals(1, t.getSelectedColumn());

    v.setFirstColumnStyle(3);
    // Style 3 labels rows with letters, so row 1 reads "B".
    assertEquals("B", text(t, 1, 0));
  }

  @Test
  void staticColumnsCannotBeDraggedOrDroppedOnto()
  { JPVTable t = Tables.view().getTable();
    JTableHeader h = t.getTableHeader();

    // Column 2 can neither be dragged nor take another column dropped on it; the three drags check
    // both cases.
    t.setListOfStaticColumns(new int[] {2});
    drag(h, mid(t, 2), 100);
    drag(h, mid(t, 1), 80);
    drag(h, mid(t, 3), -80);
    assertEquals(Arrays.asList(0, 1, 2, 3, 4), order(t));

    // Dragging column 3 right by about one width swaps it with column 4, which is not static.
    drag(h, mid(t, 3), 80);
    assertEquals(Arrays.asList(0, 1, 2, 4, 3), order(t));

    t.setFirstColumnStyle(2);
    drag(h, mid(t, 1), -60);
    assertEquals(Arrays.asList(0, 1, 2, 3, 4), order(t));
  }

  static void drag(JTableHeader h, int x, int dx)
  { Tables.mouse(h, MouseEvent.MOUSE_PRESSED, x, 5, 1);
    Tables.mouse(h, MouseEvent.MOUSE_DRAGGED, x + dx, 5, 0);
    Tables.mouse(h, MouseEvent.MOUSE_RELEASED, x + dx, 5, 1);
  }

  /**
   * Lists the model index of each view column, from left to right.
   */
  static java.util.List<Integer> order(JPVTable t)
  { java.util.List<Integer> l = new java.util.ArrayList<Integer>();

    for (int i = 0; i < t.getColumnCount(); i++)
      l.add(t.convertColumnIndexToModel(i));

    return l;
  }

  @Test
  void explicitLooksSurviveUpdateUIAndTheOthersFollowTheLookAndFeel()
  { JPVTableView v = Tables.view();
    JPVTable t = v.getTable();
    java.awt.Font f = new java.awt.Font("Dialog", java.awt.Font.BOLD, 20);

    // Values set through the view must survive updateUI. A colour set straight on the table is
    // replaced by the UIManager default, and so is one set straight on the button renderer.
    v.setTableBackground(Color.red);
    v.setHeaderForeground(Color.green);
    v.setButtonRendererFont(f);
    v.getButtonRenderer().setBackground(Color.cyan);
    t.setForeground(Color.blue);
    t.updateUI();
    assertEquals(Color.red, v.getTableBackground());
    assertEquals(Color.green, v.getHeaderForeground());
    assertEquals(javax.swing.UIManager.getColor("Table.foreground"), t.getForeground());
    assertEquals(f, v.getButtonRendererFont());
    assertEquals(javax.swing.UIManager.getColor("TableHeader.background"), v.getButtonRendererBackground());

    // null gives a property back to the look and feel
    v.setTableBackground(null);
    assertEquals(javax.swing.UIManager.getColor("Table.background"), t.getBackground());

    // With the look and feel off, updateUI keeps the colour that was set directly.
    v.setLAF(false);
    t.setForeground(Color.blue);
    t.updateUI();
    assertEquals(Color.blue, t.getForeground());

    // the first repaint of a table does not take back what its own setters gave it
    t = new JPVTable();
    t.setBackground(Color.red);
    t.repaint(0, 0, 50, 50);
    assertEquals(Color.red, t.getBackground());
  }

  @Test
  void headerAndCellLooks()
  { JPVTableView v = Tables.view();
    JPVTable t = v.getTable();
    Border b = new LineBorder(Color.red), p = new LineBorder(Color.blue);

    v.setHeaderHeight(40);
    assertEquals(40, t.getTableHeader().getPreferredSize().height);
    // Alignment 4 is SwingConstants.RIGHT.
    v.setHeaderAlignment(4);
    v.setHeaderBorder(b);
    v.setHeaderBorderPressed(p);
    JPVTable.Head head = (JPVTable.Head)t.getColumnModel().getColumn(1).getHeaderRenderer();
    assertEquals(JLabel.RIGHT, head.getHorizontalAlignment());
    head.getTableCellRendererComponent(t, "B", false, false, -1, 1);
    assertSame(b, head.getBorder());
    // While the mouse is pressed on a head, the renderer takes the pressed border.
    Tables.mouse(t.getTableHeader(), MouseEvent.MOUSE_PRESSED, mid(t, 1), 5, 1);
    head.getTableCellRendererComponent(t, "B", false, false, -1, 1);
    assertSame(p, head.getBorder());

    // multi-line heads wrap their text into lines
    t.getColumnModel().getColumn(0).setHeaderValue("one two three four");
    v.setHeaderMultiLine(1);
    Tables.layout(v);
    BufferedImage img = Tables.paint(t.getTableHeader());
    // Two dark bands, one at y 2 to 14 and one at y 26 to 38, show that the head text wrapped onto
    // a second line.
    assertTrue(dark(img, new Rectangle(2, 2, 70, 12)));
    assertTrue(dark(img, new Rectangle(2, 26, 70, 12)));

    // bands of Background2, selection and focus cell colours
    v.setBackground2Delta(2);
    v.setBackground2(Color.yellow);
    v.setSelectionBackground(Color.blue);
    v.setFocusCellBackground(Color.pink);
    t.changeSelection(4, 0, false, false);
    assertEquals(Color.white, cell(t, 1, 0).getBackground());
    assertEquals(Color.yellow, cell(t, 2, 0).getBackground());
    assertEquals(Color.blue, cell(t, 4, 0).getBackground());
    assertEquals(Color.pink, t.getCellRenderer(4, 0).getTableCellRendererComponent(t, "x", true, true, 4, 0).getBackground());

    v.setShowHorizontalLines(false);
    t.setGridColor(Color.red);
    // With horizontal lines off, nothing red is drawn at y 15, the bottom of row 0.
    assertNotEquals(Color.red.getRGB(), Tables.paint(t).getRGB(5, 15));
  }
}
