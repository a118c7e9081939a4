/*
 * Extends JTable with rectangular merged cell areas, a number of leading locked columns that stay
 * at the left edge while the rest scroll, header sorting with sort icons, custom keyboard and
 * mouse handling for selection and editing, and printing through Printable. Three int bit fields
 * (m_look, m_state, m_props) hold most properties and transient input state, so each getter and
 * setter pair reads or writes its own bits. paint and repaint keep the visible rectangle in m_r
 * and m_rVis, which indexAt, drawCells and drawHeads use to place locked columns and merged areas.
 * The print(boolean, ...) method fills m_print and starts a PrinterJob, which then calls
 * print(Graphics, PageFormat, int) once per page.
 */
package pv.jfcx;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.TableUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import pv.util.PVConvert;
import pv.util.PVMultiLine;

/**
* JTable derivative.
*/

public class JPVTable extends JTable implements Printable
{ public final static int
      NONE = 0;

  /**
   * Type codes handed to PVTableRenderer and PVTableEditor by createDefaultRenderers and
   * setPVEditors; the values between BOOLEAN and COMBO are not declared here.
   */
  public final static int
      TEXT        = 1,
      TEXT_NULL   = 2,
      CHARACTER   = 3,
      MASK        = 4,
      MASK_CLEAN  = 5,
      MASK_FULL   = 6,

      LONG        = 7,
      INTEGER     = 8,
      SHORT       = 9,
      BYTE        = 10,
      FLOAT       = 11,
      DOUBLE      = 12,
      PERCENT     = 13,

      NUMERIC_TEXT= 14,

      CURRENCY    = 15,

      DATE        = 16,
      DATE_LONG   = 17,
      DATE_PLUS   = 18,
      DATE_LONG_PLUS = 19,
      TIME        = 20,
      BOOLEAN     = 21,
      COMBO       = 26,
      BUTTON      = 27,
      ICON        = 28;

  public final static int
      ROWLABELS_CELLS     = 2,
      ROWLABELS_DIGITS    = 1,
      ROWLABELS_LETTERS   = 3;

  /**
   * Second background colour, returned by getBackground2 with yellow in place of null.
   */
  protected Color m_clrB2;

  /**
   * Focus cell colour overrides; the getters return them only while their m_look bit is set and
   * they are not null, otherwise the UIManager values.
   */
  protected Color m_clrFocB;
  protected Color m_clrFocF;
  protected Border m_bdrFoc;

  /**
   * Header border override, applied to each Head renderer by createHeadRenderers.
   */
  protected Border m_bdrHead;

  /**
   * Column indexes that stuck() reports as fixed, together with column 0 under a first-column
   * style; the array is kept as passed, not copied.
   */
  protected int[] m_stuck;

  // bit flags: look-and-feel overrides and print state
  int m_look = 0;
  // bit flags: behaviour switches and input state
  int m_state = 0;
  // bit flags: packed small properties (locked columns, merge options, header height...)
  int m_props = 0;

  /**
   * ANDed with the column and row margins in hit testing, painting and printing: 0 ignores the
   * margins, -1 keeps them; indexAt can switch it from 0 to -1.
   */
  public int m_marginMask = 0;// mask applied to column and row margins

  /**
   * Print settings for the Printable callback; null until print(boolean, ...) runs once, and the
   * slots are described there.
   */
  private transient int[] m_print;
  transient Object m_view;
  transient String m_printS;
  /**
   * Row and column end of a Shift-extended keyboard or mouse selection, -1 when none; m_iLastRow
   * also uses -2 for a table that has not yet repainted a real area.
   */
  transient int m_iLastRow = -1;
  transient int m_iLastCol = -1;
  /**
   * Border that Head uses while the mouse is held on its column, in place of its own border.
   */
  public Border m_pressed;

  /**
   * Merged areas as Insets holding top row, left view column, bottom row and right view column,
   * all inclusive; cellAt scans from the end, so of two overlapping areas the one added later
   * wins.
   */
  public Vector m_cells = new Vector();

  /**
   * Hit cache of indexAt: x, y, row at that point, view column at that point.
   */
  transient int[] m_p;
  /**
   * Focus cell as painted and edited; foc() reloads it from the selection anchors unless an edit
   * was started by the mouse.
   */
  protected transient int m_focRow = -1;
  protected transient int m_focCol = -1;
  /**
   * Painting rectangle, normally a copy of m_rVis; its x is the horizontal scroll offset that
   * locked columns are shifted by.
   */
  transient Rectangle m_r;
  /**
   * Visible rectangle seen by the last visRect call; a change while editing ends the edit.
   */
  transient Rectangle m_rVis = new Rectangle();
  /**
   * Summed width of the locked columns, set by drawCells and read by columnSelectionChanged.
   */
  transient int m_iLokW = 0;
  /**
   * Per visible row and column, -1 for a plain cell, the index in m_cells for a merged area's
   * first visible row, -2 for lower rows of that area.
   */
  transient int[][] m_xy;
  /**
   * Widths of the visible scrolling columns first, then of the locked columns.
   */
  transient int[] m_cols;
  /**
   * View column on which the left button went down in the header, or -1; Head reads it to draw the
   * pressed look.
   */
  transient int m_down = -1;

  public JPVTable()
  { this(null);
  }

  /**
   * With a null column model JTable calls createDefaultColumnModel, which gives a
   * JPVTableColumnModel. The super constructor runs updateUI before init0, which is why updateUI
   * checks m_p for null.
   */
  public JPVTable(PVTableModel p_model)
  { super(p_model == null ? new PVTableModel() : p_model, null, null);// null COLUMNMODEL, null SELECTIONMODEL
    // Transient buffers must exist before any hit test or paint after construction.
    init0();
    setAutoResizeMode(AUTO_RESIZE_OFF);
    setColumnSelectionAllowed(true);
  }

  /**
   * Transient fields are not restored by defaultReadObject, so init0 rebuilds the buffers after
   * deserialising.
   */
  private void readObject(ObjectInputStream p_s) throws ClassNotFoundException, IOException
  { p_s.defaultReadObject();
    init0();
  }

  /**
   * Sizes start minimal and drawCells grows m_xy and m_cols as the visible area needs them.
   */
  void init0()
  { m_xy = new int[1][1];
    m_cols = new int[1];
    m_p = new int[4];
    m_r = new Rectangle();
    // -2 marks "never painted". The first repaint of a real area sees it and, for beans created in
    // design mode, runs updateUI once.
    m_iLastRow = -2;
  }

  /**
   * Called on every look-and-feel change and from repaint on the first real repaint in design
   * mode.
   */
  public void updateUI()
  { super.updateUI();

    setOpaque(false);

    // Computing the hit point for x = -2 overwrites the cached x and y, so the next indexAt call
    // for a real point recomputes with the new UI's settings.
    if (m_p != null)
      indexAt(-2, 0, 2);// refresh the cached hit point

    // In design mode bit 0x1000 makes checkLAF drop all override bits above the low 14 unless
    // setLAF(false) set bit 0x2000.
    if (Beans.isDesignTime())
      m_look |= 0x1000;

    // Default editor components are not children of the table until edited, so they get updateUI
    // here to follow the new look and feel.
    Enumeration e = defaultEditorsByColumnClass.elements();

    Object o; Component c;
    while (e.hasMoreElements())
    { if ((o = e.nextElement()) instanceof PVTableEditor)
      { if ((c = ((PVTableEditor)o).m_comp) instanceof JComponent)
          ((JComponent)c).updateUI();
      }
    }

    // Editors set on single columns are not in the default table and are updated separately.
    for (int i = getColumnCount(); i-- > 0;)
    { if ((o = getColumnModel().getColumn(i).getCellEditor()) instanceof PVTableEditor)
      { if ((c = ((PVTableEditor)o).m_comp) instanceof JComponent)
          ((JComponent)c).updateUI();
      }
    }

    // Passes no extra bits, so only the overrides recorded in m_look keep properties from being
    // reset.
    checkLAF(0);

    // Clearing bit 0x02000000 makes the next paint repaint the header once.
    m_state &= 0xFDFFFFFF;
  }

  // applies look-and-feel defaults to all properties which were not set explicitly
  void checkLAF(int p_laf)
  { if ((m_look & 0x3000) == 0x1000)
      m_look &= 0x00003FFF;

    // Each property below keeps its value when its own bit or bit 0x2000 (setLAF(false)) is set;
    // otherwise it is reset from UIManager. For example grid colour uses mask 0x00402000 and is
    // also reset whenever it is null.
    p_laf |= m_look;

    if ((p_laf & 0x00402000) == 0 || gridColor == null)
      gridColor = UIManager.getColor("Table.gridColor");

    if ((p_laf & 0x00802000) == 0)
      setFont(UIManager.getFont("Table.font"));

    if ((p_laf & 0x01002000) == 0)
      setForeground(UIManager.getColor("Table.foreground"));

    if ((p_laf & 0x02002000) == 0)
      setBackground(UIManager.getColor("Table.background"));

    if ((p_laf & 0x04002000) == 0 || selectionForeground == null)
      selectionForeground = UIManager.getColor("Table.selectionForeground");

    if ((p_laf & 0x08002000) == 0 || selectionBackground == null)
      selectionBackground = UIManager.getColor("Table.selectionBackground");

    // The Button renderer is touched only when at least one of its four override bits (0x8000,
    // 0x10000, 0x20000, 0x40000) is clear; each cleared bit sets that renderer property to null.
    if ((p_laf & 0x00078000) != 0x00078000)
    { TableCellRenderer tcr = getDefaultRenderer(Button.class);

      if (tcr instanceof PVTableRenderer)
      { if ((p_laf & 0x0000A000) == 0)
          ((PVTableRenderer)tcr).setFont(null);
        if ((p_laf & 0x00012000) == 0)
          ((PVTableRenderer)tcr).setBorder(null);
        if ((p_laf & 0x00022000) == 0)
          ((PVTableRenderer)tcr).setForeground(null);
        if ((p_laf & 0x00042000) == 0)
          ((PVTableRenderer)tcr).setBackground(null);
      }
    }

    // The header is made non-opaque before its colours and font are set, and createHeadRenderers
    // then copies those values into every Head.
    if (tableHeader != null)
    { tableHeader.setOpaque(false);

      if ((p_laf & 0x10002000) == 0)
        tableHeader.setFont(UIManager.getFont("TableHeader.font"));

      if ((p_laf & 0x40002000) == 0)
        tableHeader.setForeground(UIManager.getColor("TableHeader.foreground"));

      if ((p_laf & 0x80002000) == 0)
        tableHeader.setBackground(UIManager.getColor("TableHeader.background"));

      createHeadRenderers();
    }
  }

  /**
   * A null Graphics is ignored so nothing below runs without a target.
   */
  public void paint(Graphics p_g)
  { if (p_g == null)
    { return;
    }

    // Moves the selection off column 0 before painting so a first-column style never shows it
    // selected.
    fixSel();

    // Bit 0x02000000 is clear only after updateUI, so the header is repainted once per
    // look-and-feel change, not on every paint.
    if ((m_state & 0x02000000) == 0 && tableHeader != null)
      tableHeader.repaint();

    // Refreshes m_rVis and may stop an edit whose cell was scrolled.
    visRect();

    // After the first paint the own UI paints from the current visible rectangle.
    if (myUI() && (m_state & 0x02000000) != 0)
      m_r.reshape(m_rVis.x, m_rVis.y, m_rVis.width, m_rVis.height);

    // Bit 0x10000000 tells visRect that a paint happened; bit 0x02000000 suppresses further header
    // repaints.
    m_state |= 0x12000000;

    // Exceptions from the UI painter are swallowed so a failing renderer does not break painting
    // of the rest of the frame.
    try
    { super.paint(p_g);
    }
    catch (Exception ex)
    {}
  }

  /**
   * Applies only with a first-column style: the anchor moves from 0 to 1 and a selection of column
   * 0 becomes column 1.
   */
  void fixSel()// keeps the column selection off the first column
  { if (getFirstColumnStyle() != 0)
    { ListSelectionModel lsm = getColumnModel().getSelectionModel();

      if (lsm.getAnchorSelectionIndex() == 0)
        lsm.setAnchorSelectionIndex(1);

      if (getSelectedColumn() == 0)
        lsm.setSelectionInterval(1, 1);
    }
  }

  /**
   * Switching the own UI clears bits 0x1F0, which also resets the locked column count and the
   * locked-hit bit to zero.
   */
  public void setPVUI(boolean p_b)
  { if (p_b == getPVUI())
      return;

    m_props &= ~0x000001F0;

    // Bit 0x100 set means the own UI is off; merged areas are dropped because only the own UI
    // paints them.
    if (!p_b)
    { m_props |= 0x00000100;
      resetCells();
    }

    // updateUI goes through setUI, which installs either the own UI or the standard one depending
    // on getPVUI.
    updateUI();
  }

  public boolean getPVUI()
  { return (m_props & 0x00000100) == 0;
  }

  // add rectangular area of cells: top, bottom, left, right
  public void addCell(int p_top, int p_bottom, int p_left, int p_right)
  { m_cells.addElement(new Insets(p_top, p_left, p_bottom, p_right));
  }

  /**
   * Removes only the area cellAt finds, the last added one that contains the cell; returns false
   * when the cell is in none.
   */
  public boolean removeCell(int p_row, int p_col)
  { Insets in = cellAt(p_row, p_col);

    if (in != null)
      m_cells.removeElement(in);

    return in != null;
  }

  /**
   * Replaces the vector rather than clearing it, so a reference held elsewhere keeps the old
   * areas.
   */
  public void resetCells()
  { m_cells = new Vector();
  }

  /**
   * Bounds are inclusive on all four sides.
   */
  public boolean inside(Insets p_in, int p_row, int p_col)
  { return p_row  >= p_in.top && p_row <= p_in.bottom &&
           p_col >= p_in.left && p_col <= p_in.right;
  }

  /**
   * Coordinates are a row and a view column, the same indexes stored by addCell.
   */
  public Insets cellAt(int p_row, int p_col)// null if the cell is not merged
  { int i = m_cells.size(); Insets in;

    // Scans from the end so that the most recently added of overlapping areas is returned.
    while (i-- > 0)
    { in = (Insets)m_cells.elementAt(i);

      if (inside(in, p_row, p_col))
        return in;
    }

    return null;
  }

  // merges equal neighbour cells of a view column within the given rows
  public void mergeColumn(int p_viewCol, int p_fromRow, int p_toRow)
  { if (!(getModel() instanceof PVTableModel))
      return;

    // Cells are read from the model column, but areas are stored with the view column.
    int col = convertColumnIndexToModel(p_viewCol);
    PVTableModel pvm = (PVTableModel)getModel();
    // first is the start row of the current run of equal values, -1 while no run is open; i is the
    // previous row read.
    int type = 0; int first = -1; int i = -1;
    Object last = null; Object o; Object value;
    boolean same;

    // Loops p_fromRow from its start to p_toRow inclusive; the decrement before the loop lets the
    // pre-increment hit the first row.
    for (p_fromRow--; ++p_fromRow <= p_toRow;)
    { o = pvm.getCell(p_fromRow, col);

      // The first value decides how all later values are converted and compared: numbers as type
      // 3, dates 6, booleans 7, anything else 1; a leading null is skipped unless nulls merge.
      if (type == 0)// comparison type taken from the first value
      { if (o == null)
        { if (!getMergeNulls())
            continue;
        }
        else if (o instanceof Number)
          type = 3;
        else if (o instanceof Date)
          type = 6;
        else
          type = o instanceof Boolean ? 7 : 1;
      }

      // Values are normalised to the chosen type so that, for example, an Integer and a Long
      // holding the same number compare equal.
      value = PVConvert.convert(o, type);
      same = false;

      // A null equals the previous value only when that was null too and null merging is on.
      if (value == null)
      { if (last == null && getMergeNulls())
          same = true;
      }
      else if (pvm.comp(value, last, type) == 0)
        same = true;

      // Example: rows 4 to 6 holding 7, 7, 9. Row 5 equals row 4, so first becomes 4 and i 5; row
      // 6 differs, so an area from row 4 to row 5 is added.
      if (same)
      { if (first < 0)
          first = i;

        i = p_fromRow;

        // On the last row an equal value falls through instead of continuing, so a run reaching
        // p_toRow is still closed and added.
        if (p_fromRow < p_toRow)
          continue;
      }

      last = value;

      if (first >= 0)
      { addCell(first, i, p_viewCol, p_viewCol);
        first = -1;
      }

      i = p_fromRow;
    }
  }

  /**
   * Merges over all rows of the view column.
   */
  public void mergeColumn(int p_viewCol)
  { mergeColumn(p_viewCol, 0, getRowCount() - 1);
  }

  /**
   * Two bits at bit 9: 0 no merging, 1 merges the sorted column when sorting ends, above 1 merges
   * per range reported by SORT_COL_END; any value above 0 clears the areas when sorting starts.
   */
  public void setMergeOnSort(int p_b)
  { m_props = m_props & ~0x00000600 | (p_b & 0x0003) << 9;
  }

  public int getMergeOnSort()
  { return (m_props >> 9) & 0x0003;
  }

  /**
   * Stored inverted so that the zero default reads as true.
   */
  public void setMergeMovement(boolean p_b)
  { m_props |= 0x00000800;

    if (p_b)
      m_props &= ~0x00000800;
  }

  public boolean getMergeMovement()
  { return (m_props & 0x00000800) == 0;
  }

  /**
   * Stored inverted, so nulls merge by default; read by mergeColumn.
   */
  public void setMergeNulls(boolean p_b)
  { m_props |= 0x00004000;

    if (p_b)
      m_props &= ~0x00004000;
  }

  public boolean getMergeNulls()
  { return (m_props & 0x00004000) == 0;
  }

  /**
   * Off by default; read by setValueAt.
   */
  public void setMergeUpdate(boolean p_b)
  { m_props &= ~0x00002000;

    if (p_b)
      m_props |= 0x00002000;   // setValueAt then writes every cell of a merged area
  }

  public boolean getMergeUpdate()
  { return (m_props & 0x00002000) != 0; }

  /**
   * Three bits at bit 20, read by drawHead: 0 keeps default painting, bit 2 turns text vertical,
   * bit 1 picks the direction, 4 draws pressed text in white, above 4 adds a shadow.
   */
  public void setHeaderMultiLine(int p_i)
  { m_props = m_props & ~0x00700000 | (p_i & 0x00000007) << 20;
  }

  public int getHeaderMultiLine()
  { return (m_props >> 20) & 0x00000007;
  }

  /**
   * Two bits at bit 16; mode 1 makes editCell start editing the focus cell after a key or mouse
   * release.
   */
  public void setEditMode(int p_b)
  { m_props = m_props & ~0x00030000 | (p_b & 0x00000003) << 16;
  }

  public int getEditMode()
  { return (m_props >> 16) & 0x00000003;
  }

  // false suppresses the following repaint requests
  public void repaint(boolean p_repaint)
  { m_state &= 0xF7FFFFFF;

    // Bit 0x08000000 stops repaint(long, ...) from passing areas larger than one pixel on to
    // JComponent.
    if (!p_repaint)
      m_state |= 0x08000000;
  }

  /**
   * Falls back to the full size when getVisibleRect is empty, as happens for a table never laid
   * out.
   */
  void visRect()
  { Rectangle r = getVisibleRect();

    if (r.width == 0)// for views without layout
      r = new Rectangle(getSize());

    // Only after a paint and only when the visible rectangle changed: the first scroll while
    // editing stops the edit and clears the paint bit.
    if ((m_state & 0x10000000) != 0 && !r.equals(m_rVis) && isEditing())
    { m_state &= 0xEFFFFFFF;
      editingStopped(null);
    }

    m_rVis = r;
  }

  // repaints the whole visible area when the own UI is active
  public void repaint(long p_tm, int p_x, int p_y, int p_w, int p_h)
  { boolean rep = p_w > 1 && p_h > 1;

    // Areas of one pixel in width or height skip all the bookkeeping below and go straight to
    // JComponent.
    if (rep)
    { if (m_iLastRow == -2)// lazy init here, for design mode
      { m_iLastRow = m_iLastCol = -1;

        if (Beans.isDesignTime())
          updateUI();
      }

      // Reloads the focus cell so the coming paint draws it where the selection now is.
      foc();
      // Resets the scroll offset before visRect reloads it, so locked columns are not placed with
      // a stale offset.
      m_r.x = 0;

      visRect();

      // With the own UI any dirty area is widened to the whole visible rectangle, since a change
      // in one cell can move merged areas and the locked band drawn over it.
      if (myUI())
      { m_r.reshape(m_rVis.x, m_rVis.y, m_rVis.width, m_rVis.height);

        if (p_w > 1 && p_h > 1)
        { p_x = m_r.x;
          p_y = m_r.y;
          p_w = m_r.width;
          p_h = m_r.height;
        }
      }

      // Checked after the bookkeeping, so the caches stay current even while repaints are
      // suppressed.
      if ((m_state & 0x08000000) != 0)
        return;
    }

    super.repaint(p_tm, p_x, p_y, p_w, p_h);
  }

  /**
   * Three bits at bit 4, so counts from 0 to 7; shownLockedColumns clamps the count against the
   * column total.
   */
  public void setLockedColumns(int p_i)
  { m_props = m_props & ~0x00000070 | (p_i & 0x00000007) << 4;
  }

  public int getLockedColumns()
  { return  (m_props >> 4) & 0x00000007;
  }

  /**
   * The locked count as painted and hit: clamped below the last column index so at least two
   * columns scroll. Example: 3 columns with 5 locked give 1 locked.
   */
  int shownLockedColumns()
  { int lock = getLockedColumns();
    // Example: 4 columns with 3 locked keep 3, since 3 is not above the last index 3.
    int end = getColumnCount() - 1;

    if (lock > end && (lock = end - 1) < 0)
      lock = 0;

    return lock;
  }

  /**
   * Hit tests go through indexAt so that locked columns and merged areas are honoured.
   */
  public int columnAtPoint(Point p_point)
  { return indexAt(p_point.x, p_point.y, 3);
  }

  public int rowAtPoint(Point p_point)
  { return indexAt(p_point.x, p_point.y, 2); }

  // p_flag 2 returns the row, 3 the column; the last result is cached
  public int indexAt(int p_x, int p_y, int p_flag)
  { if (m_p[0] == p_x && m_p[1] == p_y)
      return m_p[p_flag];

    // The cache key is stored before computing, so a second call for the same point returns the
    // stored row or column without recomputing.
    m_p[0] = p_x;
    m_p[1] = p_y;

    // Column margins count only when m_marginMask keeps them, matching the widths drawCells
    // paints.
    int mar = getColumnModel().getColumnMargin() & m_marginMask;

    int end = 0;
    int locks = 0, lockw = 0, i = 0;

    // Locked columns are painted shifted right by the scroll offset m_r.x, so while the walk is
    // among them that offset is added to each right edge.
    if (myUI() && (locks = shownLockedColumns()) > 0)
    { lockw = m_r.x;
    }

    // Example: scroll offset 100, one locked column 50 wide, next column 80 wide. x = 120 lies
    // below 150 and hits column 0; x = 160 passes 150 and then 130, so it hits column 2, since
    // column 1 is hidden under the locked column.
    for (int last = getColumnCount(); i < last;)
    { end += getColumnModel().getColumn(i).getWidth() + mar;

      if (p_x < end + lockw)
        break;

      if (++i >= locks)
        lockw = 0;// locked columns passed
    }

    // Bit 0x40000 records that a column query hit a locked column; doMouse reads it to decide
    // whether it handles the click.
    m_props &= ~0x00040000;

    if (lockw > 0 && p_flag == 3)
      m_props |= 0x00040000;

    // A point to the right of the last column gives column -1.
    if (p_x >= end + lockw)
      i = -1;

    // Clears the spacing-queried bit so the check after super.rowAtPoint sees only a query made by
    // that call.
    m_props &= ~0x00080080;

    if (lockw > 0)
      m_props |= 0x00000080;

    int n = -1;

    // A negative y, as used by the header and printing code, skips the row search and returns row
    // -1.
    if (p_y >= 0)
    { if (m_marginMask < 1)
        m_marginMask = 0;

      // The row search is left to JTable, with m_marginMask forced to 0 or above during the call.
      n = super.rowAtPoint(new Point(p_x, p_y));

      if ((m_props & 0x00080000) != 0 &&
           m_marginMask == 0)
        m_marginMask = -1;

      // So clicks anywhere in a merged area select and edit its top left cell.
      if (myUI())// a merged area answers with its top left cell
      { Insets in = cellAt(n, i);

        if (in != null)
        { n = in.top;
          i = in.left;
        }
      }
    }

    m_p[2] = n;
    m_p[3] = i;

    return m_p[p_flag];
  }

  /**
   * While printing (m_look bit 0x100) the standard BasicTableUI painting is used, even with the own
   * UI selected.
   */
  boolean myUI()
  { return (m_look & 0x00000100) == 0 && getPVUI(); }

  /**
   * Focus is drawn on m_focRow and m_focCol, which drawCells moves to the top left of a merged
   * area that contains the focus cell.
   */
  public Component prepareRenderer(TableCellRenderer p_r, int p_row, int p_col)
  { // focus is taken from the cached focus cell
    return p_r.getTableCellRendererComponent(this, getValueAt(p_row, p_col), isCellSelected(p_row, p_col), p_row == m_focRow && p_col == m_focCol, p_row, p_col);
  }

  /**
   * Bit 0x400000, set by a mouse-started edit, keeps the focus cell where editCellAt placed it;
   * otherwise it is -1 unless the table has focus or is editing.
   */
  void foc()
  { if ((m_state & 0x00400000) == 0)
    { m_focCol = m_focRow = -1;

      if (hasFocus() || isEditing())
      { m_focRow = getFocusRow();
        m_focCol = getFocusColumn();
      }
    }
  }

  /**
   * With the own UI a repaint is enough; the repaint override widens it to the visible area.
   */
  public void valueChanged(ListSelectionEvent p_ev)
  { if (myUI())
      repaint();
    else
      super.valueChanged(p_ev);
  }

  /**
   * Keeps the newly focused column from sitting hidden under the locked columns after keyboard
   * movement.
   */
  public void columnSelectionChanged(ListSelectionEvent p_ev)
  { if (myUI())
    { int col;

      if ((col = getFocusColumn()) != m_focCol && m_focCol >= 0)
      { Rectangle r = getCellRect(getFocusRow(), col, false);

        // Applies only when the table is scrolled, the column is not locked and its left edge lies
        // under the locked band; moving the target left by the band width makes
        // scrollRectToVisible scroll far enough.
        if (m_r.x > 0 && m_iLokW + m_r.x > r.x && col >= getLockedColumns())// cell hidden below the locked columns
        { if ((r.x -= m_iLokW) < 0)
            r.x = 0;

          scrollRectToVisible(r);
        }
      }

      repaint();
    }
    else
      super.columnSelectionChanged(p_ev);
  }

  // return false if nothing more to paint
  protected boolean drawCells(Graphics p_g, JComponent p_comp, CellRendererPane p_rancr)
  { int rows = getRowCount();

    // Returns true without painting when the own UI is off, the table has no rows or painting
    // throws, so the caller can fall back to default painting.
    if (myUI() && rows > 0)
    { try
      { Rectangle clip = p_g.getClipBounds();
        // mar is the full margin for placing cells, hs the margin counted in widths; rh is the row
        // pitch.
        int mar = getColumnModel().getColumnMargin();
        int hs = mar & m_marginMask;
        int rh = rowHeight + (rowMargin & m_marginMask);

        // Painting is clipped to the visible rectangle; the caller's clip is restored before
        // returning false.
        m_r.reshape(m_rVis.x, m_rVis.y, m_rVis.width, m_rVis.height);

        Insets in = null;
        p_g.setClip(m_r);

        int w = 0, lw = 0, n = 0, no = 0;
        int end = getColumnCount() - 1;
        Enumeration en = getColumnModel().getColumns();
        int lock = shownLockedColumns();

        // left and right bound the scrolling area in table coordinates; locked columns take the
        // first part of the view, so left moves right by their width.
        int left = m_r.x;
        int right = left + m_r.width;

        // Sums the locked widths; afterwards no and n are the first scrolling column and lw its x.
        if (lock > 0)
        { while (no++ < lock)
            w += ((TableColumn)en.nextElement()).getWidth() + hs;

          left += w;
          no--;
          n = no;
          lw = w;
        }

        // n ends as the first column whose right edge reaches left and lw as its x; end becomes
        // the first column whose right edge passes right, or stays at the last column.
        if (right > left)// find the first and the last visible scrolling column
        { while (en.hasMoreElements())
          { w += ((TableColumn)en.nextElement()).getWidth() + hs;

            if (w > right)
            { end = no;
              break;
            }

            no++;

            if (w < left)
            { n = no;
              lw = w;
            }
          }
        }

        // c is the number of scrolling columns to paint, from n to end inclusive.
        int c = end - n + 1;

        // Buffer grows but never shrinks, so sizes from a wider view are reused.
        if (m_cols.length < c + lock)
          m_cols = new int[c + lock];

        en = getColumnModel().getColumns();
        int v = -1;
        m_iLokW = 0;

        // v ends at lock - 1, so the next loop's pre-increment reaches the first scrolling column
        // with its model index.
        if (lock > 0)// widths of locked columns are stored behind the scrolling ones
        { while (++v < lock)
          { int cw = ((TableColumn)en.nextElement()).getWidth() + hs;

            m_cols[c + v] = cw;
            m_iLokW += cw;
          }

          v--;
        }

        // Only columns from n on are stored, at offsets from 0, and the loop stops after column
        // end.
        if (right > left)
        { do
          { if (!en.hasMoreElements())
              break;

            int cw = ((TableColumn)en.nextElement()).getWidth();

            if (++v >= n)
              m_cols[v - n] = cw + hs;
          }
          while (v != end);
        }

        // top is the first row touching the visible area; two extra rows cover partly visible rows
        // at both edges.
        int top = m_r.y / rh;
        int vis = m_r.height / rh + 2;

        // Clamped so the painted rows never pass the last row.
        if (vis + top > rows)
          vis = rows - top;

        // Drops the extra row when it would start below the visible area.
        if (m_r.y + m_r.height <= (vis - 1) * rh && vis > 1)
          vis--;

        // Rows are reallocated only when too short, and each row array is widened separately
        // below.
        if (m_xy.length < vis)
          m_xy = new int[vis][c + lock];

        for (int y = -1; ++y < vis;)
        { if (m_xy[y].length < c + lock)
            m_xy[y] = new int[c + lock];
        }

        // -1 marks a plain cell for the loops below.
        for (int y = 0; y < vis; y++)
          for (int x = 0; x < c + lock; x++)
            m_xy[y][x] = -1;

        // The focus cell is reloaded here because a merged area containing it moves it to the
        // area's top left.
        foc();
        int focRow = m_focRow;
        int focCol = m_focCol;

        // mark visible cells with the index of their merged area; -2 for cells below the first row of an area
        for (int k = m_cells.size(); k-- > 0;)
        { in = (Insets)m_cells.elementAt(k);

          // Only areas overlapping the visible rows are marked; locked columns map to slots c and
          // up, scrolling ones to col - n.
          if (in.bottom >= top && in.top < top + vis)
          { int mark = 0;

            for (int r = in.top; r <= in.bottom; r++)
            { for (int col = in.left; col <= in.right; col++)
              { if (r >= top && r < top + vis && (col >= n && col < n + c || col < lock))
                { m_xy[r - top][col < lock ? c + col : col - n] = mark == -2 ? mark : k;

                  if (mark == 0)
                    mark = -1;

                  if (r == focRow && col == focCol)
                  { m_focRow = in.top;
                    m_focCol = in.left;
                  }
                }
              }

              // After the first row that received a mark, all lower rows get -2, so an area partly
              // scrolled above view is painted from its first visible row.
              if (mark < 0)
                mark = -2;
            }
          }
        }

        // from and to bound the slots in m_cols and m_xy for the current pass.
        int from = -1;
        int to = c;

        // Two passes: scrolling columns from x = lw, then locked columns from the left edge of the
        // view, painted last so they cover anything scrolled beneath them.
        for (;;)// scrolling columns first, then the locked ones
        { for (int y = -1; ++y < vis;)
          { int row = top + y;
            int x = lw;
            int py = row * rh;

            for (int col = from; ++col < to;)
            { int cw = m_cols[col];
              int ch = rh;
              int idx = m_xy[y][col];

              // A merged area absorbs the slots to its right with the same index and grows down to
              // its bottom row, cut at the last visible row.
              if (idx >= 0)
              { in = (Insets)m_cells.elementAt(idx);

                while (col + 1 < to && idx == m_xy[y][col + 1])
                  cw += m_cols[++col];

                int bottom;

                // Example: an area at rows 10 to 14 with rows 8 to 12 visible is painted from row
                // 10 with the height of three rows.
                if ((bottom = in.bottom) >= top + vis)
                  bottom = top + vis - 1;

                ch += (bottom - row) * rh;
              }

              // Cells marked -2 are skipped; a merged area is rendered with the value of its top
              // left cell, and a plain slot is turned back into its view column.
              if (idx >= -1)
                drawCell(p_g, p_rancr, x + (mar >> 1), py + (rowMargin >> 1), cw - mar, ch - rowMargin, idx < 0 ? row : in.top, idx < 0 ? col < c ? col + n : col - c : in.left);

              x += cw;
            }
          }

          // Without locked columns the first pass is the only one; false tells the caller that
          // painting is done.
          if (lock == 0)
          { p_g.setClip(clip);
            return false;
          }

          // The second pass starts at the scroll offset, which is the left edge of the view, and
          // covers slots c to c + lock - 1; lock set to 0 ends the loop after it.
          lw = m_r.x;
          from = c - 1;
          to = c + lock;
          lock = 0;
        }
      }
      catch (Exception e)
      {}
    }

    return true;
  }

  /**
   * Bounds already exclude the margins, so a renderer or editor fills exactly the drawn cell.
   */
  protected void drawCell(Graphics p_g, CellRendererPane p_ancr, int p_x, int p_y, int p_w, int p_h, int p_row, int p_col)
  { // place the editor over the cell
    // The editor component is placed by painting rather than by layout, which is why it is moved
    // on each paint.
    if (editingRow == p_row && editingColumn == p_col && editorComp != null && editorComp.isVisible())
    { // The editor follows the painted cell each paint, so it spans a merged area and moves with
      // locked columns.
      editorComp.setBounds(p_x, p_y, p_w, p_h);
      editorComp.validate();

      p_row = -1;// editor is shown instead of the renderer
    }

    if (p_row >= 0)
    { p_ancr.paintComponent(p_g, prepareRenderer(getCellRenderer(p_row, p_col), p_row, p_col), this, p_x, p_y, p_w, p_h, true);
    }

    // Grid lines are drawn on the right and bottom edges only; the neighbour to the left or above
    // draws the other edges.
    if (gridColor != null)
    { p_g.setColor(gridColor);

      if (showVerticalLines)
        p_g.drawLine(p_x + p_w, p_y, p_x + p_w, p_y + p_h);

      if (showHorizontalLines)
        p_g.drawLine(p_x, p_y + p_h, p_x + p_w, p_y + p_h);
    }
  }

  // paints the visible header cells, locked columns last
  protected boolean drawHeads(Graphics p_g, JComponent p_comp, CellRendererPane p_ancr)
  { if (myUI() && tableHeader != null)
    { try
      { visRect();
        // Header painting uses the same visible rectangle as the body, so header and cells line
        // up.
        m_r.reshape(m_rVis.x, m_rVis.y, m_rVis.width, m_rVis.height);

        int ew = 0, xDrag = 0, wDrag = 0, cDrag = 0;
        int h = tableHeader.getSize().height;
        int hs = getColumnModel().getColumnMargin() & m_marginMask;
        int sc = m_r.x;
        // sc is the x where scrolling columns become visible: the scroll offset plus the locked
        // widths.
        int lc = shownLockedColumns();
        int y = -1;
        int last = getColumnCount() - 1;

        // A dragged column is left out of its slot and drawn last at its dragged position, on top
        // of the others.
        TableColumn tcDrag = tableHeader.getDraggedColumn();

        // Sums only the first lc columns, the locked ones.
        while (++y < lc)
          sc += getColumnModel().getColumn(y).getWidth() + hs;

        // First pass over all columns from x = 0, second pass over the locked columns only,
        // starting at the scroll offset.
        for (int col = -1;;)
        { if (++col <= last)
          { TableColumn tc = getColumnModel().getColumn(col);

            // Stops past the right edge of the view, except for an empty table, where every header
            // is painted.
            if (ew <= m_r.x + m_r.width || getRowCount() <= 0)
            { int nw = tc.getWidth() + hs;

              // Columns ending left of sc lie under the locked band and are skipped.
              if (ew + nw > sc)// only visible columns
              { if (tc == tcDrag)
                { p_g.setColor(getParent().getBackground());
                  xDrag = ew;
                  wDrag = nw;
                  p_g.fillRect(ew, 0, nw, h);
                  cDrag = col;
                }
                else
                  p_ancr.paintComponent(p_g, tc.getHeaderRenderer().getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, col), tableHeader, ew, 0, nw, h, true);
              }

              ew += nw;
              continue;
            }
          }

          // Reached after the last pass; paints the dragged header offset by the drag distance and
          // returns false to stop default painting.
          if (lc == 0)
          { if (tcDrag != null && wDrag > 0)
              p_ancr.paintComponent(p_g, tcDrag.getHeaderRenderer().getTableCellRendererComponent(this, tcDrag.getHeaderValue(), false, false, -1, cDrag), tableHeader, xDrag + tableHeader.getDraggedDistance(), 0, wDrag, h, true);

            return false;
          }

          // Restarts the walk for the locked columns at the left edge of the view, where the body
          // also paints them.
          last = lc - 1;
          ew = sc = m_r.x;
          col = -1;
          lc = 0;
        }
      }
      catch (Exception ex)
      {}
    }

    return true;
  }

  /**
   * True while look-and-feel defaults may override properties; setLAF(false) keeps every current
   * value through checkLAF.
   */
  public boolean getLAF()
  { return (m_look & 0x00002000) == 0;
  }

  public void setLAF(boolean p_b)
  { m_look |= 0x00002000;

    if (p_b)
      m_look &= ~0x00002000;
  }

  /**
   * Stored inverted, so Escape turns into Enter by default after cancelling the edit.
   */
  public void setIncrementOnEscape(boolean p_b)
  { m_state |= 0x04000000;

    if (p_b)
      m_state &= ~0x04000000;// default is true!
  }

  public boolean getIncrementOnEscape()
  { return (m_state & 0x04000000) == 0;
  }

  /**
   * Read by stuck().
   */
  public void setListOfStaticColumns(int[] p_i)
  { m_stuck = p_i;
  }

  public int[] getListOfStaticColumns()
  { return m_stuck;
  }

  /**
   * The style is stored in the model; one locked column is added when none is set.
   */
  public void setFirstColumnStyle(int p_style)
  { if (getModel() instanceof PVTableModel)
      ((PVTableModel)getModel()).setFirstColumnStyle(p_style);

    // Keeps column 0 fixed at the left once it carries a style.
    if (getLockedColumns() == 0)
      setLockedColumns(1);
  }

  public int getFirstColumnStyle()
  { return getModel() instanceof PVTableModel ? ((PVTableModel)getModel()).getFirstColumnStyle() : 0;
  }

  /**
   * Stored inverted; off routes all keys straight to JTable and makes doMouse ignore mouse events.
   */
  public void setFilterEvents(boolean p_b)
  { m_state |= 0x00002000;

    if (p_b)
      m_state &= ~0x00002000;
  }

  public boolean getFilterEvents()
  { return (m_state & 0x00002000) == 0;
  }

  /**
   * The bit lets indexAt notice when JTable's row hit test uses the spacing, which then turns
   * margins on in m_marginMask.
   */
  public Dimension getIntercellSpacing()
  { m_props |= 0x00080000;// remembers that the spacing was queried
    return super.getIntercellSpacing();
  }

  /**
   * Column 0 under a first-column style counts as fixed, as does any listed index.
   */
  boolean stuck(int p_i)
  { if (p_i == 0 && getFirstColumnStyle() != 0)// first column
      return true;

    if (m_stuck != null)
    { for (int i = 0; i < m_stuck.length; i++)
      { if (m_stuck[i] == p_i)
          return true;
      }
    }

    // Without a header every column counts as fixed.
    return tableHeader == null;
  }

  /**
   * Called by JTable when the constructor passes a null column model.
   */
  protected TableColumnModel createDefaultColumnModel()
  { return new JPVTableColumnModel(this);
  }

  /**
   * The UI from createUI prints via Object.toString as a pv.jfcx class name, so an
   * installed own UI is kept instead of being rebuilt on every updateUI.
   */
  public void setUI(TableUI p_ui)
  { if (p_ui != null && getPVUI())
    { if (ownUI(ui))// own UI already installed
        return;

      // Any UI the caller passes is replaced by the own UI while getPVUI is true.
      p_ui = createUI();
    }

    super.setUI(p_ui);
  }

  /**
   * The UI gets the table, so it can call drawCells and drawHeads.
   */
  protected TableUI createUI()
  { return new JPVTableUI(this);
  }

  protected JTableHeader createDefaultTableHeader()
  { return new JPVTableHeader(this, getColumnModel());
  }

  /**
   * Recognises the own UI by the start of its toString text.
   */
  boolean ownUI(Object p_o)
  { return p_o == null ? false : p_o.toString().startsWith("pv.j");
  }

  /**
   * A negative y makes indexAt skip the row search; col is the header column under the pointer.
   */
  protected boolean headerMouse(MouseEvent p_e)
  { int col = indexAt(p_e.getX(), -1, 3);

    // Cleared first so that the pressed look ends on any header event other than a press on a
    // column.
    m_down = -1;

    if (!SwingUtilities.isLeftMouseButton(p_e) || col < 0)
      return false;

    // Compares the columns 3 pixels to each side: a difference means the pointer is on a border,
    // where dragging resizes, so the press is not marked and the click does not sort.
    int cols = indexAt(p_e.getX() + 3, -1, 3) - indexAt(p_e.getX() - 3, -1, 3);// != 0 near a column border

    switch (p_e.getID())
    { case MouseEvent.MOUSE_PRESSED:

        if (getRowCount() == 0)
          requestFocus();

        // Stops any edit before the header takes the press.
        editingStopped(null);

        if (cols != 0)
          return false;

        m_down = col;
        break;

      case MouseEvent.MOUSE_RELEASED:
        break;

      case MouseEvent.MOUSE_CLICKED:

        // Clicks on a styled first column are consumed without sorting.
        if (col == 0 && getFirstColumnStyle() != 0)// first column
          return true;

        if (p_e.isControlDown() || p_e.isShiftDown() || cols != 0)
          return false;

        // Ctrl and Shift clicks are left to JTable's header handling.
        return sort(col, p_e.getClickCount());

      default:
        return false;
    }

    // Reached after a press or release so the header shows or clears the pressed look.
    tableHeader.repaint();

    return false;
  }

  /**
   * Returns true only when the model toggled the sort order.
   */
  private boolean sort(int p_col, int p_clicks)
  { if (!getEnableSortData() || !(getModel() instanceof PVTableModel))
      return false;

    PVTableModel pvm = (PVTableModel)getModel();

    // Triple and later clicks never sort, and neither does a model whose sort depth is 0.
    if (p_clicks > 2 || pvm.getMaxSortDepth() == 0)
      return false;

    // In double-click mode the first click of a pair is ignored; a click count of 2 sorts in both
    // modes.
    if (p_clicks == 1 && getDoubleClickSort())
      return false;

    // The model column is toggled, so sorting follows the column after it is moved.
    if (!pvm.sortToggle(convertColumnIndexToModel(p_col), true))
      return false;

    if (getShowSortIcons())
      updateSortIcons();

    return true;
  }

  // paints a multi-line or rotated header; returns true for default painting
  protected boolean drawHead(Graphics p_g, JLabel p_l, boolean p_mdown)
  { int rot = getHeaderMultiLine();

    // Mode 0 returns true so Head paints as a plain label.
    if (rot == 0)
      return true;

    Rectangle clip = p_g.getClipBounds();
    Color c = p_l.getBackground();

    // Returns false without painting when the clip is too narrow, the label has no background or
    // rotation is not possible.
    if (clip.width < 2 || c == null || !(p_g instanceof Graphics2D))
      return false;

    // A pressed header is darkened to four fifths per channel; 200, 200, 200 becomes 160, 160,
    // 160.
    if (p_mdown)
      c = new Color(c.getRed() * 4 / 5, c.getGreen() * 4 / 5, c.getBlue() * 4 / 5);

    Graphics2D g = (Graphics2D)p_g;

    g.setColor(c);

    Rectangle r = new Rectangle(p_l.getSize());

    g.fillRect(0, 0, r.width, r.height);

    g.setFont(p_l.getFont());

    String s = p_l.getText();
    int iwidth = 0;
    Icon icon = p_l.getIcon();

    // Only the own sort icon reserves room, taken from the text area.
    if (icon instanceof SortIcon)
      iwidth = icon.getIconWidth();

    // Half of this angle is a quarter turn, positive (clockwise on screen) when bit 1 is clear.
    double angle = Math.PI;

    // Text box height and width are swapped and moved into the rotated frame so it still covers
    // the label; a 40 by 100 label with an 8 wide icon gives a 92 by 40 box.
    if ((rot & 2) != 0)// vertical text
    { r.height -= iwidth;
      angle /= 2;

      int w = r.width;

      r.width = r.height;
      r.height = w;

      // For the positive turn the box is shifted up by the old width, for the negative turn left
      // by its new width, so both map back onto the label.
      if ((rot & 1) == 0)
        r.y -= w;
      else
      { r.x -= r.width;
        angle = -angle;
      }

      g.rotate(angle);
    }
    else
      r.width -= iwidth;

    // Leaves a 2 pixel margin at the sides and 1 at top and bottom.
    r.grow(-2, -1);

    // Modes 5 to 7 draw the text first in white, one pixel up and left, or down and right when
    // pressed, to form a shadow.
    if (rot > 4)// shadow
    { int shift = p_mdown ? 1 : -1;

      r.x += shift;
      r.y += shift;
      g.setColor(Color.white);
      PVMultiLine.draw(g, s, r, 1, true, 0);
      r.x -= shift;
      r.y -= shift;
    }

    // The rotation is undone before the icon is painted, so the icon stays upright at the top
    // left.
    g.setColor(p_mdown && rot == 4 ? Color.white : p_l.getForeground());
    PVMultiLine.draw(g, s, r, 1, true, 0);

    if ((rot & 2) != 0)
      g.rotate(-angle);

    if (iwidth != 0)
      icon.paintIcon(p_l, g, 0, 0);

    // Returns false so Head skips default label painting.
    return false;
  }

  /**
   * Called after header colour, font, border or alignment changes and after structure changes,
   * since every Head copies these values when created or refreshed here.
   */
  public void createHeadRenderers()
  { if (tableHeader == null)
      return;

    TableCellRenderer tcr; TableColumn tc; Head head;

    for (int i = getColumnCount(); i-- > 0;)
    { if ((tc = getColumnModel().getColumn(i)) == null)
        continue;

      // Existing Head renderers are reused, so a column keeps its sort icon; any other header
      // renderer is replaced.
      if (!((tcr = tc.getHeaderRenderer()) instanceof Head))
        tc.setHeaderRenderer(head = new Head(this));
      else
        head = (Head)tcr;

      // Head values follow the header's current settings rather than look-and-feel defaults.
      head.setForeground(tableHeader.getForeground());
      head.setBackground(tableHeader.getBackground());
      head.setFont(tableHeader.getFont());

      head.setBorder(getHeaderBorder());
      head.setHorizontalAlignment(getHeaderAlignment());
    }
  }

  // event types from 16 on are sent by PVTableModel around sorting
  public void tableChanged(TableModelEvent p_e)
  { int col, type;

    // Events below SORT_START, or from a model that is not a PVTableModel, take the normal JTable
    // path.
    if ((type = p_e.getType()) < PVTableModel.SORT_START || !(getModel() instanceof PVTableModel))
    { super.tableChanged(p_e);

      // columns made anew for a changed structure get their Head renderers
      if (p_e.getFirstRow() == TableModelEvent.HEADER_ROW)
        createHeadRenderers();

      return;
    }

    // The event column is a model column; merging needs the view column.
    col = convertColumnIndexToView(p_e.getColumn());

    switch (type)
    { case PVTableModel.SORT_START:

        ((PVTableModel)getModel()).m_foc = getFocusRow();
        // Saves the focus row in the model so SORT_END can scroll to the same record after it
        // moved.
        type = getMergeOnSort();

        if (type > 0)
          resetCells();

        if (type > 1)
          ((PVTableModel)getModel()).m_flags |= 4;

        break;

      case PVTableModel.SORT_END:

        // Mode 1 merges the sorted column over all rows once sorting ends.
        if (getMergeOnSort() == 1)
          mergeColumn(col);

        // type is reused to hold the saved focus row; scroll after sort keeps the horizontal
        // position, otherwise the row is only selected.
        type = ((PVTableModel)getModel()).m_foc;

        if (type >= 0)
          scrollTo(type, getScrollAfterSort() ? -1 : -2, true);

        if (getShowSortIcons())
          updateSortIcons();

        repaint();
        break;

      // Modes above 1 merge each row range the model reports for the column.
      case PVTableModel.SORT_COL_END:

        if (getMergeOnSort() > 1)
          mergeColumn(col, p_e.getFirstRow(), p_e.getLastRow());

    }
  }

  /**
   * Negative indexes are ignored without touching the model.
   */
  public void setValueAt(Object p_o, int p_row, int p_col)
  { Insets in; int x, y;

    if (p_row < 0 || p_col < 0)
      return;

    // With merge update on, a value typed into a merged area is written to every cell of the area,
    // so they stay equal.
    if ((in = cellAt(p_row, p_col)) != null && getMergeUpdate())
    { for (y = in.top; y <= in.bottom; y++)
      { for (x = in.left; x <= in.right; x++)
          super.setValueAt(p_o, y, x);
      }
    }
    else
      super.setValueAt(p_o, p_row, p_col);
  }

  /**
   * Needs a PVTableModel and a header; otherwise nothing happens.
   */
  public void updateSortIcons()
  { if (!(getModel() instanceof PVTableModel) || tableHeader == null)
      return;

    PVTableModel p = (PVTableModel)getModel();
    // The array is read at indexes 0 to 2, one entry per sort level.
    int[] a = p.getSortColumns();
    int cols = getColumnCount();
    int w = 0; int s; int o;

    // w ends as the sort level at which the column is found; o is the model's sort state, 0
    // meaning no icon.
    for (int i = 0; i < cols; i++)
    { s = convertColumnIndexToModel(i);
      o = 0;

      if (getShowSortIcons())
        for (w = 0; w < 3; w++)// w = sort depth
          if (a[w] == s)
          { o = p.getSortingAt(s);
            break;
          }

      TableCellRenderer c; TableColumn tc;

      if ((tc = getColumnModel().getColumn(i)) == null || !((c = tc.getHeaderRenderer()) instanceof JLabel))
        continue;

      // The icon state is 2 * (o + 1) + w; for example o = 1 at level 1 gives 5: low bits 1 and
      // above 3, so a 7 pixel icon drawn with p_up true. Text moves to the left of the icon.
      if (o == 0)
        ((JLabel)c).setIcon(null);
      else
      { ((JLabel)c).setIcon(new SortIcon(2 * ++o + w));
        ((JLabel)c).setHorizontalTextPosition(JLabel.LEFT);
      }
    }

    tableHeader.repaint();
  }

  // draws the sort triangle at the bottom right of the header cell
  protected void drawSort(Component p_head, Graphics p_g, int p_x, int p_y, int p_col, boolean p_up)
  { int w = 6 - 2 * p_col;

    // The triangle sits inside the header border: off is its width plus 3 plus the border's left
    // inset, or 1 without border.
    Border bdr = ((JComponent)p_head).getBorder();

    // Example: level 0 gives a 6 pixel triangle; with a 2 pixel inset, on an 80 by 20 header it
    // starts at x 69 and y 8.
    int off = w + 3 + (bdr == null ? 1 : bdr.getBorderInsets(p_head).left);
    int x = p_head.getSize().width - off;
    int y = p_head.getSize().height - ++off;
    // p_up puts the tip above the base; light and dark lines give a raised look on both
    // orientations.
    int tip = p_up ? y : y + w;
    int base = p_up ? y + w : y;

    // Colours come from the table background, not the header's.
    Color hi = getBackground().brighter();
    Color sh = getBackground().darker().darker();

    p_g.setColor(sh);
    p_g.drawLine(x, base, x + w / 2, tip);
    p_g.setColor(p_up ? hi : sh);
    x++;
    p_g.drawLine(x, base, x + w, base);
    p_g.setColor(hi);
    p_g.drawLine(x + w / 2, tip, x + w, base);
  }

  /**
   * JTable's defaults are created first, then replaced for the listed classes.
   */
  protected void createDefaultRenderers()
  { super.createDefaultRenderers();

    // Number and Double share one renderer instance.
    setDefaultRenderer(Object.class, new PVTableRenderer(JPVTable.TEXT));

    TableCellRenderer tcr = new PVTableRenderer(JPVTable.DOUBLE);

    setDefaultRenderer(Number.class, tcr);
    setDefaultRenderer(Double.class, tcr);

    setDefaultRenderer(Character.class, new PVTableRenderer(JPVTable.CHARACTER));
    setDefaultRenderer(Date.class, new PVTableRenderer(JPVTable.DATE));
    setDefaultRenderer(Boolean.class, new PVTableRenderer(JPVTable.BOOLEAN));
    setDefaultRenderer(ImageIcon.class, new PVTableRenderer(JPVTable.ICON));
    setDefaultRenderer(Button.class, new PVTableRenderer(JPVTable.BUTTON));
  }

  /**
   * Reuses the current choice, so a table set to standard editors keeps them when JTable rebuilds
   * its defaults.
   */
  protected void createDefaultEditors()
  { setPVEditors(getPVEditors());
  }

  /**
   * Live enumerations over JTable's default tables.
   */
  public Enumeration editors()
  { return defaultEditorsByColumnClass.elements();
  }

  public Enumeration renderers()
  { return defaultRenderersByColumnClass.elements();
  }

  /**
   * True builds a new table of PV editors; false sets bit 0x2 and lets JTable create its standard
   * editors. Always returns 0.
   */
  public int setPVEditors(boolean p_b)
  { if (p_b)
    { m_state &= 0xFFFFFFFD;

      // Starting from a new Hashtable drops any default editor set before, including custom ones.
      defaultEditorsByColumnClass = new Hashtable();

      setDefaultEditor(Object.class, new PVTableEditor(TEXT));
      setDefaultEditor(Character.class, new PVTableEditor(CHARACTER));

      setDefaultEditor(Boolean.class, new PVTableEditor(BOOLEAN));
      setDefaultEditor(ImageIcon.class, new PVTableEditor(ICON));
      setDefaultEditor(Button.class, new PVTableEditor(BUTTON));

      TableCellEditor tce = new PVTableEditor(DOUBLE);

      setDefaultEditor(Number.class, tce);
      setDefaultEditor(Double.class, tce);

      setDefaultEditor(Long.class, new PVTableEditor(LONG));
      setDefaultEditor(Integer.class, new PVTableEditor(INTEGER));
      setDefaultEditor(Short.class, new PVTableEditor(SHORT));
      setDefaultEditor(Byte.class, new PVTableEditor(BYTE));
      setDefaultEditor(Float.class, new PVTableEditor(FLOAT));

      setDefaultEditor(Date.class, new PVTableEditor(DATE));
    }
    else
    { m_state |= 0x00000002;
      super.createDefaultEditors();
    }

    return 0;
  }

  /**
   * True unless standard editors were chosen.
   */
  public boolean getPVEditors()
  { return (m_state & 0x00000002) == 0;
  }

  /**
   * Stored inverted so sort icons show by default.
   */
  public void setShowSortIcons(boolean p_b)
  { m_state |= 0x00001000;

    if (p_b)
      m_state &= ~0x00001000;
  }

  public boolean getShowSortIcons()
  { return (m_state & 0x00001000) == 0;
  }

  /**
   * Bit 0x80000 in m_look records an explicit border; null clears it and returns to the
   * look-and-feel border.
   */
  public void setFocusCellBorder(Border p_b)
  { m_look |= 0x00080000;
    m_bdrFoc = p_b;

    if (p_b == null)
      m_look &= ~0x00080000;
  }

  public Border getFocusCellBorder()
  { return (m_look & 0x00080000) != 0 && m_bdrFoc != null ? m_bdrFoc : UIManager.getBorder("Table.focusCellHighlightBorder");
  }

  /**
   * Same pattern as the focus border; Head renderers are refreshed at once.
   */
  public void setHeaderBorder(Border p_b)
  { m_look |= 0x20000000;
    m_bdrHead = p_b;

    if (p_b == null)
      m_look &= ~0x20000000;

    createHeadRenderers();
  }

  public Border getHeaderBorder()
  { return (m_look & 0x20000000) != 0 && m_bdrHead != null ? m_bdrHead : UIManager.getBorder("TableHeader.cellBorder");
  }

  /**
   * Two bits at bit 9 hold (p_b & 7) % 5 / 2, and the getter doubles it: 0, 2 and 4 round-trip,
   * while 3 reads back as 2.
   */
  public void setHeaderAlignment(int p_b)
  { m_state = m_state & 0xFFFFF9FF | (p_b & 0x00000007) % 5 / 2 << 9;
    createHeadRenderers();
  }

  public int getHeaderAlignment()
  { return ((m_state >> 9) & 0x00000003) * 2;
  }

  /**
   * null makes getBackground2 return yellow.
   */
  public void setBackground2(Color p_c)
  { m_clrB2 = p_c;
  }

  public Color getBackground2()
  { return m_clrB2 == null ? Color.yellow : m_clrB2; }

  /**
   * Four bits, so 0 to 15; larger values keep only their low four bits.
   */
  public void setBackground2Delta(int p_d)
  { m_props = m_props & ~0x0000000F | p_d & 0x0000000F;
  }

  public int getBackground2Delta()
  { return m_props & 0x0000000F;
  }

  /**
   * Same pattern as setFocusCellBorder, using bit 0x200000.
   */
  public void setFocusCellBackground(Color p_c)
  { m_look |= 0x00200000;
    m_clrFocB = p_c;

    if (p_c == null)
      m_look &= ~0x00200000;
  }

  public Color getFocusCellBackground()
  { return (m_look & 0x00200000) != 0 && m_clrFocB != null ? m_clrFocB : UIManager.getColor("Table.focusCellBackground"); }

  /**
   * Same pattern, using bit 0x100000.
   */
  public void setFocusCellForeground(Color p_c)
  { m_look |= 0x00100000;
    m_clrFocF = p_c;

    if (p_c == null)
      m_look &= ~0x00100000;
  }

  public Color getFocusCellForeground()
  { return (m_look & 0x00100000) != 0 && m_clrFocF != null ? m_clrFocF : UIManager.getColor("Table.focusCellForeground");
  }

  /**
   * Off by default; doKey inserts rows only when set.
   */
  public void setEnableInsertKey(boolean p_b)
  { m_state &= ~0x00000010;

    if (p_b)
      m_state |= 0x00000010;
  }

  public boolean getEnableInsertKey()
  { return (m_state & 0x00000010) != 0;
  }

  /**
   * Off by default; doKey removes rows only when set.
   */
  public void setEnableDeleteKey(boolean p_b)
  { m_state &= ~0x00000020;

    if (p_b)
      m_state |= 0x00000020;
  }

  public boolean getEnableDeleteKey()
  { return (m_state & 0x00000020) != 0;
  }

  /**
   * Read by sort.
   */
  public void setDoubleClickSort(boolean p_b)
  { m_state &= ~0x00000800;

    if (p_b)
      m_state |= 0x00000800;
  }

  public boolean getDoubleClickSort()
  { return (m_state & 0x00000800) != 0;
  }

  /**
   * Stored inverted so header clicks sort by default.
   */
  public void setEnableSortData(boolean p_b)
  { m_state |= 0x00000100;

    if (p_b)
      m_state &= ~0x00000100;
  }

  public boolean getEnableSortData()
  { return (m_state & 0x00000100) == 0;
  }

  /**
   * Stored inverted; read when SORT_END scrolls to the saved row.
   */
  public void setScrollAfterSort(boolean p_b)
  { m_state |= 0x00000001;

    if (p_b)
      m_state &= ~0x00000001;
  }

  public boolean getScrollAfterSort()
  { return (m_state & 0x00000001) == 0;
  }

  /**
   * Kept in the top 9 bits, so heights from 0 to 511 round-trip; the getter reads them unsigned.
   */
  public void setHeaderHeight(int p_height)
  { m_props = m_props & 0x007FFFFF | p_height << 23;

    if (tableHeader != null)
      tableHeader.resizeAndRepaint();
  }

  public int getHeaderHeight()
  { return m_props >>> 23;
  }

  /**
   * Stored inverted; a set bit makes isCellEditable return false for every cell.
   */
  public void setEditable(boolean p_b)
  { m_state |= 0x00000008;

    if (p_b)
      m_state &= ~0x00000008;
  }

  public boolean getEditable()
  { return (m_state & 0x00000008) == 0;
  }

  /**
   * A negative column does nothing, not even the row part.
   */
  public void setFocusCell(int p_row, int p_col)
  { if (p_col >= 0)
    { if (getSelectedColumn() < 0)// nothing selected: only move the anchor
        getColumnModel().getSelectionModel().setAnchorSelectionIndex(p_col);
      else
        getColumnModel().getSelectionModel().setSelectionInterval(p_col, p_col);

      // Corrects a move onto a styled first column before scrolling there.
      fixSel();
      scrollTo(p_row, p_col, true);
    }
  }

  /**
   * The focus cell is the pair of selection anchors, not the leads.
   */
  public int getFocusColumn()
  { return getColumnModel().getSelectionModel().getAnchorSelectionIndex();
  }

  public int getFocusRow()
  { return getSelectionModel().getAnchorSelectionIndex();
  }

  /**
   * A release clears the key and mouse bits; any other key grabs focus unless an editor holds it.
   */
  protected void processKeyEvent(KeyEvent p_e)
  { if (p_e.getID() == KeyEvent.KEY_RELEASED)
      m_state &= ~0x00030000;
    else if (!hasFocus() && !isEditing())
      grabFocus();

    // With event filtering off every key goes straight to JTable below.
    boolean tab = !getFilterEvents();
    boolean plain = !p_e.isActionKey();// true for keys which are no action keys

    // Events that carry only a character, such as KEY_TYPED, have key code 0 and are switched on
    // the character.
    int code = p_e.getKeyCode();

    if (code == 0)
      code = p_e.getKeyChar();

    // Escape, Enter, Tab and arrows stop editing on press and are handled as navigation; other
    // keys go to the editing logic.
    switch (code)
    { case KeyEvent.VK_ESCAPE:

        killEdit(1);

        if (getIncrementOnEscape())// escape then acts like enter
        { p_e.setKeyCode(KeyEvent.VK_ENTER);
          p_e.setKeyChar('\n');
        }

      // Enter and Tab, and Escape through the fall-through, are given to JTable like Tab.
      case KeyEvent.VK_ENTER:
      case KeyEvent.VK_TAB:
        tab = true;// both tab or enter work like tab
      case KeyEvent.VK_LEFT:
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_RIGHT:
      case KeyEvent.VK_UP:

        // Clearing bits 0xF8000 resets the editor key state before editing stops.
        if (p_e.getID() == KeyEvent.KEY_PRESSED)
        { m_state &= ~0x000F8000;
          editingStopped(null);
        }

        break;

      default:

        // Shift+Alt+F1 with no other modifier sets bit 0x01000000 and relayouts; the bit is
        // cleared on mouse release.
        if (p_e.getID() == KeyEvent.KEY_PRESSED)
        { if (code == KeyEvent.VK_F1 && (p_e.getModifiers() & 0x0000000F) == (InputEvent.SHIFT_MASK | InputEvent.ALT_MASK))
          { m_state |= 0x01000000;
            resizeAndRepaint();
            break;
          }

          // Bit 0x20000 marks a key press in the table, which keeps processFocusEvent from ending
          // the edit.
          m_state |= 0x00020000;
        }
    }

    // Tab also stops editing here so the move starts from a committed cell.
    if (tab)
    { if (code == KeyEvent.VK_TAB)
        editingStopped(null);

      super.processKeyEvent(p_e);
      return;
    }

    // Action keys, Delete and Insert without Ctrl are tried first by doKey while no editor is
    // open; a handled key ends processing.
    if ((!plain || code == KeyEvent.VK_DELETE || code == KeyEvent.VK_INSERT) && p_e.getID() == KeyEvent.KEY_PRESSED)
    { if (cellEditor == null && !p_e.isControlDown() && doKey(p_e))
      { return;
      }
    }

    // PV editors receive character keys through tableKey below rather than through JTable.
    if (!plain || !(cellEditor instanceof PVTableEditor))
    { m_state &= ~0x00088000;

      super.processKeyEvent(p_e);
    }

    // Consumed so the key is not handled again by containers.
    p_e.consume();

    // A key release may start editing in edit mode 1.
    if (p_e.getID() == KeyEvent.KEY_RELEASED)
      editCell();
    else if (code != KeyEvent.VK_BACK_SPACE && (code < KeyEvent.VK_SPACE || code >= 0xFFFF))
      return;
    else
    { boolean del = code == KeyEvent.VK_BACK_SPACE || code == KeyEvent.VK_DELETE;

      // Backspace and Delete set bit 0x8000.
      if (del)
        m_state |= 0x00008000;
      else
      { char c = p_e.getKeyChar();

        // Control characters and Alt plus a digit do not reach the editor.
        if (c < KeyEvent.VK_SPACE || p_e.isAltDown() && c >= KeyEvent.VK_0 && c <= KeyEvent.VK_9)
          return;

        // A character while bit 0x80000 is set and 0x8000 clear only sets 0x8000 and is dropped.
        if ((m_state & 0x00088000) == 0x00080000)
        { m_state |= 0x00008000;
          return;
        }
      }

      // Only PV editors take keys from the table.
      if (!(cellEditor instanceof PVTableEditor))
        return;

      // After the editor's first key, characters pass only as KEY_TYPED and Backspace or Delete
      // only as non-typed events.
      if ((m_state & 0x00080000) != 0)// editor already got a key
      { if ((m_state & 0x00008000) == 0)
        { m_state |= 0x00008000;
          return;
        }

        boolean typed = p_e.getID() == KeyEvent.KEY_TYPED;

        if (typed == del)
          return;
      }

      ((PVTableEditor)cellEditor).tableKey(p_e, (m_state & 0x00080000) == 0);
      m_state |= 0x00080000;
    }
  }

  /**
   * Package entry for feeding a key back through the handling above.
   */
  void stopKey(KeyEvent e)
  { processKeyEvent(e);
  }

  // starts editing the focus cell when the edit mode asks for it
  void editCell()
  { if (getEditMode() == 1 && !isEditing() && !(getValueAt(m_focRow, m_focCol) instanceof Boolean))
      editCellAt(m_focRow, m_focCol, null);
  }

  /**
   * Returns true when it handled the key, false to leave it to JTable; the focus cell is the
   * start.
   */
  protected boolean doKey(KeyEvent p_e)
  { if (cellEditor != null || p_e.isControlDown())// editor decides
      return false;

    // row and col start at the cached focus cell; end becomes the lead index set after the switch.
    int key = p_e.getKeyCode();
    int col = m_focCol;
    int row = m_focRow;
    ListSelectionModel lsm = getSelectionModel();
    int end;

    switch (key)
    { case KeyEvent.VK_PAGE_UP: case KeyEvent.VK_PAGE_DOWN:
      { Component c = getParent();

        if (c == null)
          c = this;

        // The page is the number of rows between 10 pixels below the top and 10 above the bottom
        // of the parent; example: rows 10 to 29 give 19, so Page Down from row 5 goes to row 24.
        int pMin = rowAtPoint(new Point(0, 10));
        int pMax = rowAtPoint(new Point(0, c.getSize().height - 10));

        // rowAtPoint gives -1 past the last row, so a short table uses the row count instead;
        // fewer than 3 rows do nothing.
        if (pMax < 3 && (pMax = getRowCount()) < 3)
          return true;

        int page;

        if ((page = pMax - pMin) < 1)
          return true;

        // With Shift, m_iLastRow is the moving end of the selection; it starts at the focus row,
        // which is first selected if nothing is.
        if (p_e.isShiftDown())
        { if (getSelectedRow() < 0)
            lsm.setSelectionInterval(row, row);

          if (m_iLastRow == -1)
            m_iLastRow = row;

          row = m_iLastRow;
        }

        if (key == KeyEvent.VK_PAGE_UP)
        { if (row <= 0)
            return true;

          if ((row -= page) < 0)
            row = 0;
        }
        else
        { int last;

          if (row >= (last = getRowCount() - 1))
            return true;

          if ((row += page) >= last)
            row = last;
        }

        // The new row becomes the lead, so with Shift the selection stretches from the anchor to
        // it.
        end = row;

        if (p_e.isShiftDown())
        { m_iLastRow = row;
          break;
        }

        // Without Shift one row is selected and the Shift state is reset.
        lsm.setSelectionInterval(row, row);
        m_iLastRow = -1;
        break;
      }

      // Home and End jump to the first and last row with the same Shift handling as the page keys.
      case KeyEvent.VK_END: case KeyEvent.VK_HOME:

        if (p_e.isShiftDown())
        { if (getSelectedRow() < 0)
            lsm.setSelectionInterval(row, row);

          if (m_iLastRow == -1)
            m_iLastRow = row;

          row = m_iLastRow;
        }

        if (key == KeyEvent.VK_HOME)
        { if (row <= 0)
            return true;

          row = 0;
        }
        else
        { int last;

          if (row >= (last = getRowCount() - 1))
            return true;

          row = last;
        }

        end = row;

        if (p_e.isShiftDown())
        { m_iLastRow = row;
          break;
        }

        lsm.setSelectionInterval(row, row);
        m_iLastRow = -1;
        break;

      // Column moves use the column selection model, so end becomes the lead column.
      case KeyEvent.VK_LEFT: case KeyEvent.VK_RIGHT:

        lsm = getColumnModel().getSelectionModel();

        if (p_e.isShiftDown())
        { if (getSelectedColumn() < 0)
            lsm.setSelectionInterval(col, col);

          if (m_iLastCol < 0)
            m_iLastCol = col;

          // Shift+Left stops at column 0, or at column 1 under a first-column style.
          if (key == KeyEvent.VK_LEFT)
          { if (m_iLastCol == 0 || m_iLastCol == 1 && getFirstColumnStyle() != 0)
              return true;

            --m_iLastCol;
          }
          else
          { if (m_iLastCol + 1 >= getColumnCount())
              return true;

            ++m_iLastCol;
          }

          end = col = m_iLastCol;
          break;
        }

        // Plain Left or Right drop the Shift state and are left to JTable.
        m_iLastCol = -1;

        // Except Left at column 0 or 1 under a first-column style, which stays on column 1.
        if (key == KeyEvent.VK_LEFT && col < 2 && getFirstColumnStyle() != 0)
        { col = 1;
          end = 1;
          break;
        }

        return false;

      // Shift+Up and Shift+Down move the row end one step; at the first or last row they consume
      // the key without change.
      case KeyEvent.VK_UP: case KeyEvent.VK_DOWN:

        if (p_e.isShiftDown())
        { if (getSelectedRow() < 0)
            lsm.setSelectionInterval(row, row);

          if (m_iLastRow == -1)
            m_iLastRow = row;

          if (key == KeyEvent.VK_UP)
          { if (m_iLastRow == 0)
              return true;

            --m_iLastRow;
          }
          else
          { if (m_iLastRow + 1 >= getRowCount())
              return true;

            ++m_iLastRow;
          }

          end = row = m_iLastRow;
          break;
        }

        // Plain Up and Down are left to JTable.
        m_iLastRow = -1;
        return false;

      // Insert and Delete are consumed even when they are disabled or the model cannot change
      // rows.
      case KeyEvent.VK_DELETE: case KeyEvent.VK_INSERT:

        m_iLastRow = -1;

        if (getModel() instanceof PVTableModel)
        { if (key == KeyEvent.VK_INSERT)
            insertKey(row, col, p_e.isShiftDown());
          else
            deleteKey(row, col);
        }

        return true;

      default:
        return false;
    }

    // Scrolls to the new cell without changing the selection, then sets the lead so the range
    // follows.
    scrollTo(row, col, false);
    lsm.setLeadSelectionIndex(end);

    return true;
  }

  /**
   * Removes the selected rows, or the focus row when none is selected; returns false when disabled
   * or nothing is focused.
   */
  protected boolean deleteKey(int p_row, int p_col)
  { if (!getEnableDeleteKey())// remove a row
      return false;

    int a[] = getSelectedRows();
    int row = a.length;

    if (row < 1)
    { if (p_row < 0)
        return false;

      a = new int[row = 1];
      a[0] = p_row;
    }

    // getSelectedRows is ascending, so rows are removed from the highest index down and earlier
    // removals do not shift later ones.
    for (; row-- > 0;)
      ((PVTableModel)getModel()).removeRow(a[row]);

    // Afterwards the first removed index is focused, moved up to the last row; with one row or
    // none left nothing is scrolled.
    if ((row = getRowCount() - 1) > 0)
    { if (row > a[0])
        row = a[0];

      scrollTo(row, -1, true);
    }

    return true;
  }

  /**
   * Inserts a row through the model and focuses it; returns false when disabled.
   */
  protected boolean insertKey(int row, int col, boolean p_ShiftIsDown)// add a row
  { if (!getEnableInsertKey())
      return false;

    // The new row goes below the focus row, or at it with Shift or in an empty table.
    if (!p_ShiftIsDown && getRowCount() > 0)
      row++;

    ((PVTableModel)getModel()).insertRow(row, (Vector)null);

    // Clamped only for scrolling; the model got the unclamped index.
    if (row < 0)
      row = 0;

    scrollTo(row, -1, true);
    return true;
  }

  // scrolls to row and column; p_col < 0 keeps the horizontal position, p_col < -1 does not scroll
  public void scrollTo(int p_row, int p_col, boolean p_selectItem)
  { if (p_row >= 0)
    { if (p_col > -2)
      { Rectangle r = getCellRect(p_row, p_col < 0 ? 0 : p_col, false);

        // The cell of column 0 gives the row's y, and the current scroll x keeps the horizontal
        // position.
        if (p_col < 0)
          r.x = m_r.x;

        scrollRectToVisible(r);
      }

      if (p_selectItem && getRowSelectionAllowed())
      { if (getSelectedRow() < 0)// nothing selected: only move the anchor
          getSelectionModel().setAnchorSelectionIndex(p_row);
        else
          getSelectionModel().setSelectionInterval(p_row, p_row);
      }
    }
  }

  // overwrite to supply icons per row
  public Icon getIconAt(int p_row)
  { return null;
  }

  /**
   * A negative row or column returns false before anything changes.
   */
  public boolean editCellAt(int p_row, int p_col, EventObject p_e)
  { p_row = p_row < 0 || p_col < 0 ? -1 : p_row;

    if (p_row < 0)
      return false;

    // Editing always happens at the top left of a merged area, matching the hit test.
    Insets in = cellAt(p_row, p_col);

    if (in != null)// merged cells are edited at their top left cell
    { p_row = in.top;
      p_col = in.left;
    }

    // A second request for the cell being edited only refocuses the editor and reports false.
    if (p_row == m_focRow && p_col == m_focCol && isEditing())
    { if (editorComp != null)
        editorComp.requestFocus();

      return false;
    }

    // Commits any other running edit before starting.
    editingStopped(null);

    int mode = getEditMode();

    // Ctrl and Shift clicks never start editing, so they can change the selection instead.
    if (p_e instanceof MouseEvent)
    { if (((MouseEvent)p_e).isControlDown() || ((MouseEvent)p_e).isShiftDown())
        return false;

      m_focRow = p_row;
      m_focCol = p_col;
      // Bit 0x400000 pins the focus cell for the mouse edit; editor mode 3 marks a mouse start.
      m_state |= 0x00400000;
      mode = 3;
    }

    // The bit makes the isCellEditable call inside JTable.editCellAt ask the editor listeners.
    m_state |= 0x00200000;// isCellEditable then notifies the listeners
    boolean ret = super.editCellAt(p_row, p_col, p_e);

    // A keyboard-started edit, or any edit under the standard UI, repaints so the editor and focus
    // appear.
    if (ret)
    { if (p_e == null || !myUI())
        repaint();

      if (cellEditor instanceof PVTableEditor)
        ((PVTableEditor)cellEditor).start(mode);

      // Listener pairs are walked last to first, as with Swing event firing.
      Object[] la = listenerList.getListenerList();

      for (int i = la.length - 2; i >= 0; i -= 2)
      { if (la[i] == PVTableEditorListener.class)
          ((PVTableEditorListener)la[i + 1]).started(new ChangeEvent(this));
      }

      return ret;
    }

    // A failed start drops the mouse pin so foc() follows the selection again.
    m_state &= ~0x00400000;

    return ret;
  }

  /**
   * Bit 0x8 (setEditable(false)) and bit 0x800000 block editing of every cell.
   */
  public boolean isCellEditable(int row, int col)
  { if ((m_state & 0x00800008) != 0)
      return false;

    boolean ret = super.isCellEditable(row, col);

    // Outside editCellAt, or when the model refuses, the answer comes from JTable alone.
    if (!ret || (m_state & 0x00200000) == 0)
    { m_state &= ~0x00200000;
      return ret;
    }

    // Editing row and column are set before asking listeners so they can read which cell is about
    // to be edited.
    setEditingRow(row);
    setEditingColumn(col);

    // Every listener is asked; any false refuses the edit.
    Object[] la = listenerList.getListenerList();

    for (int i = la.length - 2; i >= 0; i -= 2)
    { if (la[i] == PVTableEditorListener.class)
        ret &= ((PVTableEditorListener)la[i + 1]).beforeStart(new ChangeEvent(this));
    }

    m_state &= ~0x00200000;

    return ret;
  }

  /**
   * True between a mouse-started edit and the next mouse release or failed start.
   */
  public boolean isStartedByMouse()
  { return (m_state & 0x00400000) != 0;
  }

  /**
   * Handles only presses and drags with event filtering on; returns true when it took over the
   * event.
   */
  boolean doMouse(MouseEvent p_e, boolean p_drag)
  { if (!getFilterEvents() || p_e.getID() != MouseEvent.MOUSE_PRESSED && p_e.getID() != MouseEvent.MOUSE_DRAGGED)
      return false;

    // Dragging while editing first ends or cancels the edit; a true result from killEdit ends the
    // drag handling.
    if (isEditing() && p_drag)
    { m_state &= ~0x000F0000;

      if (killEdit(2))
        return true;
    }

    // Clears the bit that blocks isCellEditable.
    m_state &= ~0x00800000;

    Point p = p_e.getPoint();
    int col = columnAtPoint(p);

    // Only clicks on a styled first column or, through the bit set by columnAtPoint, on a locked
    // column are handled here; others go to JTable.
    boolean star = col == 0 && getFirstColumnStyle() != 0;

    if (star)
      editingStopped(null);
    else if ((m_props & 0x00040000) == 0)
      return false;

    ListSelectionModel lsm = getSelectionModel();
    // end runs 1 for rows, then 2 for columns; lsm is switched to the column model for the second
    // pass.
    int main = rowAtPoint(p), set, end = 0;

    // A drag over the same row or column as last time changes nothing, so the selection is not
    // reset at every mouse move.
    while (end++ < 2)// first rows, then columns
    { if (end == 1)
      { if (!getRowSelectionAllowed() || main < 0 || m_iLastRow == main && p_drag)
          continue;

        set = main; m_iLastRow = main;
      }
      else
      { if (star || col >= 0 && !getColumnSelectionAllowed() || m_iLastCol == col && p_drag)
          continue;

        lsm = columnModel.getSelectionModel();
        set = col;
        m_iLastCol = col;
      }

      // In single selection mode any press or drag just selects the cell's index.
      if (lsm.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
      { lsm.setSelectionInterval(set, set);
        continue;
      }

      // Drags and Shift clicks move the lead; a drag also scrolls to keep the row visible.
      if (p_drag || p_e.isShiftDown())
      { if (p_drag && end == 1)
          scrollTo(main, -1, false);

        lsm.setLeadSelectionIndex(set);// extends the selection
      }
      else if (!p_e.isControlDown())
      { lsm.setSelectionInterval(set, set);
      }
      else
      { if (lsm.isSelectedIndex(set))
          lsm.removeSelectionInterval(set, set);
        else
          lsm.addSelectionInterval(set, set);
      }
    }

    return true;
  }

  /**
   * Mode 0 comes from mouse release, 1 from Escape, 2 from a drag; returns false only when no
   * editor exists or, in mode 0, for a Boolean editor.
   */
  boolean killEdit(int p_mode)
  { TableCellEditor tce = cellEditor;

    if (tce == null)
      return false;

    // Boolean editors toggle on release and report false, so processMouseEvent then runs editCell.
    if (tce instanceof PVTableEditor)
    { if (((PVTableEditor)tce).getType() == BOOLEAN)
      { ((PVTableEditor)tce).doEvent(p_mode == 0);

        if (!myUI())
          repaint();

        return p_mode != 0;
      }

      // Other PV editors get doEvent(false) on Escape and doEvent(true) on drag; in mode 0 nothing
      // changes.
      if (p_mode != 0)
        ((PVTableEditor)tce).doEvent(p_mode != 1);
    }
    else if (p_mode != 0)
      editingStopped(null);

    return true;
  }

  /**
   * Focus gain clears the key and mouse bits set by presses.
   */
  protected void processFocusEvent(FocusEvent p_e)
  { super.processFocusEvent(p_e);

    // Losing focus stops a PV editor of type below 24 unless a mouse or key press in the table is
    // still under way.
    if (p_e.getID() == FocusEvent.FOCUS_GAINED)
      m_state &= ~0x000F0000;
    else if ((m_state & 0x00070000) == 0 && cellEditor instanceof PVTableEditor && ((PVTableEditor)cellEditor).getType() < 24)
      editingStopped(null);
  }

  /**
   * Left presses set bit 0x10000, which keeps processFocusEvent from ending the edit during the
   * press.
   */
  protected void processMouseEvent(MouseEvent p_e)
  { if (SwingUtilities.isLeftMouseButton(p_e))
    { if (p_e.getID() == MouseEvent.MOUSE_PRESSED)
      { m_state |= 0x00010000;

        // A plain press starts new Shift ranges from the clicked cell.
        if (!p_e.isShiftDown() && !p_e.isControlDown())
        { m_iLastCol = m_iLastRow = -1;
        }
      }

      // Events taken by doMouse skip JTable's mouse handling.
      if (doMouse(p_e, false))
        return;
    }

    super.processMouseEvent(p_e);

    // On release a Boolean editor toggles, otherwise edit mode 1 may start editing the focus cell.
    if (p_e.getID() == MouseEvent.MOUSE_RELEASED)
    { if (!killEdit(0))
        editCell();

      // Clears the mouse, key and mouse-edit bits once the gesture is over.
      m_state &= 0xFEB07FFF;
    }
  }

  /**
   * Drags are handled only while the table has focus.
   */
  protected void processMouseMotionEvent(MouseEvent p_e)
  { if (hasFocus())
    { if (doMouse(p_e, true))
        return;
    }

    super.processMouseMotionEvent(p_e);
  }

  /**
   * Adds or removes the listener on every default editor and every column editor present now, and
   * in the table's list for started and beforeStart; editors installed later do not get it.
   */
  public void editorListener(PVTableEditorListener p_listener, boolean p_b)
  { if (p_listener == null)
      return;

    TableCellEditor tcr; Enumeration en = defaultEditorsByColumnClass.elements();

    while (en.hasMoreElements())
      if (p_b)
        ((TableCellEditor)en.nextElement()).addCellEditorListener(p_listener);
      else
        ((TableCellEditor)en.nextElement()).removeCellEditorListener(p_listener);

    for (int i = getColumnCount(); i-- > 0;)
    { if ((tcr = getColumnModel().getColumn(i).getCellEditor()) != null)
      { if (p_b)
          tcr.addCellEditorListener(p_listener);
        else
          tcr.removeCellEditorListener(p_listener);
      }
    }

    if (p_b)
      listenerList.add(PVTableEditorListener.class, p_listener);
    else
      listenerList.remove(PVTableEditorListener.class, p_listener);
  }

  /**
   * null means the default locale; editor components and renderers get the same locale.
   */
  public void setLocale(Locale p_l)// also on editors and renderers
  { if (p_l == null)
      p_l = Locale.getDefault();

    super.setLocale(p_l);

    // Exceptions are swallowed, so a failing component leaves the rest unchanged.
    try
    { Component c;
      Enumeration en = defaultEditorsByColumnClass.elements();
      Object o;

      while (en.hasMoreElements())
        if ((o = en.nextElement()) instanceof PVTableEditor)
          if ((c = ((PVTableEditor)o).m_comp) instanceof JComponent)
            ((JComponent)c).setLocale(p_l);

      en = defaultRenderersByColumnClass.elements();

      while (en.hasMoreElements())
        if ((o = en.nextElement()) instanceof PVTableRenderer)
          ((PVTableRenderer)o).setLocale(p_l);

      for (int i = getColumnCount(); i-- > 0;)
      { if ((o = getColumnModel().getColumn(i).getCellEditor()) instanceof PVTableEditor)
          if ((c = ((PVTableEditor)o).m_comp) instanceof JComponent)
            ((JComponent)c).setLocale(p_l);

        if ((o = getColumnModel().getColumn(i).getCellRenderer()) instanceof PVTableRenderer)
          ((PVTableRenderer)o).setLocale(p_l);
      }

      repaint();
    }
    catch (Exception ex)
    {}
  }

  /**
   * Returns NO_SUCH_PAGE when print(...) has not prepared settings or the page lies
   * past the last row.
   */
  public int print(Graphics p_g, PageFormat p_pf, int p_i) throws PrinterException
  { if (m_print == null)
      return NO_SUCH_PAGE;

    // Scale in thousandths from the low 12 bits: 0.75 was stored as 750; results below 0.1 become
    // 0.1.
    double d = (m_print[4] & 0x000FFF) / 1000d;

    if (d < 0.1)
      d = 0.1;

    int imageW = (int)p_pf.getImageableWidth();
    int imageH = (int)p_pf.getImageableHeight();
    // A page index above the last one begins the next horizontal round at the x where the previous
    // one was cut.
    if (p_i > m_print[3])// next horizontal round
      m_print[0] = m_print[1];

    // w is the width left to print from the current start.
    int w = getColumnModel().getTotalColumnWidth() - m_print[0];

    // Fit to width lowers the scale to fill the page: 1200 pixels left on a 600 pixel page give
    // 0.5. Without Graphics2D no scaling is possible, so the scale is 1.
    if (p_g instanceof Graphics2D)
    { if (w * d > imageW && (m_print[4] & 0x00001000) != 0)// fit to page width
        d = (double)imageW / w;
    }
    else
      d = 1;

    // A title takes a band 20 pixels high at the top.
    int band = m_printS != null ? 20 : 0;
    // Page sizes are converted to table pixels at the current scale.
    int pageH = (int)(imageH / d) - band;
    int pageW = 1 + (int)(imageW / d);

    // When the rest is wider than a page, the page is cut at a column border.
    if (w > pageW)// too wide: cut the page at a column border
    { int mm = pageW + m_print[0];
      int col = indexAt(mm, -1, 3);

      if (col > 0)
      { int min = m_print[0] + 200;

        // Walks left from the page edge to the start of the column cut by it; if that is within
        // 200 pixels of the start, it walks right to the column's end, so the page is wider than
        // the page width.
        while (--mm > min && indexAt(mm, -1, 3) == col)
        {}

        // Example: page width 600, start 0, borders at 550 and 700: mm stops at 549 and the page
        // is 550 wide. With the border instead at 150, mm reaches 698 and the page is 699 wide.
        if (mm <= min)
        { for (mm = pageW + m_print[0] + 1; indexAt(mm, -1, 3) == col; mm++)
          {}

          mm -= 2;
        }

        w = mm + 1 - m_print[0];

        // Until a page has fitted (bit 0x10000), each new page index that needs a cut adds a
        // round.
        if ((m_print[4] & 0x00010000) == 0 && m_print[3] != p_i)
          m_print[2]++;

        m_print[1] = mm;
      }
    }
    else
    { m_print[4] |= 0x00010000;
      // The rest fits: the round is complete and the next one starts again at the first x.
      m_print[1] = m_print[7];
    }

    m_print[3] = p_i;

    // The page index divided by the number of rounds gives the vertical page.
    int id = p_i / m_print[2];
    // ov is the header height when the header is printed over the rows.
    int ov = (m_print[4] & 0x00004000) == 0 ? 0 : tableHeader.getHeight();
    int vh = rowHeight + (rowMargin & m_marginMask);
    // Example: page height 680 table pixels with numbering (12) and a 20 pixel header leaves 648;
    // at a pitch of 16 that is 40 rows per page, so 95 rows take 3 pages.
    int rpl = (pageH - ((m_print[4] & 0x00002000) == 0 ? 0 : 12) - ov) / vh;// rows per page
    int rp = vh * rpl;
    int pages = (m_print[6] + rpl - 1) / rpl;

    // Pages past the last row group end the job.
    if (id >= pages)
      return NO_SUCH_PAGE;

    p_g.translate((int)p_pf.getImageableX(), (int)p_pf.getImageableY());

    if (d != 1)
      ((Graphics2D)p_g).scale(d, d);

    // Shifts to the start of the round and below the title band.
    p_g.translate(-m_print[0], band);

    // With the header on top it is painted first; without a printed header white covers it again.
    if ((m_print[4] & 0x00008000) != 0)
    { try
      { tableHeader.paint(p_g);
      }
      catch (Exception ex)
      {}

      if (ov == 0)
      { p_g.setColor(Color.white);
        p_g.fillRect(0, 0, w + 2, vh << 2);
      }
    }

    // Shifts the table so the first row of this page, m_print[5] plus id times the rows per page,
    // lands just under the header.
    int dy = ov - id * rp - m_print[5] * vh;

    p_g.translate(0, dy);

    // A paint failure ends the job for this page.
    try
    { paint(p_g);
    }
    catch (Exception ex)
    { return NO_SUCH_PAGE;
    }

    p_g.translate(0, -dy);

    // Otherwise the header is painted after the rows; when it is not shown it is moved 50 pixels
    // above the page.
    if ((m_print[4] & 0x00008000) == 0 || ov > 0)
    { if (ov == 0)
        p_g.translate(0, -(ov + 50));

      try
      { tableHeader.paint(p_g);
      }
      catch (Exception ex)
      {}

      if (ov == 0)
        p_g.translate(0, ov + 50);
    }

    p_g.translate(m_print[0], 0);

    // Clears the title band so rows scrolled into it do not show.
    if (band != 0)// clear the title area
    { pageH += band;
      p_g.translate(0, -band);
      p_g.setColor(Color.white);

      int th = band;

      if ((m_look & 0x00000200) != 0)
        --th;

      p_g.drawRect(0, 0, pageW, th);
      p_g.fillRect(0, 0, pageW, th);
    }

    // bottom is where the page's rows end; the last page holds only the remaining rows.
    int bottom = band + ov + (id + 1 == pages ? vh * (m_print[6] - rpl * id) : rp);

    // A black frame is drawn only when printing with the grid and without the screen look.
    if ((m_look & 0x00000700) == 0x00000500)
    { p_g.setColor(Color.black);
      p_g.drawRect(0, band, w, ov);
      p_g.drawRect(0, band, w, bottom);
    }

    // Rows and columns outside this page are covered with white, below the last row and right of
    // the cut.
    int rest = pageH - bottom + 3;

    p_g.setColor(Color.white);
    p_g.drawRect(0, bottom, pageW, rest);
    p_g.fillRect(0, bottom, pageW, rest);

    int side = pageW - w;

    p_g.drawRect(w, 0, side, bottom);
    p_g.fillRect(w, 0, side, bottom);

    p_g.setFont(UIManager.getFont("Table.font"));

    if (band != 0)
    { p_g.setColor(Color.black);

      // The title is centred over the printed width but starts at x 1 or later.
      int x = (w - p_g.getFontMetrics().stringWidth(m_printS)) / 2 - 5;

      if (x < 1)
        x = 1;

      p_g.drawString(m_printS, x, 11);
    }

    // Without numbering the page is done here.
    if ((m_print[4] & 0x00002000) == 0)// page numbering
      return PAGE_EXISTS;

    p_g.setColor(Color.black);

    String str = String.valueOf(id + 1);

    // With several rounds the number shows vertical page and round, such as 2-3.
    if (m_print[2] > 1)// rounds
    { str = str + "-" + (m_print[3] - id * m_print[2] + 1);
      pageW -= 10;
    }

    p_g.drawString(str, pageW / 2 - 25, pageH - 1);

    return PAGE_EXISTS;
  }

  /**
   * Bit 0x100 turns the own UI off during printing so JTable's standard painter draws the rows;
   * bits 0x200 and 0x400 record the screen look and grid choice.
   */
  public void print(boolean p_dialog, boolean p_pageNumbers, boolean p_firstColumn, boolean p_showHeader, boolean p_screenLook, boolean p_printGrid, boolean p_fitWidth, double p_scale, String p_title, int p_fromRow, int p_toRow, boolean p_headerOnTop)
  { m_look |= 0x00000100 | (p_screenLook ? 0x00000200 : 0) | (p_printGrid ? 0x00000400 : 0);

    // The array is kept between jobs and every slot is reset below.
    if (m_print == null)// passes the settings to the Printable implementation
      m_print = new int[8];

    // Slot 0 is the x where printing starts (column 0 is skipped unless requested), 1 the start of
    // the next round, 2 the round count, 3 the last page index, 4 scale and options, 5 the first
    // row, 6 the row count, 7 the x where each first round starts.
    m_print[0] = m_print[1] = m_print[7] = p_firstColumn ? 0 : getColumnModel().getColumn(0).getWidth();
    m_print[2] = 1;// rounds
    m_print[3] = -1;
    m_print[4] = (int)(p_scale * 1000) & 0x00000FFF | (p_fitWidth ? 0x00001000 : 0) | (p_pageNumbers ? 0x00002000 : 0) | (p_showHeader ? 0x00004000 : 0) | (p_headerOnTop ? 0x00008000 : 0);
    // A negative start row takes the first selected row; rows are clamped into the table.
    m_print[5] = p_fromRow < 0 ? getSelectionModel().getMinSelectionIndex() : p_fromRow;

    int last = getRowCount() - 1;

    if (m_print[5] > last)
      m_print[5] = last;

    // A negative end row takes the last selected row and is then clamped between the start row and
    // the last row.
    if (p_toRow < 0)
      p_toRow = getSelectionModel().getMaxSelectionIndex();
    if (p_toRow < m_print[5])
      p_toRow = m_print[5];
    else if (p_toRow > last)
      p_toRow = last;

    m_print[6] = p_toRow - m_print[5] + 1;// number of rows

    // An empty title is treated as no title, so no band is reserved.
    if (p_title != null)
    { if (p_title.length() == 0)
        p_title = null;
    }

    m_printS = p_title;

    PrinterJob job = PrinterJob.getPrinterJob();
    PageFormat pf = job.defaultPage();

    if (p_dialog)
      pf = job.pageDialog(pf);

    job.setPrintable(this, pf);

    // p_dialog is reused: after printDialog it is true only when the user cancelled.
    if (p_dialog)
      p_dialog = !job.printDialog();// true when cancelled

    boolean v = true, h = true;
    Color c = null;

    // Without the screen look the grid is printed black, and shown only when asked; the old values
    // are restored after the job.
    if (!p_dialog)
    { if (!p_screenLook)
      { c = gridColor;

        gridColor = Color.black;
        h = showHorizontalLines;
        v = showVerticalLines;

        showVerticalLines = showHorizontalLines = p_printGrid;
      }

      // Print failures are swallowed, and the settings below are restored in either case.
      try
      { job.print();
      }
      catch (Exception ex)
      {}

      if (!p_screenLook)
      { showVerticalLines = v;
        showHorizontalLines = h;
        gridColor = c;
      }
    }

    // Clears the printing bits so the own UI and normal header painting return.
    m_look &= ~0x00000700;
  }

  /**
   * Header renderer that reports the pressed state to the table and delegates painting to
   * drawHead; createHeadRenderers installs one per column.
   */
  public static class Head extends DefaultTableCellRenderer// one instance per column
  { private final JPVTable owner;

    public Head(JPVTable owner)
    { this.owner = owner;
    }

    /**
     * Sets or clears bit 0x1000 in the table right before the header is painted, so paintComponent
     * and getBorder read the state for this column.
     */
    public Component getTableCellRendererComponent(JTable p_tab, Object p_text, boolean p_selected, boolean p_hasFocus, int p_row, int p_col)
    { owner.m_props &= ~0x00001000;

      // m_down holds a view column, and p_col is the view column passed by drawHeads.
      if (owner.m_down == p_col)// mouse pressed on this column
        owner.m_props |= 0x00001000;

      setText(p_text == null ? "" : p_text.toString());

      return this;
    }

    /**
     * Default label painting runs only when drawHead returns true.
     */
    protected void paintComponent(Graphics p_g)
    { if (owner.drawHead(p_g, this, (owner.m_props & 0x00001000) != 0))
        super.paintComponent(p_g);
    }

    /**
     * owner is null if this is called from the superclass constructor, before owner is assigned.
     */
    protected void paintBorder(Graphics p_g)
    { if (owner != null)
      { if ((owner.m_look & 0x00000100) != 0)// printing
        { if ((owner.m_look & 0x00000400) != 0)
          { p_g.setColor(Color.black);
            int x = getWidth() - 1;
            p_g.drawLine(x, 0, x, getHeight());
          }

          // While printing without the screen look only the black grid line is drawn, no border.
          if ((owner.m_look & 0x00000200) == 0)
            return;
        }

        super.paintBorder(p_g);
      }
    }

    /**
     * The pressed border is used only while the table's pressed bit is set and a border was set in
     * m_pressed.
     */
    public Border getBorder()
    { return owner != null && (owner.m_props & 0x00001000) != 0 && owner.m_pressed != null ? owner.m_pressed : super.getBorder();
    }

    /**
     * Headers print on white unless the screen look is chosen.
     */
    public Color getBackground()
    { return owner != null && (owner.m_look & 0x00000300) == 0x00000100 ? Color.white : super.getBackground();
    }
  }

  /**
   * Sort triangle; the low two bits hold the sort level, and a state above 3 draws it with p_up
   * true.
   */
  class SortIcon implements Icon, Serializable
  { int state = 0;

    public SortIcon(int p_state)
    { state = p_state;
    }

    /**
     * Level 0 is 8 pixels wide, level 1 is 7, level 2 is 6.
     */
    public int getIconWidth()
    { return 8 - (state & 0x00000003);// low bits: sort depth
    }

    public int getIconHeight()
    { return getIconWidth(); }

    /**
     * The given x and y are not used; drawSort places the triangle from the header's size.
     */
    public void paintIcon(Component p_c, Graphics p_g, int p_x, int p_y)
    { drawSort(p_c, p_g, p_x, p_y, state & 0x00000003, state > 3);
    }
  }
}
