/*
 * Column model that lets its JPVTable veto column moves, carries the table's merged-cell records
 * along with moved columns, and asks the table which column lies under an x position.
 */
package pv.jfcx;

import java.awt.Insets;

import javax.swing.table.DefaultTableColumnModel;

class JPVTableColumnModel extends DefaultTableColumnModel
{
// ---------------------------------------------------------------------------

private final JPVTable table;

// ---------------------------------------------------------------------------

JPVTableColumnModel(JPVTable t)
{
	super(); table = t;
}

// TableColumnModel
// ---------------------------------------------------------------------------

public void moveColumn(int sel, int idx)
{
  	// Moves touching a stuck column are refused only during a header drag; moves with no dragged
  	// column still go through.
  	if ((table.stuck(sel) || table.stuck(idx))
  		&& table.getTableHeader().getDraggedColumn() != null) return;
  		
	if (table.getMergeMovement())
	{
	  for (int i = table.m_cells.size(); i-- > 0; )
	  {
	 	final Insets n = (Insets)table.m_cells.elementAt(i);
	  	// A record on sel moves to idx and a record on idx moves to sel, each collapsed to that
	  	// one column.
	  	if (n.left == sel)
			n.right = n.left = idx;
	    else if (n.left == idx)
	      	n.right = n.left = sel;
	  }
	}

	super.moveColumn(sel, idx);
}

// TableColumnModel
// ---------------------------------------------------------------------------

public int getColumnIndexAtX(int x)
{
	return table.indexAt(x, -1, 3);
}

} // JPVTableColumnModel
