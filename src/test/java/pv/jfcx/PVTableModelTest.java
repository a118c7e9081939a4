/*
 * Tests PVTableModel on its own: multi-level sorting and the column toggling that feeds it, case
 * and null handling, the events a sort fires, and searching by value, prefix, case and Point. It
 * also covers spreadsheet-like growth of the data and the tracking of original row positions and
 * modified rows. Models are built from row arrays with the columns a, b and c, and column() reads
 * a column back in its current row order through getColumnData.
 */
package pv.jfcx;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Sorting, search, the model's data and row tracking. */
class PVTableModelTest
{ static PVTableModel model(Object[][] rows)
  { return new PVTableModel(rows, new Object[] {"a", "b", "c"});
  }

  static List<Object> column(PVTableModel m, int col)
  { return Arrays.asList(m.getColumnData(col, 0, m.getRowCount() - 1));
  }

  @Test
  void sortsUpToThreeLevelsAndTogglesThroughTheStoredColumns()
  { PVTableModel m = model(new Object[][] {{"x", 2, 1.0}, {"y", 1, 2.0}, {"x", 1, 3.0}, {"y", 1, 1.0}, {"x", 2, 2.0}});

    // Rows sort by a, then b, then c: the x rows become (1, 3.0), (2, 1.0), (2, 2.0) and the y
    // rows (1, 1.0), (1, 2.0), so column c reads 3, 1, 2, 1, 2.
    m.setSortColumns(0, 1, 2);
    m.sort();
    assertEquals(Arrays.asList(3.0, 1.0, 2.0, 1.0, 2.0), column(m, 2));
    assertEquals(Arrays.asList("x", "x", "x", "y", "y"), column(m, 0));

    // the first toggle of a column sorts it descending, the second ascending
    assertTrue(m.sortToggle(1, false));
    assertEquals(Arrays.asList("x", "x", "x", "y", "y"), column(m, 0));
    assertEquals(-1, m.getSortingAt(1));
    assertTrue(m.sortToggle(0, false));
    assertEquals(Arrays.asList("y", "y", "x", "x", "x"), column(m, 0));

    // with a depth of 1 there is no room for another column unless it becomes the primary one
    m.setMaxSortDepth(1);
    assertFalse(m.sortToggle(2, false));
    m.setMaxSortDepth(0);
    assertFalse(m.sortToggle(2, true));
  }

  @Test
  void aClickedColumnBecomesPrimaryAndPushesTheOthersDown()
  { PVTableModel m = model(new Object[][] {{"b", 1, 1}, {"a", 2, 2}});

    m.sortToggle(0, true);
    m.sortToggle(1, true);
    // -1 marks an empty sort slot. Each prioritised click moves its column to the front, so
    // clicking 0, then 1, then 2 gives 2, 1, 0, and the new primary column 2 sorts descending to
    // 2, 1.
    assertArrayEquals(new int[] {1, 0, -1}, m.getSortColumns());
    m.sortToggle(2, true);
    assertArrayEquals(new int[] {2, 1, 0}, m.getSortColumns());
    assertEquals(Arrays.asList(2, 1), column(m, 2));

    // without priority changes a new column is appended behind the others
    m = model(new Object[][] {{"b", 1, 1}, {"a", 2, 2}});
    m.setAllowChangeSortPriority(false);
    m.sortToggle(0, true);
    m.sortToggle(1, true);
    assertArrayEquals(new int[] {0, 1, -1}, m.getSortColumns());
  }

  @Test
  void caseAndNullsFollowTheirSwitches()
  { PVTableModel m = model(new Object[][] {{"b"}, {null}, {"A"}, {"C"}});

    m.setSortingAt(0, 0, true, 0);
    m.sort();
    // With case on, null comes first and upper case sorts before lower, so b follows C. With case
    // off and nulls last, the order is A, b, C, null.
    assertEquals(Arrays.asList(null, "A", "C", "b"), column(m, 0));

    m.setSortingCaseOn(false);
    m.setSortingNulls(true);
    m.m_foc = 0;
    m.sort();
    assertEquals(Arrays.asList("A", "b", "C", null), column(m, 0));
    // the focused null row is followed to the end
    assertEquals(3, m.m_foc);
  }

  @Test
  void sortTellsItsListenersWhereTheFocusRowWent()
  { PVTableModel m = model(new Object[][] {{3}, {1}, {2}});
    List<String> events = new ArrayList<String>();

    m.setFireSort(true);
    m.addTableModelListener(e -> events.add(e.getType() + ":" + e.getFirstRow()));
    m.m_foc = 0;
    m.setSortingAt(0, 0, true, 0);
    m.sort();
    // Each entry is the event type and its first row. The last event names row 2, which is where
    // the focused value 3 ends after the sort.
    assertEquals(Arrays.asList("16:-1", "18:0", "20:0", "17:2"), events);
  }

  @Test
  void searchesByTypePrefixAndPoint()
  { PVTableModel m = model(new Object[][] {{"Row 1", 10.5, new Date(0)}, {"Row 10", 20.5, null}, {"row 2", 20.5, new Date(86400000)}});

    // A string finds the equal Double 20.5 in column 1, a start at row 2 finds the next match, and
    // an absent value gives -1.
    assertEquals(1, m.search("20.5", 1, 0, 0, false));
    assertEquals(2, m.search(20.5, 1, 2, 3, false));
    assertEquals(-1, m.search("abc", 1, 0, 0, false));
    // With the last argument true, Row 1 also matches Row 10; with false only the exact text
    // matches. A fourth argument of 2 lets ROW 2 find row 2, null finds the null date, and 6
    // matches a long to the date's milliseconds.
    assertEquals(0, m.search("Row 1", 0, 0, 0, true));
    assertEquals(1, m.search("Row 1", 0, 1, 0, true));
    assertEquals(-1, m.search("Row 1", 0, 1, 0, false));
    assertEquals(2, m.search("ROW 2", 0, 0, 2, false));
    assertEquals(1, m.search(null, 2, 0, 0, false));
    assertEquals(2, m.search(86400000L, 2, 0, 6, false));

    Point p = new Point(1, 0);
    // The Point holds the column as x and the row as y, and a hit moves it there in place. The
    // one-argument search returns a new Point, or null when nothing matches.
    assertTrue(m.search("20.5", p));
    assertEquals(new Point(1, 1), p);
    assertEquals(new Point(0, 0), m.search("Row 1"));
    assertNull(m.search("nothing"));
    assertEquals(2, Tables.view().search("Row 3", 0));
  }

  @Test
  void dataGrowsLikeASpreadsheet()
  { PVTableModel m = new PVTableModel(2, 2);

    // Setting a cell past the end adds rows up to it and widens only that row, to five values. The
    // column count stays 2, and reading past the last row gives null.
    assertTrue(m.setCell("x", 3, 4));
    assertEquals(4, m.getRowCount());
    assertEquals(Arrays.asList(null, null, null, null, "x"), m.getRowData(3));
    assertNull(m.getCell(9, 0));
    assertEquals(2, m.getColumnCount());

    m.setColumnCount(3);
    m.addColumn("named", new Object[] {1, 2});
    assertEquals(Arrays.asList("A", "B", "C", "named"), Arrays.asList(m.getColumnName(0), m.getColumnName(1), m.getColumnName(2), m.getColumnName(3)));
    assertEquals(2, m.getValueAt(1, 3));

    m.setData(new Vector(Arrays.asList(new Vector(Arrays.asList("r0", 0)), new Vector(Arrays.asList("r1", 1)))));
    m.addRow(new Object[] {"r2", 2});
    m.insertRow(4, new Object[] {"r4", 4});
    List<String> events = new ArrayList<String>();
    m.addTableModelListener(e -> events.add(e.getType() + ":" + e.getFirstRow() + "-" + e.getLastRow()));
    // insertRow at 4 with only three rows first pads an empty row 3. setRowData at 5 then appends,
    // firing an insert and then an update for row 5.
    m.setRowData(new Vector(Arrays.asList("r5", 5)), 5);
    // the insert event names only the new row
    assertEquals(Arrays.asList("1:5-5", "0:5-5"), events);
    m.removeRow(3);
    assertEquals(Arrays.asList("r0", "r1", "r2", "r4", "r5"), column(m, 0));
    m.moveRow(3, 4, 0);
    assertEquals(Arrays.asList("r4", "r5", "r0", "r1", "r2"), column(m, 0));
    m.setColumnData(new Object[] {9, 8}, 1, 0, 1);
    assertEquals(Arrays.asList(9, 8, 0, 1, 2), column(m, 1));
    assertEquals(Integer.class, m.getColumnClass(1));

    m.setFirstColumnStyle(3);
    // First column style 3 puts row letters in column 0 and shifts the data one column right. So
    // row 2 shows C and then r0, column 1 is named A, and column 0 cannot be edited.
    assertEquals("C", m.getValueAt(2, 0));
    assertEquals("r0", m.getValueAt(2, 1));
    assertEquals("A", m.getColumnName(1));
    assertFalse(m.isCellEditable(0, 0));
  }

  @Test
  void rowTrackingKeepsOriginalPositionsAndModifiedRows()
  { PVTableModel m = model(new Object[][] {{"c"}, {"a"}, {"b"}, {"d"}});

    m.setRowTracking(true);
    m.setSortingAt(0, 0, true, 0);
    m.sort();
    // After sorting c, a, b, d, each row keeps its original position: a came from 1, b from 2 and
    // c from 0.
    assertEquals(Arrays.asList(1, 2, 0, 3), m.getPosVec());
    assertEquals(0, m.getModVec().size());

    m.setValueAt("z", 1, 0);
    assertEquals(Arrays.asList(2), m.getModVec());

    // a deleted row leaves a hole in the original positions
    m.removeRow(0);
    // Removing a, originally 1, marks position 1 as modified, and the added row takes 4 instead of
    // refilling 1.
    assertEquals(Arrays.asList(2, 0, 3), m.getPosVec());
    assertEquals(1, m.getNewPos(0));
    m.addRow(new Object[] {"e"});
    assertEquals(Arrays.asList(2, 0, 3, 4), m.getPosVec());
    assertEquals(Arrays.asList(2, 1, 4), m.getModVec());

    // a row the model adds to reach a cell gets the next free position too
    m.setCell("f", 4, 0);
    assertEquals(Arrays.asList(2, 0, 3, 4, 5), m.getPosVec());
    assertEquals(Arrays.asList(2, 1, 4, 5), m.getModVec());
    assertEquals(6, m.getNextFreeTrackRow());

    // without holes the later positions shift down
    m.setDelRowPlaceHolder(false);
    m.removeRow(0);
    // Without placeholders the positions above the deleted 2 drop by one, so 3, 4, 5 become 2, 3,
    // 4, and the next free position falls from 6 to 4.
    assertEquals(Arrays.asList(0, 2, 3, 4), m.getPosVec());
    assertEquals(4, m.getNextFreeTrackRow());

    // null rows that a sort moves to the end keep their positions and are not modified
    m = model(new Object[][] {{null}, {"b"}, {"a"}});
    m.setRowTracking(true);
    m.setSortingNulls(true);
    m.setSortingAt(0, 0, true, 0);
    m.sort();
    assertEquals(Arrays.asList("a", "b", null), column(m, 0));
    assertEquals(Arrays.asList(2, 1, 0), m.getPosVec());
    assertEquals(0, m.getModVec().size());
  }
}
