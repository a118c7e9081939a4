package pv.jfcx;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * This UI leaves cell painting to the table's drawCells, and the basic painting runs only when
 * drawCells asks for it.
 */
class JPVTableUI extends BasicTableUI
{
// ---------------------------------------------------------------------------

private final JPVTable table;

// ---------------------------------------------------------------------------

JPVTableUI(JPVTable t) {super (); table = t;}

// ComponentUI (BasicTableUI)
// ---------------------------------------------------------------------------

public void paint (Graphics g, JComponent c)
{
	try
	{ // the table paints its cells itself and tells whether the default painting is needed
	  // When drawCells returns false the default painting is skipped; any exception while painting
	  // is swallowed so a bad cell cannot break the repaint.
	  if (table.drawCells (g, c, rendererPane)) super.paint (g, c);
	}
	catch (Exception e) {}
}

} // JPVTableUI
