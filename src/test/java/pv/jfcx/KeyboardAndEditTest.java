/*
 * Drives a demo-data JPVTableView through synthetic key and mouse events to check navigation, row
 * insertion and deletion, focus cell moves, typed edits, the PV edit field of each column type,
 * editor listeners and the locale. The Tables.Edt extension runs every test on the event dispatch
 * thread. Tables' focus manager reports the table as focus owner only while focus() has set the
 * shared static, so that static is cleared after each test.
 */
package pv.jfcx;

import static org.junit.jupiter.api.Assertions.*;
import static java.awt.event.KeyEvent.*;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.ChangeEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The keyboard, editing with the PV editors, and the locale. */
@ExtendWith(Tables.Edt.class)
class KeyboardAndEditTest
{ JPVTableView v = Tables.view();
  JPVTable t = v.getTable();

  // the table has the focus, with the focus cell at row, col
  void focus(int row, int col)
  { Tables.focusOwner = t;
    t.changeSelection(row, col, false, false);
  }

  @AfterEach
  void noFocus()
  { Tables.focusOwner = null;
  }

  /**
   * There is no character here, so Tables.type sends only the press and the release.
   */
  void press(int code, int modifiers)
  { Tables.type(t, code, CHAR_UNDEFINED, modifiers);
  }

  int[] rows()
  { return t.getSelectedRows();
  }

  @Test
  void arrowsPagesHomeAndEndMoveOrWithShiftExtend()
  { v.setSize(500, 100);
    Tables.layout(v);
    focus(1, 1);

    press(VK_DOWN, 0);
    assertArrayEquals(new int[] {2}, rows());
    press(VK_DOWN, SHIFT_DOWN_MASK);
    press(VK_DOWN, SHIFT_DOWN_MASK);
    assertArrayEquals(new int[] {2, 3, 4}, rows());
    press(VK_RIGHT, 0);
    assertEquals(2, t.getSelectedColumn());

    focus(0, 1);
    press(VK_PAGE_DOWN, 0);
    assertArrayEquals(new int[] {4}, rows());
    press(VK_PAGE_DOWN, SHIFT_DOWN_MASK);
    assertArrayEquals(new int[] {4, 5, 6, 7, 8}, rows());
    press(VK_END, 0);
    assertArrayEquals(new int[] {14}, rows());
    press(VK_HOME, SHIFT_DOWN_MASK);
    assertEquals(15, rows().length);
  }

  @Test
  void insertAndDeleteKeysAddAndRemoveRows()
  { focus(2, 0);
    // Insert does nothing until it is enabled, so the table keeps 15 rows. Once enabled, it adds
    // an empty row below row 2 and selects it; Shift+Insert then adds another at 4, pushing Row 4
    // to 5.
    press(VK_INSERT, 0);
    assertEquals(15, t.getRowCount());

    v.setEnableInsertKey(true);
    v.setEnableDeleteKey(true);
    press(VK_INSERT, 0);
    assertEquals(16, t.getRowCount());
    assertNull(t.getValueAt(3, 0));
    assertEquals(3, t.getSelectedRow());
    press(VK_INSERT, SHIFT_DOWN_MASK);
    assertNull(t.getValueAt(4, 0));
    assertEquals("Row 4", t.getValueAt(5, 0));

    // Deleting rows 1 to 4 of 17 leaves 13, with Row 1 now followed by Row 4.
    t.setRowSelectionInterval(1, 4);
    press(VK_DELETE, 0);
    assertEquals(Arrays.asList("Row 1", "Row 4"), Arrays.asList(t.getValueAt(0, 0), t.getValueAt(1, 0)));
    assertEquals(13, t.getRowCount());
  }

  @Test
  void enterTabAndEscapeMoveTheFocusCell()
  { focus(1, 1);
    // Enter moves the focus down from 1 to 2 and Tab moves it right from 1 to 2. Escape moves it
    // down again to 3, until setIncrementOnEscape(false) keeps it at 3.
    press(VK_ENTER, 0);
    assertEquals(new Point(2, 1), new Point(t.getFocusRow(), t.getFocusColumn()));
    press(VK_TAB, 0);
    assertEquals(new Point(2, 2), new Point(t.getFocusRow(), t.getFocusColumn()));
    press(VK_ESCAPE, 0);
    assertEquals(3, t.getFocusRow());
    v.getTable().setIncrementOnEscape(false);
    press(VK_ESCAPE, 0);
    assertEquals(3, t.getFocusRow());
  }

  String shown(int row, int col)
  { return JPVTableTest.text(t, row, col);
  }

  // edits a cell as a user does: the edit starts, the text is typed over all and Enter stores it
  Object edit(int row, int col, String typed)
  { assertTrue(t.editCellAt(row, col));
    JPVEdit field = (JPVEdit)t.getEditorComponent();

    // Selecting all first makes the typed text replace the old value instead of adding to it.
    field.selectAll();
    Tables.typeText(field, typed);
    Tables.type(field, VK_ENTER, '\n', 0);
    assertFalse(t.isEditing());
    return t.getValueAt(row, col);
  }

  @Test
  void typingOnTheFocusCellStartsTheEditAndEnterStoresAValueOfTheColumnsClass()
  { t.setValueAt(null, 1, 3);
    focus(1, 3);
    // The numeric field drops the letter and the second point, so 1a2.5. becomes 12.5 and is
    // stored as a Double; Enter then moves the focus to row 2.
    Tables.typeText(t, "1a2.5.");
    assertTrue(t.getEditorComponent() instanceof JPVNumeric);
    press(VK_ENTER, 0);
    assertEquals(12.5, t.getValueAt(1, 3));
    assertEquals("12.5", shown(1, 3));
    assertEquals(2, t.getFocusRow());

    // the key goes after the text; Escape cancels the edit and moves on
    focus(2, 0);
    Tables.typeText(t, "X");
    press(VK_ESCAPE, 0);
    assertEquals("Row 3", t.getValueAt(2, 0));
    assertEquals(3, t.getFocusRow());
    Tables.typeText(t, "X");
    press(VK_ENTER, 0);
    assertEquals("Row 4X", t.getValueAt(3, 0));

    // in edit mode 1 moving to a cell starts its edit with all of it selected
    v.setEditMode(1);
    // After the Enter above the focus is on row 4. Up returns it to row 3 and, in edit mode 1,
    // starts that row's edit with the text selected, so Y replaces Row 4X.
    press(VK_UP, 0);
    assertTrue(t.isEditing());
    Tables.typeText(t, "Y");
    press(VK_ENTER, 0);
    assertEquals("Y", t.getValueAt(3, 0));
  }

  @Test
  void clicksStartTheEditAndABooleanToggles()
  { // a cell press reaches editCellAt with its click count, as BasicTableUI hands it on
    // On column 0 one press starts no edit, while two start it with the whole text selected. On
    // column 1 a single press starts the edit, and the release toggles the check box to false and
    // ends the edit.
    assertFalse(t.editCellAt(1, 0, pressAt(20, 1)));
    assertTrue(t.editCellAt(1, 0, pressAt(20, 2)));
    JPVEdit field = (JPVEdit)t.getEditorComponent();
    assertEquals("Row 2", field.getSelectedText());
    Tables.typeText(field, "New");
    Tables.type(field, VK_ENTER, '\n', 0);
    assertEquals("New", t.getValueAt(1, 0));

    assertTrue(t.editCellAt(0, 1, pressAt(100, 1)));
    Tables.mouse(t, java.awt.event.MouseEvent.MOUSE_RELEASED, 100, 5, 1);
    assertEquals(false, t.getValueAt(0, 1));
    assertFalse(t.isEditing());
  }

  java.awt.event.MouseEvent pressAt(int x, int clicks)
  { return new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, BUTTON1_DOWN_MASK, x, 20, x, 20, clicks, false, java.awt.event.MouseEvent.BUTTON1);
  }

  @Test
  void eachTypeEditsWithItsField()
  { assertEquals("Text", edit(0, 0, "Text"));
    // The char column keeps only the first character, Z, and the numeric field turns 7a.2.5 into
    // 7.25. 1/2/25 is read with the US short date format as the day built above.
    assertEquals('Z', edit(0, 2, "ZY"));
    assertEquals(7.25, edit(0, 3, "7a.2.5"));

    java.util.Date day = new java.util.GregorianCalendar(2025, 0, 2).getTime();
    assertEquals(day, edit(0, 4, "1/2/25"));
    t.setValueAt(null, 1, 4);
    assertTrue(t.editCellAt(1, 4));
    assertEquals("", ((JPVEdit)t.getEditorComponent()).getText());
    t.getCellEditor().cancelCellEditing();

    v.setColumnType(3, JPVTable.INTEGER, null);
    // INTEGER drops the point, so 4.2 is stored as 42. CURRENCY shows 20.5 as $20.50 and accepts
    // both $7.25 and 8, storing Doubles.
    assertEquals(42, edit(0, 3, "4.2"));
    v.setColumnType(3, JPVTable.CURRENCY, null);
    assertEquals("$20.50", shown(1, 3));
    assertEquals(7.25, edit(0, 3, "$7.25"));
    assertEquals(8.0, edit(0, 3, "8"));

    java.util.Date time = new java.util.GregorianCalendar(2025, 0, 2, 15, 45).getTime();
    java.text.DateFormat plus = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT);
    v.setColumnType(4, JPVTable.DATE_PLUS, null);
    assertEquals(time, edit(0, 4, plus.format(time)));
    assertEquals(plus.format(time), shown(0, 4));
    v.setColumnType(4, JPVTable.TIME, null);
    assertEquals(java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(time), shown(0, 4));
    // TIME shows only the short time, and a round trip keeps the same millisecond of the day,
    // counted modulo 86400000.
    assertEquals(time.getTime() % 86400000, ((java.util.Date)edit(0, 4, shown(0, 4))).getTime() % 86400000);

    javax.swing.JComboBox combo = new javax.swing.JComboBox(new Object[] {"p", "q"});
    v.setColumnType(2, JPVTable.COMBO, combo);
    assertTrue(t.editCellAt(0, 2));
    combo.setSelectedItem("q");
    t.getCellEditor().stopCellEditing();
    assertEquals("q", t.getValueAt(0, 2));
  }

  @Test
  void editorListenersHearAndMayVetoAndTheEditorsCanBeSwitchedOff()
  { List<String> calls = new ArrayList<String>();
    boolean[] veto = {false};

    v.addEditorListener(new PVTableEditorListener()
    { public boolean beforeStart(ChangeEvent e)
      { calls.add("before");
        return !veto[0];
      }

      public void started(ChangeEvent e)
      { calls.add("started");
      }

      public void editingStopped(ChangeEvent e)
      { calls.add("stopped");
      }

      public void editingCanceled(ChangeEvent e)
      { calls.add("cancelled");
      }
    });
    t.editCellAt(0, 0);
    t.getCellEditor().stopCellEditing();
    t.editCellAt(0, 0);
    t.getCellEditor().cancelCellEditing();
    veto[0] = true;
    assertFalse(t.editCellAt(0, 0));
    // Each edit calls beforeStart and then started, followed by stopped or canceled. A veto ends
    // the attempt right after before, so editCellAt returns false.
    assertEquals(Arrays.asList("before", "started", "stopped", "before", "started", "cancelled", "before"), calls);

    v.setEditable(false);
    veto[0] = false;
    // A non-editable view refuses to edit even without a veto. With the PV editors off, the editor
    // component is not a JPVEdit.
    assertFalse(t.editCellAt(0, 0));
    v.setEditable(true);
    v.setPVEditors(false);
    assertTrue(t.editCellAt(0, 0));
    assertFalse(t.getEditorComponent() instanceof JPVEdit);
  }

  @Test
  void theLocaleReachesTheRenderersAndEditFields()
  { t.setLocale(java.util.Locale.GERMANY);
    // Under the German locale 10.5 shows as 10,5, the date keeps the 8-character short form with
    // dots, and 12,5 is read back as 12.5.
    assertEquals("10,5", shown(0, 3));
    assertEquals("12.12.26".length(), shown(0, 4).length());
    assertTrue(shown(0, 4).contains("."));
    assertEquals(12.5, edit(0, 3, "12,5"));
  }
}
