/*
 * Scroll panel that wraps one JPVTable and exposes its settings by delegating to the table, its
 * header, its column model, its selection models and, for sorting and searching, a PVTableModel.
 * getTable creates and links a table if none is held, and every path that attaches a table sets
 * the table's m_view back to this view. Many appearance setters also call set, which records in
 * the table's m_look bit mask which properties were given explicitly and, for header fonts and
 * colours, rebuilds the head renderers. Model operations cast to PVTableModel and drop any
 * exception, so with another model they do nothing or return -1, false or null.
 */
package pv.jfcx;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
* A scrollable view holding a <tt>JPVTable</tt>; most of its properties
* are delegated to the table, its header and its model.
*/

public class JPVTableView extends PVPanel
{
// ---------------------------------------------------------------------------

/**
*	The table this view holds
*/

protected JPVTable m_table = null;

// ---------------------------------------------------------------------------

public JPVTableView() {this((JPVTable)null);}

public JPVTableView(JPVTable table)
{
	// The null default is chosen inside the super call because nothing may run before it;
	// reassigning the parameter lets the next line link that same table.
	super(table = table == null ? new JPVTable() : table);
	// The high bit of m_flags is set for every view built through this constructor.
	m_flags |= 0x80000000; m_table = table; table.m_view = this;
}

public JPVTableView(PVTableModel dm) {this(new JPVTable(dm));}

public JPVTableView(int numRows, int numColumns)
{
	this(new JPVTable(new PVTableModel(numRows, numColumns)));
}

// ---------------------------------------------------------------------------

/**
* @param	table the table to display
*/

public void setTable(JPVTable table)
{
	// A null argument is ignored and the current table stays in the viewport.
	if (table != null)
	{
		JViewport vport = getViewport();
		// The back-link lets the header offer column drags to this view's columnDrag.
		vport.setView(m_table = table); table.m_view = this;
  	}
}

/**
* @return	the table this view holds
*/

public JPVTable getTable()
{
	// Every constructor sets m_table, so this branch runs only after the field has been cleared;
	// it puts a fresh table into the viewport and links it back.
	if (m_table == null) {getViewport().setView(m_table = new JPVTable()); m_table.m_view = this;}
	return m_table;
}

/**
* @return	the table as JTable instance
*/

public JTable getJTable()
{
	return getTable();
}

// ---------------------------------------------------------------------------

public boolean getLAF() {return getTable().getLAF();}
public void setLAF(boolean dropLAF) {getTable().setLAF(dropLAF);}
public void setDemoData(boolean demoData)
{
	TableModel model = getTable().getModel();
	// Only a PVTableModel is filled; for any other model neither the data nor the flag changes.
	if (model instanceof PVTableModel)
	{
	  // Bit 0x4000 of m_state records the demo state that getDemoData reads back.
	  if (demoData) getTable().m_state |= 0x4000;
	  else getTable().m_state &= ~0x4000;

	  // With demoData false, data stays null and that null is what setData receives.
	  Vector data = null; Vector row = null;
	  if (demoData)
	  {
		data = new Vector(15);
		// Builds 15 rows of five columns: a label, Boolean true for rows 1 to 9, the letter c +
		// 'A' (row 1 gives 'B', row 15 gives 'P'), a double using integer division (row 1:
		// (7/4)*10+0.5 = 10.5; row 15: (21/4)*10+0.5 = 50.5) and the current date.
		for (int c = 1; c < 16; c++)
		{
		  row = new Vector(5);
		  row.addElement("Row " + c);
		  row.addElement(new Boolean(c < 10));
		  row.addElement(new Character((char)(c + 'A')));
		  row.addElement(new Double(((c + 6) / 4) * 10 + 0.5));
		  row.addElement(new Date());
		  data.addElement(row);
		}
	  }

	  ((PVTableModel)model).setData(data);
	}
}
/**
 * Reads only the flag; setDemoData leaves it unchanged when the model is not a PVTableModel.
 */
public boolean getDemoData() {return (getTable().m_state & 0x4000) != 0;}
public void setLockedColumns(int val) {getTable().setLockedColumns(val);}
public int getLockedColumns() {return getTable().getLockedColumns();}
public void setPVUI (boolean use) {getTable().setPVUI(use);}
public boolean getPVUI() {return getTable().getPVUI();}
public void setHeaderMultiLine(int val) {getTable().setHeaderMultiLine(val);}
public int getHeaderMultiLine() {return getTable().getHeaderMultiLine();}
public void setMergeOnSort(int val) {getTable().setMergeOnSort(val);}
public int getMergeOnSort() {return getTable().getMergeOnSort();}
public void setMergeMovement(boolean val) {getTable().setMergeMovement(val);}
public boolean getMergeMovement() {return getTable().getMergeMovement();}
public void setMergeNulls(boolean val) {getTable().setMergeNulls(val);}
public boolean getMergeNulls() {return getTable().getMergeNulls();}
public void setMergeUpdate(boolean val) {getTable().setMergeUpdate(val);}
public boolean getMergeUpdate() {return getTable().getMergeUpdate();}
public void setEditMode(int editMode) {getTable().setEditMode(editMode);}
public int getEditMode() {return getTable().getEditMode();}
public void setEditable(boolean val) {getTable().setEditable(val);}
public boolean getEditable() {return getTable().getEditable();}
public void setShowHorizontalLines(boolean show)
{
	getTable().setShowHorizontalLines(show);
}
public boolean getShowHorizontalLines() {return getTable().getShowHorizontalLines();}
public void setShowVerticalLines(boolean show)
{
	getTable().setShowVerticalLines(show);
}
public boolean getShowVerticalLines() {return getTable().getShowVerticalLines();}
public void setFirstColumnStyle(int val) {getTable().setFirstColumnStyle(val);}
public int getFirstColumnStyle() {return getTable().getFirstColumnStyle();}
/**
 * Returns null when the Button default renderer is missing or is not a PVTableRenderer; the button
 * setters below then do nothing and record nothing.
 */
public PVTableRenderer getButtonRenderer()
{
	// Renderers registered for the Button class draw button cells.
	TableCellRenderer renderer = getTable().getDefaultRenderer(Button.class);

	return renderer instanceof PVTableRenderer ?
		(PVTableRenderer)renderer : null;
}
public void setButtonRendererBorder(Border border)
{
	PVTableRenderer renderer = getButtonRenderer();
	// The property is recorded through set only once the renderer has actually taken it.
	if (renderer != null) {renderer.setBorder(border); set(2, border);}
}
public Border getButtonRendererBorder()
{
	JComponent renderer = getButtonRenderer();
	return renderer == null ? null : renderer.getBorder();
}
public void setButtonRendererFont(Font font)
{
	PVTableRenderer renderer = getButtonRenderer();
	if (renderer != null) {renderer.setFont(font); set(1, font);}
}
public Font getButtonRendererFont()
{
	Component renderer = getButtonRenderer();
	Font font = renderer == null ? null : renderer.getFont();
	// The button getters fall back to the UIManager header defaults when there is no button
	// renderer or it holds no value.
	return font == null ? UIManager.getFont("TableHeader.font") : font;
}
public void setButtonRendererBackground(Color color)
{
	PVTableRenderer renderer = getButtonRenderer();
	if (renderer != null)
		{renderer.setBackground(color); set(4, color);}
}
public Color getButtonRendererBackground()
{
	Component renderer = getButtonRenderer();
	Color color = renderer == null ? null : renderer.getBackground();
	return color == null ? UIManager.getColor("TableHeader.background") : color;
}
public void setButtonRendererForeground(Color color)
{
	PVTableRenderer renderer = getButtonRenderer();
	if (renderer != null)
		{renderer.setForeground(color); set(3, color);}
}
public Color getButtonRendererForeground()
{
	Component renderer = getButtonRenderer();
	Color color = renderer == null ? null : renderer.getForeground();
	return color == null ? UIManager.getColor("TableHeader.foreground") : color;
}
public void setRowHeight(int height) {getTable().setRowHeight(height);}
public int getRowHeight() {return getTable().getRowHeight();}
public void setHeaderHeight(int height) {getTable().setHeaderHeight(height);}
public int getHeaderHeight() {return getTable().getHeaderHeight();}
/**
 * Header font, foreground and background use kinds 14, 16 and 17, whose bits land in the top four
 * bits of m_look, so set also rebuilds the head renderers.
 */
public void setHeaderFont(Font font)
{
  	getTable().getTableHeader().setFont(font);
  	set(14, font);
}
public Font getHeaderFont() {return getTable().getTableHeader().getFont();}
public void setHeaderBorder(Border border)
{
  	// The header border goes to the table directly and records no bit through set.
  	getTable().setHeaderBorder(border);
}
public Border getHeaderBorder() {return getTable().getHeaderBorder();}
public void setHeaderBorderPressed(Border border)
{
  	// Stored straight into the table's field; no bit is recorded and no table method is called.
  	getTable().m_pressed = border;
}
public Border getHeaderBorderPressed() {return getTable().m_pressed;}
public void setHeaderBackground(Color color)
{
  	getTable().getTableHeader().setBackground(color);
  	set(17, color);
}
public Color getHeaderBackground()
{
	return getTable().getTableHeader().getBackground();
}
public void setHeaderForeground(Color color)
{
  	getTable().getTableHeader().setForeground(color);
  	set(16, color);
}
public Color getHeaderForeground()
{
	return getTable().getTableHeader().getForeground();
}
public void setHeaderAlignment(int alignment)
{
	getTable().setHeaderAlignment(alignment);
}
public int getHeaderAlignment() {return getTable().getHeaderAlignment();}
public void setBackground2(Color color) {getTable().setBackground2(color);}
public Color getBackground2() {return getTable().getBackground2();}
public void setBackground2Delta(int delta) {getTable().setBackground2Delta(delta);}
public int getBackground2Delta() {return getTable().getBackground2Delta();}
public void setUpdateTableInRealTime(boolean val)
{
	getTable().getTableHeader().setUpdateTableInRealTime(val);
}
public boolean getUpdateTableInRealTime()
{
	return getTable().getTableHeader().getUpdateTableInRealTime();
}
public void setReorderingAllowed(boolean val)
{
	getTable().getTableHeader().setReorderingAllowed(val);
}
public boolean getReorderingAllowed()
{
	return getTable().getTableHeader().getReorderingAllowed();
}
/**
 * Table colours and font use kinds 8 to 13, which stay below the top four bits, so set only
 * records them.
 */
public void setTableForeground(Color color)
{
  	getTable().setForeground(color);
  	set(10, color);
}
public Color getTableForeground() {return getTable().getForeground();}
public void setTableBackground(Color color)
{
  	getTable().setBackground(color);
  	set(11, color);
}
public Color getTableBackground() {return getTable().getBackground();}
public void setGridColor(Color color)
{
  	getTable().setGridColor(color);
  	set(8, color);
}
public Color getGridColor() {return getTable().getGridColor();}

public void setFocusCellBorder(Border border) {getTable().setFocusCellBorder(border);}
public Border getFocusCellBorder() {return getTable().getFocusCellBorder();}
public void setFocusCellBackground(Color color) {getTable().setFocusCellBackground(color);}
public Color getFocusCellBackground() {return getTable().getFocusCellBackground();}
public void setFocusCellForeground(Color color) {getTable().setFocusCellForeground(color);}
public Color getFocusCellForeground() {return getTable().getFocusCellForeground();}

public void setSelectionBackground(Color color)
{
  	getTable().setSelectionBackground(color);
  	set(13, color);
}
public Color getSelectionBackground() {return getTable().getSelectionBackground();}
public void setSelectionForeground(Color color)
{
	getTable().setSelectionForeground(color);
  	set(12, color);
}
public Color getSelectionForeground() {return getTable().getSelectionForeground();}
public void setTableFont(Font font)
{
  	getTable().setFont(font);
  	set(9, font);
}
public Font getTableFont() {return getTable().getFont();}
public void setPVEditors(boolean setToCells)
{
	getTable().setPVEditors(setToCells);
}
public boolean getPVEditors() {return getTable().getPVEditors();}
public void setShowSortIcons(boolean val) {getTable().setShowSortIcons(val);}
public boolean getShowSortIcons() {return getTable().getShowSortIcons();}
public void setEnableInsertKey(boolean val) {getTable().setEnableInsertKey(val);}
public boolean getEnableInsertKey() {return getTable().getEnableInsertKey();}
public void setEnableDeleteKey(boolean val) {getTable().setEnableDeleteKey(val);}
public boolean getEnableDeleteKey() {return getTable().getEnableDeleteKey();}
public void setDoubleClickSort(boolean val) {getTable().setDoubleClickSort(val);}
public boolean getDoubleClickSort() {return getTable().getDoubleClickSort();}
public void setEnableSortData(boolean enable)
{
  	getTable().setEnableSortData(enable);
}
public boolean getEnableSortData() {return getTable().getEnableSortData();}
public void setScrollAfterSort(boolean after)
{
  	getTable().setScrollAfterSort(after);
}
public boolean getScrollAfterSort() {return getTable().getScrollAfterSort();}
public void setMaxSortDepth(int maxdepth)
{
	// A model that is not a PVTableModel makes the cast throw and the exception is dropped, so the
	// call does nothing; any exception from the model itself is dropped the same way.
	try {((PVTableModel)getModel()).setMaxSortDepth(maxdepth);}
	catch (Exception e) {}
}
public int getMaxSortDepth()
{
	// Returns -1 both for a model that is not a PVTableModel and when the model throws.
	try {return ((PVTableModel)getModel()).getMaxSortDepth();}
	catch (Exception e) {return -1;}
}
public void setSortingCaseOn(boolean on)
{
	try {((PVTableModel)getModel()).setSortingCaseOn(on);}
	catch (Exception e) {}
}
public boolean getSortingCaseOn()
{
	try {return ((PVTableModel)getModel()).getSortingCaseOn();}
	catch (Exception e) {return false;}
}
public void setSortingNulls(boolean high)
{
  	try {((PVTableModel)getModel()).setSortingNulls(high);}
	catch (Exception e) {}
}
public boolean getSortingNulls()
{
  	try {return ((PVTableModel)getModel()).getSortingNulls();}
  	catch (Exception e) {return false;}
}
public int search(Object value, int col)
{
	// Returns the model's answer, or -1 when the model is not a PVTableModel or throws.
	try {return ((PVTableModel)getModel()).search(value, col, 0, 0, false);}
	catch (Exception e) {return -1;}
}
public TableModel getModel() {return getTable().getModel();}
public void setSortColumns(int c1, int c2, int c3)
{
	try {((PVTableModel)getModel()).setSortColumns(c1, c2, c3);}
	catch (Exception e) {}
}
public void sort()
{
  	try {((PVTableModel)getModel()).sort();}
  	catch (Exception e) {}
}
public Vector getData()
{
   // Null means the model is not a PVTableModel or could not supply its data vector.
   try {return ((PVTableModel)getModel()).getDataVector();}
   catch (Exception e) {return null;}
}
public Object getValueAt(int row, int column)
{
	// Row and column go to the model unchanged, with no view-to-model conversion, so after columns
	// are moved they still address model columns.
	return getModel().getValueAt(row, column);
}
public void setValueAt(Object value, int row, int column)
{
	getModel().setValueAt(value, row, column);
}
public Object getFocusCell()
{
	// Uses the table's focus row and column directly as model indices, as getValueAt does.
	return getValueAt(getTable().getFocusRow(), getTable().getFocusColumn());
}
public void setFocusCell(Object value)
{
	setValueAt(value, getTable().getFocusRow(), getTable().getFocusColumn());
}
public void setFocusCell(int row, int column) {getTable().setFocusCell(row, column);}
public void setColumnType(int column, int type, Component editor)
{
	// column is a view index into the column model. Type 0 removes both editor and renderer, so
	// the table falls back to its class-based defaults; any other type installs a new
	// PVTableEditor wrapping editor and a new PVTableRenderer of that type.
	if (getColumn(column) != null)
	{
	  	getColumn(column).setCellEditor(type == 0 ? null : new PVTableEditor(editor, type));
	  	getColumn(column).setCellRenderer(type == 0 ? null : new PVTableRenderer(type));
	}
}
public TableCellRenderer getColumnRenderer(int column)
{
	return getColumn(column) == null ? null : getColumn(column).getCellRenderer();
}
public Component getColumnEditor(int column)
{
	TableColumn tcol = getColumn(column);
	if (tcol != null)
	{
		// The component is requested with a null table, a null value and row 0, so the editor must
		// be able to build it without them.
		TableCellEditor editor = tcol.getCellEditor();
		if (editor != null)
			return editor.getTableCellEditorComponent(null, null, false, 0, column);
	}
	return null;
}
public void setColumnBackground(int column, Color color)
{
	// The first call installs a PVTableRenderer if needed and the second returns that same
	// renderer, so the check and the setter act on one object.
	if (validateColumnRenderer(column) != null)
		validateColumnRenderer(column).setBackground(color);
}
public void setColumnForeground(int column, Color color)
{
	if (validateColumnRenderer(column) != null)
		validateColumnRenderer(column).setForeground(color);
}
public void setColumnFont(int column, Font font)
{
	if (validateColumnRenderer(column) != null)
		validateColumnRenderer(column).setFont(font);
}
public PVTableRenderer validateColumnRenderer(int column)
{
  	TableCellRenderer renderer = getColumnRenderer(column);
  	// Any renderer that is not a PVTableRenderer, a custom one included, is replaced by a new TEXT
  	// renderer; a column already holding a PVTableRenderer keeps it.
  	if (!(renderer instanceof PVTableRenderer))
  	{
  		TableColumn tcol = getColumn(column);
		// When getColumn yields null, nothing is installed and null is returned.
		if (tcol == null) return null; renderer = new PVTableRenderer(JPVTable.TEXT);
		tcol.setCellRenderer(renderer);
  	}
  	return (PVTableRenderer)renderer;
}
public TableColumn getColumn(int column)
{
  	return getTable().getColumnModel().getColumn(column);
}
public void print()
{
	// Prints every row with headers and no title through the full overload.
	print(false, true, null);
}
public void print(boolean selected, boolean headers, String message)
{
	// Selected prints the selected rows (-1 asks the table for them), else all rows; with a 0.80
	// scale.
	print(true, true, true, headers, false, false, true, 0.80d, message, selected ? -1 : 0, selected ? -1 : Integer.MAX_VALUE, true);
}
public void print(boolean dialog, boolean pageNumbers, boolean firstColumn, boolean showHeader,
	boolean screenLook, boolean printGrid, boolean fitWidth, double scale, String title,
		int fromRow, int toRow, boolean headerOnTop)
{
  	getTable().print(dialog, pageNumbers, firstColumn, showHeader, screenLook, printGrid,
      	fitWidth, scale, title, fromRow, toRow, headerOnTop);
}
/**
 * Listeners are registered on the model, column model and selection models present now; setTable
 * does not move them to a new table.
 */
public void addTableModelListener(TableModelListener l)
{
  	getTable().getModel().addTableModelListener(l);
}
public void removeTableModelListener(TableModelListener l)
{
  	getTable().getModel().removeTableModelListener(l);
}
public void addColumnModelListener(TableColumnModelListener l)
{
  	getTable().getColumnModel().addColumnModelListener(l);
}
public void removeColumnModelListener(TableColumnModelListener l)
{
  	getTable().getColumnModel().removeColumnModelListener(l);
}
public void addRowSelectionListener(ListSelectionListener l)
{
  	getTable().getSelectionModel().addListSelectionListener(l);
}
public void removeRowSelectionListener(ListSelectionListener l)
{
  	getTable().getSelectionModel().removeListSelectionListener(l);
}
public void addColumnSelectionListener(ListSelectionListener l)
{
  	getTable().getColumnModel().getSelectionModel().addListSelectionListener(l);
}
public void removeColumnSelectionListener(ListSelectionListener l)
{
  	getTable().getColumnModel().getSelectionModel().removeListSelectionListener(l);
}
/**
* Adds an editor listener to the table.
* @param l editor listener
* @see pv.jfcx.PVTableEditorListener
*/

public void addEditorListener(PVTableEditorListener l)
{
  	getTable().editorListener(l, true);
}
/**
* Removes an editor listener from the table.
* @param l editor listener
* @see pv.jfcx.PVTableEditorListener
*/

public void removeEditorListener(PVTableEditorListener l)
{
  	getTable().editorListener(l, false);
}
/**
 * Called by the header during a drag; returning true makes the header drop the event. This view
 * always returns false, leaving every drag to the header.
 */
boolean columnDrag(int column)
{
	return false;
}
/**
 * kind selects the bit in m_look; a non-null obj sets it, a null obj clears it.
 */
void set(int kind, Object obj)
{
	// each kind owns one bit of the table's flags, starting at 0x4000
	int mask = 0x4000 << kind;

	// Example: set(9, null) clears 0x800000 (0x4000 << 9) and passes checkLAF a mask with that bit
	// and 0x2000 cleared.
	if (obj == null) {getTable().m_look &= ~mask; getTable().checkLAF (~mask & ~0x2000); return;}
	getTable().m_look |= mask;
	// Only kinds 14 to 17 reach the top four bits: 14 gives 0x10000000 and 17 gives 0x80000000, so
	// those properties rebuild the head renderers, while kind 9 gives 0x800000 and is only
	// recorded.
	if ((mask & 0xf0000000) != 0) getTable().createHeadRenderers();
}

} // JPVTableView
