/*
 * Table header that passes tooltips, mouse events and painting to its JPVTable and takes a
 * positive header height from it. setDraggedDistance zeroes drags into or out of stuck columns and
 * stores the dragged column in m_down, which processMouseMotionEvent checks to drop later drag
 * events. While the superclass constructor runs, table is still null, so tooltips and setUI fall
 * back to defaults then.
 */
package pv.jfcx;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class JPVTableHeader extends JTableHeader
{
// ---------------------------------------------------------------------------

private final JPVTable table;

// ---------------------------------------------------------------------------

JPVTableHeader(JPVTable t, TableColumnModel cm)
{
	super (cm); table = t;
}

// JTableHeader
// ---------------------------------------------------------------------------

public String getToolTipText(MouseEvent event)
{
	return table == null ? super.getToolTipText(event) :
		table.getToolTipText(event);
}

// JComponent
// ---------------------------------------------------------------------------

public Dimension getPreferredSize()
{
  	Dimension dim = super.getPreferredSize();
  	int height = table.getHeaderHeight();
  	
  	// A zero or negative header height keeps the size the UI computed.
  	if (height > 0 && dim != null) dim.height = height;
  	return dim;
}

protected void processMouseMotionEvent(MouseEvent e)
{
	int column = table.indexAt(e.getX(), -1, 3);
	// motion events are ignored while this flag is set
	if ((table.m_props & 0x80) == 0)
	{
		if (e.getID() == MouseEvent.MOUSE_DRAGGED)
		{
			if (table.stuck(table.m_down)) return;
			// The base JPVTableView.columnDrag returns false, so only an overriding view consumes
			// the drag here.
			if (table.m_view instanceof JPVTableView &&
				((JPVTableView)table.m_view).columnDrag(column)) return;
		}
		super.processMouseMotionEvent(e);
	}
}

protected void processMouseEvent(MouseEvent e)
{
	if (!table.headerMouse(e)) super.processMouseEvent(e);
}

public void setDraggedDistance(int distance)
{
  	if (draggedColumn != null)
  	{
  		int current = table.convertColumnIndexToView(
  			draggedColumn.getModelIndex());
  		// Example: dragging view column 2 to the right while column 3 is stuck resets distance to
  		// 0, so the column stays put and m_down keeps its old value.
  		if(table.stuck(current)) distance = 0;
  		if (distance > 0 && table.stuck(current+1)) distance = 0;
  		if (distance < 0 && table.stuck(current-1)) distance = 0;
  		if (distance != 0) table.m_down = current;
	}
	super.setDraggedDistance(distance);
}

public void setUI(TableHeaderUI ui)
{
	if (ui != null) // setup custom UI for this header
	{
		// JTableHeader's constructor sets the UI before table is assigned, so that call gets the
		// custom UI; with PV UI on, a UI the table already owns is kept.
		if (table == null) ui = null;
		else if (table.getPVUI()) {if (table.ownUI(this.ui)) return; ui = null;}
		if (ui == null) ui = new BasicTableHeaderUI()
		{ // the table paints its heads itself and tells whether the default painting is needed
		public void paint (Graphics g, JComponent c)
		{
		  try
		  {
			JPVTable t = (JPVTable)header.getTable();
			if (t.drawHeads (g, c, rendererPane)) super.paint (g, c);
		  }
		  catch (Exception e) {}
		}};
	}
  	super.setUI(ui);
}

} // JPVTableHeader
