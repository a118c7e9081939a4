package pv.jfcx;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

/**Cell editor for {@link JPVTable JPVTable}. Depending on the type it
 * edits with a {@link JPVEdit JPVEdit}, a JComboBox or a hidden JLabel.
*/
public class PVTableEditor implements TableCellEditor, Serializable,
    MouseListener, ActionListener, FocusListener
{
  // bits 0-4 type, 8-9 selection style, 10-11 clicks to start,
  // 0x1000 editing started, 0x2000 cancel instead of stop
  int m_flags;

  /**The editor component */
  public Component m_comp;
  protected EventListenerList m_ls;

  /** This is the table.
  */
  public transient JPVTable m_table;

  public PVTableEditor() {
      this(null, JPVTable.TEXT);
  }

  /** Create a new table editor
    * @param n - The editor type
    */
  public PVTableEditor(int n) {
       this(null, n);
  }

  /** Create a new table editor
    * @param cmp - A component to edit with
    * @param n - The editor type
    */
  public PVTableEditor(Component cmp, int n) {
      // Only the low 5 bits are the type, so any type lands in 0 to 31.
      n &= 31;
      m_flags = 0x800|n;
      m_ls = new EventListenerList();
      // Types 21, 27 and 28 edit with a hidden JLabel; type 21 keeps a boolean in the label's
      // enabled state.
      if(n==JPVTable.BOOLEAN || n==JPVTable.BUTTON || n==JPVTable.ICON)
      {
          cmp = new JLabel();
          cmp.setVisible(false);
          m_flags = n;
      }
      if(n==JPVTable.COMBO) {
          if(!(cmp instanceof JComboBox))
              cmp = new JComboBox();
          // Escape ends the list editor without saving
          ((JComboBox)cmp).registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
              0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
      }
      m_comp = cmp;
      boolean b = !(cmp instanceof JPVEdit);
      // Types above 20 keep the given component and skip the JPVEdit setup.
      if(n>JPVTable.TIME && b)
          return;
      m_flags = 0;
      if(b)
          cmp = null;
      JPVEdit ed = (JPVEdit)cmp;
      String s = null;
      switch(n) {
        case JPVTable.TEXT:
            m_flags = 256;
            break;
        case JPVTable.MASK:
        case JPVTable.MASK_CLEAN:
        case JPVTable.MASK_FULL:
            s = "Mask";
            break;
        case JPVTable.LONG:
        case JPVTable.INTEGER:
        case JPVTable.SHORT:
        case JPVTable.BYTE:
        case JPVTable.FLOAT:
        case JPVTable.DOUBLE:
        case JPVTable.PERCENT:
        case JPVTable.NUMERIC_TEXT:
            s = "Numeric";
            break;
        case JPVTable.CURRENCY:
            s = "Currency";
            break;
        case JPVTable.DATE:
        case JPVTable.DATE_LONG:
            s = "Date";
            break;
        case JPVTable.DATE_PLUS:
        case JPVTable.DATE_LONG_PLUS:
            s = "DatePlus";
            break;
        case JPVTable.TIME:
            s = "Time";
            break;
        default:
            break;
    }
    if(b && s!=null) {
        try {
            // The class is picked by name from the type, so JPVMask, JPVNumeric, JPVCurrency,
            // JPVDate, JPVDatePlus and JPVTime must stay in this package; any failure falls back
            // to a plain JPVEdit.
            ed = (JPVEdit)Class.forName("pv.jfcx.JPV"+s).newInstance();
            if(n==JPVTable.DATE_LONG || n==JPVTable.DATE_LONG_PLUS)
                ed.m_formatFlags = (ed.m_formatFlags&~0x3000)|((19-n)<<12);
            ed.setUseLocale(true);
        } catch(Exception ee) {}
    }
    if(ed==null) {
        ed = new JPVEdit();
        // A plain JPVEdit cannot hold the special types, so types above 3 become 0.
        if (n>JPVTable.CHARACTER)
            n = 0;
    }
    ed.setActionMask(5);
    if(n==JPVTable.CHARACTER)
        ed.setMaxLength(1);
    if(n>=JPVTable.LONG && n<=JPVTable.NUMERIC_TEXT) {
        m_flags = 256;
        if(n<JPVTable.FLOAT)
            ed.m_editFlags|=0x8000000;
        // Gives the value for bits 22 to 24: type 7 gives 2, 8 gives 4, 9 gives 5, 10 gives 1,
        // 11 gives 6, 12 and 13 give 0, 14 gives 7.
        int k = (n+1)/2;
        if(n<JPVTable.INTEGER)
            k = 2;
        if(n==JPVTable.BYTE)
            k = 1;
        if(n==JPVTable.DOUBLE || n==JPVTable.PERCENT)
            k = 0;
        ed.m_formatFlags = (ed.m_formatFlags&0xfe3fffff)|(k<<22);
    }
    if(n==JPVTable.MASK || n==JPVTable.MASK_CLEAN)
        ed.m_editFlags = (ed.m_editFlags&0x3fffffff)|((n-3)<<30);
    m_flags |= n|0x800;
    int f = (n<JPVTable.DATE && n!=JPVTable.CHARACTER) ? (n>=JPVTable.LONG ? 0x2000 : 0) : 0x1000;
    ed.m_styleFlags = (ed.m_styleFlags&~0x40)|f|0x3050024;
    ed.setLAF_Borders(false);
    ed.setBorder(new LineBorder(Color.black));
    ed.addActionListener(this);
    ed.addFocusListener(this);
    ed.addMouseListener(this);
    m_comp = ed;
  }
  
  // passes the editor's action to the table as Enter, Tab or Escape
  public void actionPerformed(ActionEvent e) {
      int n = KeyEvent.VK_ENTER;
      if(getType()==JPVTable.COMBO) {
       // A combo box action (registered for Escape) always cancels and does not save.
       m_flags |= 0x2000;
       n = KeyEvent.VK_ESCAPE;
      }
      else if(e.getModifiers()==5)
          n = KeyEvent.VK_TAB;
      else if(e.getModifiers()==4) {
          m_flags |= 0x2000;
          n = KeyEvent.VK_ESCAPE;
      }
      if(m_table!=null) {
          m_table.stopKey(new KeyEvent(m_table, KeyEvent.KEY_PRESSED, 0, 0, n, (char)n));
      }
  }
  
  public void focusGained(FocusEvent e) {
  }
  
  public void focusLost(FocusEvent e) {
     stopCellEditing();
  }
  
  public void mouseClicked(MouseEvent e) {
      
  }
  public void mouseReleased(MouseEvent e) {
      
  }
  
  public void mouseEntered(MouseEvent e) {
      doMouse(e, 262144);
  }
  
  public void mousePressed(MouseEvent e) {
      doMouse(e, 262144);
  }
   
  public void mouseExited(MouseEvent e) {
      doMouse(e, 0);
  }

  void doMouse(MouseEvent e, int n) {
      Object o = e.getSource();
      // Sets or clears bit 18 of the table's flags while the pointer is over an editor that does
      // not have focus.
      if(o instanceof JComponent && !((JComponent)o).hasFocus() && m_table!=null)
              m_table.m_state = (m_table.m_state&(~0x40000))|n;
  }
  
  /** Selection Style : 0=> caret at start 1,3=> caret at end 2=> All
    * @param n Selection Style
    */
  public void setSelectionStyle(int n) {
      m_flags = ((m_flags&0xfffffcff)|((n&3)<<8));
  }

  /** Selection style, see setSelectionStyle
    * @return the selection style
    */
  public int getSelectionStyle() {
      return (m_flags>>8)&3;
  }

  /** Passes a key typed in the table to the editor
   * @param e the key event
   * @param b unused
  */
  public void tableKey(KeyEvent e, boolean b) {
      int n = getType();
      if(n == 0 || n > JPVTable.BOOLEAN) {
           return;
      }
      if(n == JPVTable.BOOLEAN) {
          doEvent(e.getKeyChar()==' ');
          e.consume();
          return;
      }
      n = e.getKeyChar();
      if(n == 0)
          n = e.getKeyCode();
      // Delete and Backspace go to the editor; other control keys and action keys stay with the
      // table.
      if(n != KeyEvent.VK_DELETE && n != '\b' && (e.isActionKey() || n < KeyEvent.VK_SPACE))
          return;
      if(!Character.isDefined((char)n) || !(m_comp instanceof JPVEdit))
          return;
      ((JPVEdit)m_comp).doKey((char)n, false);
      ((JPVEdit)m_comp).fireChange();
      if(((JPVEdit)m_comp).hasFocus())
          ((JPVEdit)m_comp).m_styleFlags|=0x40000000;
  }

  /** Get the editor type
   * @return    The Type value
   */
  public int getType() {
      return m_flags&31;
  }

  /** Starts editing and sets the selection
    * @param n  bit 0 selects all, above 1 requests focus
    */
  public void start(int n) {
      if((m_flags&0x1000)==0) {
          if(m_comp instanceof JPVEdit) {
              JPVEdit ed = (JPVEdit)m_comp;
              int m = getSelectionStyle();
              if((n&1) !=0)
                   m = 2;
              // empty date and time editors get a value typed over and deleted
              if(getType()>=JPVTable.DATE && getType()<=JPVTable.TIME
                  && ed.getText().length()==0)
              {
                  // An empty date or time editor gets a value that is selected and then deleted
                  // before the selection is applied.
                  ed.setText("1-1-10");
                  ed.select(0, 1000);
                  ed.doKey((char)KeyEvent.VK_DELETE, true);
              }
              if(n>1)
                  ed.requestFocus();
              // Style 0 puts the caret at the start, 1 and 3 at the end, and 2 selects all, using
              // 1000 as a position past any text.
              ed.select((m&1)*1000, m*1000);
          }
          else if(m_comp instanceof JComboBox)
              m_comp.requestFocus();
      }
      // Bit 0x1000 marks editing as started; doEvent does nothing until it is set.
      m_flags |= 0x1000;
  }

  /** Ends editing and returns the edited value
    * @return Object
    */
  public Object getCellEditorValue() {
      int n = getType();
      // Reading the value also ends editing and notifies the listeners.
      doEvent(true);
      if(n == JPVTable.BOOLEAN) {
          return new Boolean(m_comp.isEnabled());
      }
      if(m_comp instanceof JComboBox)
          return ((JComboBox)m_comp).getSelectedItem();
      if(!(m_comp instanceof JPVEdit))
          return null;
      Object o = ((JPVEdit)m_comp).getValue();
      if(n==JPVTable.TEXT)
           return o==null ? "" : o;
      if(n<=JPVTable.MASK_FULL) {
          if(o==null)
              return null;
          if(o.toString().length()==0)
              return null;
          if(n==JPVTable.CHARACTER)
              return new Character(((String)o).charAt(0));
      }
      return o;
  }

  /** Set the clicks needed to start the editor
    * @param n clicks to start editor
    */
  public void setClicksToStart(int n) {
      m_flags = (m_flags&0xfffff3ff)|((n&3)<<10);
  }

  /** Get current value
    * @return    The ClicksToStart value
    */
  public int getClicksToStart() {
      return (m_flags>>10)&3;
  }

  /** Mouse events start editing after the set number of clicks
    * @param e the mouse event or whatever else we get
    * @return the flag
    */
  public boolean isCellEditable(EventObject e) {
      // Types 27 and above never edit; type 21 and events that are not mouse events always edit.
      if(getType()>=JPVTable.BUTTON)
          return false;
      if(getType()==JPVTable.BOOLEAN || !(e instanceof MouseEvent))
          return true;
      // Editing starts only when the click count equals the set count exactly.
      return ((MouseEvent)e).getClickCount()==getClicksToStart();
  }

  /** Never selects the cell
    *@param e  we don't care
    */
  public boolean shouldSelectCell(EventObject e) {
      return false;
  }

  /** Save cell
    * @return    Flag
    */
  public boolean stopCellEditing() {
      return doEvent(true);
  }

  /**
   * Cancel editing
   */
  public void cancelCellEditing() {
      doEvent(false);
  }

  /** Ends editing and notifies the listeners
    * @param b true to stop, false to cancel
    * @return    The flag
    */
  protected boolean doEvent(boolean b) {
      if((m_flags&0x1000)==0)
          return true;
      // A pending cancel request overrides a stop.
      if((m_flags&0x2000)!=0)
          b = false;
      if(getType()==JPVTable.BOOLEAN && b)
          m_comp.setEnabled(!m_comp.isEnabled());
      // Clears both the started and the cancel bits, so the next edit starts fresh.
      m_flags &= 0xffffcfff;
      Object list[] = m_ls.getListenerList();
      ChangeEvent e = new ChangeEvent(this);
      // Listeners are stored as class and listener pairs and are called from last added to first.
      for(int i=list.length-2; i>= 0; i -=2) {
          if(list[i]==CellEditorListener.class) {
              if(b)
                ((CellEditorListener)list[i+1]).editingStopped(e);
              else
                ((CellEditorListener)list[i+1]).editingCanceled(e);
          }
      }
      return true;
  }

  /**cell editor listener
   * @param l CellEditorListener
   */
  public void addCellEditorListener(CellEditorListener l) {
      if(l!=null)
          m_ls.add(CellEditorListener.class, l);
  }

  /** Remove a cell editor listener
    * @param l  CellEditorListener
    */
  public void removeCellEditorListener(CellEditorListener l) {
      if(l!=null)
          m_ls.remove(CellEditorListener.class, l);
  }

  /** Set the value and return the editor component
   * @param table  A PVTable
   * @param obj The Value (Object)
   * @param select  unused
   * @param row The Row Selected
   * @param column The Column Selected
   * @return component
   */
  public Component getTableCellEditorComponent(JTable table, Object obj, boolean select, int row, int column) {
      if(table instanceof JPVTable)
          m_table = (JPVTable)table;
      if(getType()==JPVTable.BOOLEAN) {
        if(obj==null)
           obj = "";
        m_comp.setEnabled(obj.toString().equalsIgnoreCase("true"));
      }
      if(m_comp instanceof JComboBox)
          ((JComboBox)m_comp).setSelectedItem(obj);
      if(m_comp instanceof JPVEdit)
          ((JPVEdit)m_comp).setValue(obj);
      return m_comp;
  }
}
