/*
 * Builds a bean customizer panel for a JPVTableView. setObject creates checkboxes, combo boxes and
 * colour buttons at fixed pixel positions, loads each one from the target's current getters, and
 * registers this object as their listener. User edits pass from itemStateChanged to doItem, or
 * from actionPerformed to doButt, which call the matching target setter and repaint the target.
 * check() re-derives which controls are enabled from the target's state and is re-run after
 * changes that gate other controls. The m_ok flag stops events from being forwarded while the
 * controls are being filled, and property-change listeners hear only from the Update button.
 */
package pv.jfcx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import pv.util.PVBorder;

public class JPVTableViewCustomizer extends JComponent 
implements Customizer, ItemListener, ActionListener
{
/**
 * Holds the listeners registered through the Customizer methods; it fires only from doButt when
 * the Update button is pressed.
 */
protected PropertyChangeSupport m_sup;
public JPVTableViewCustomizer() {
	m_sup = new PropertyChangeSupport(this);
	// With no layout manager, every child needs its own setBounds in setObject, and the fixed
	// 297x435 size is chosen to fit those coordinates.
	setLayout(null);
	setSize(297,435);
	setPreferredSize(new Dimension(297,435));
	setOpaque(true);
	setBackground(new Color(0xffd2d0ca));
}

/**
 * Null until setObject runs, so check, doItem and doButt can only work after the target is bound.
 */
protected JPVTableView m_targ;
/**
 * The array order is the mapping that doItem, doButt and check switch on, so reordering an entry
 * changes which target property a control edits.
 */
protected JCheckBox m_c[];
protected JComboBox m_k[];
protected JButton m_b[];
private boolean m_full = false;
/**
 * Gates both listener methods; it stays false until setObject has loaded every control.
 */
protected boolean m_ok = false;

//Customizer interface.
public void setObject(Object o) {
	// Only the first object passed in is bound, and later calls change nothing.
	if (m_targ != null) return;
	// Listeners are attached before the controls are loaded from the target, so events raised by
	// addItem or setSelectedIndex here must not be written back; the end of setObject re-enables
	// forwarding.
	m_ok = false;
	Font font = new Font("SansSerif", Font.PLAIN, 11);
	Color color = getBackground();
	m_targ = (JPVTableView)o;
	JLabel l[] = new JLabel[15];
	l[0] = new JLabel(" Border");
	l[1] = new JLabel("Style");
	l[2] = new JLabel(" Width Factor");
	l[3] = new JLabel(" Shadow");
	l[4] = new JLabel("Position");
	l[5] = new JLabel(" Width");
	l[6] = new JLabel("Table Colors");
	l[7] = new JLabel("Selection Colors");
	l[8] = new JLabel("Focus Cell Colors");
	l[9] = new JLabel(" Column Header");
	l[10] = new JLabel("Alignment");
	l[11] = new JLabel("Height");
	l[12] = new JLabel(" First Column Renderer");
	l[13] = new JLabel("Sort Depth");
	l[14] = new JLabel("Row Height:");
	
	m_c = new JCheckBox[14];
	m_c[0] = new JCheckBox("PVEditors", m_targ.getPVEditors());
	m_c[1] = new JCheckBox("Insert Key", m_targ.getEnableInsertKey());
	m_c[2] = new JCheckBox("Delete Key", m_targ.getEnableDeleteKey());
	m_c[3] = new JCheckBox("Editable", m_targ.getEditable());
	m_c[4] = new JCheckBox("Horizontal Lines", m_targ.getShowHorizontalLines());
	m_c[5] = new JCheckBox("Vertical Lines", m_targ.getShowVerticalLines());
	m_c[6] = new JCheckBox("Reordering is Allowed", m_targ.getReorderingAllowed());
	m_c[7] = new JCheckBox("Update Table In Real Time", m_targ.getUpdateTableInRealTime());
	m_c[8] = new JCheckBox("Sort", m_targ.getEnableSortData());
	m_c[9] = new JCheckBox("DoubleClick", m_targ.getDoubleClickSort());
	m_c[10] = new JCheckBox("Sort Icons", m_targ.getShowSortIcons());
	m_c[11] = new JCheckBox("LookAndFeel", m_targ.getLAF());
	m_c[12] = new JCheckBox("Demo Data", m_targ.getDemoData());
	m_c[13] = new JCheckBox("Scroll After Sorting", m_targ.getScrollAfterSort());

	int i;
	m_k = new JComboBox[9];
	// One loop places all 15 labels and, on its first nine passes, also creates the nine combo
	// boxes.
	for (i=0; i<15; i++) {
		add(l[i]);
		l[i].setFont(font);
		l[i].setBackground(color);
		l[i].setForeground(Color.black);
		l[i].setOpaque(true);
		if (i <= 8) {
			m_k[i] = new JComboBox();
			// Heavyweight popups are used so the list can still appear above heavyweight
			// components.
			m_k[i].setLightWeightPopupEnabled(false);
			add(m_k[i]);
			m_k[i].addItemListener(this);
			m_k[i].setFont(font);
		}
	}
	for (i=0; i<14; i++) {
		m_c[i].addItemListener(this);
		m_c[i].setFont(font);
		m_c[i].setBackground(color);
		add(m_c[i]);
		// The first eight checkboxes stack every 16 px at x 140, from y 288 down to y 400; the
		// rest are placed individually below.
		if (i < 8) m_c[i].setBounds(140, 288+i*16, 155, 17);
	}
	
	// Items are Swing at index 0, None at index 1, and then styles 1 to 80 at indices 2 to 81, so
	// the index is always the style plus one.
	m_k[0].addItem("Swing");
	m_k[0].addItem("None");
	for (i=1; i<11; i++) m_k[0].addItem("Plain "+i);
	for (i=1; i<11; i++) m_k[0].addItem("Raised "+i);
	for (i=1; i<11; i++) m_k[0].addItem("Sunken "+i);
	for (i=1; i<11; i++) m_k[0].addItem("Outdent "+i);
	for (i=1; i<11; i++) m_k[0].addItem("Indent "+i);
	for (i=1; i<11; i++) m_k[0].addItem("Picture "+i);
	for (i=1; i<11; i++) m_k[0].addItem("Raised++ "+i);
	for (i=1; i<11; i++) m_k[0].addItem("Sunken++ "+i);
	int j,k;
	// Decodes the style from the low byte. For example, 0x203 gives style 3 at index 4 ("Plain
	// 3"). A value of -1, or a style above 80, falls back to index 0 with a width factor of 0.
	if ((k = m_targ.getBorderStyle()) == -1)
		j = k = 0;
	else if ((j=k & 0xff) > 80)
		j = k = 0;
	else j++;
	m_k[0].setSelectedIndex(j);
	if (j == 0) m_k[1].setEnabled(false);
	m_k[1].addItem("Single");
	m_k[1].addItem("Double");
	m_k[1].addItem("Triple");
	m_k[1].addItem("4 Times");
	m_k[1].addItem("5 Times");
	m_k[1].addItem("6 Times");
	m_k[1].addItem("7 Times");
	// Bits 8 to 10 hold the width factor, so 0x203 selects index 2, "Triple".
	m_k[1].setSelectedIndex((k >>> 8) & 7);	
	m_k[2].addItem("None");
	m_k[2].addItem("Right-Bottom");
	m_k[2].addItem("Left-Bottom");
	m_k[2].addItem("Left-Top");
	m_k[2].addItem("Right-Top");		
	m_k[2].setSelectedIndex(m_targ.getShadow());
	for (j=0; j<32; j++) m_k[3].addItem(String.valueOf(j));
	m_k[3].setSelectedIndex(m_targ.getShadowWidth());
	m_k[4].addItem("Center");
	m_k[4].addItem("Left");
	m_k[4].addItem("Right");		
	// The alignment values 0, 2 and 4 map to indices 0, 1 and 2; doItem multiplies by 2 to reverse
	// this.
	m_k[4].setSelectedIndex(m_targ.getHeaderAlignment()/2);
	m_k[5].addItem("Default");
	for (j=1; j<128; j++) m_k[5].addItem(String.valueOf(j));
	// The index equals the height, so 0 ("Default") means height 0.
	m_k[5].setSelectedIndex(m_targ.getHeaderHeight());
	for (j=1; j<121; j++) m_k[6].addItem(String.valueOf(j));
	// Items are 1 to 120, so the index is the height minus one. A height of 16 selects index 15,
	// and any height over 120 is shown as 120.
	if ((k = m_targ.getRowHeight()) > 120) k = 120;
	m_k[6].setSelectedIndex(k-1);
	m_k[7].addItem("None");
	for (j=1; j<4; j++) m_k[7].addItem(String.valueOf(j));
	// Index 0 ("None") is a depth of 0, and indices 1 to 3 are depths 1 to 3.
	m_k[7].setSelectedIndex(m_targ.getMaxSortDepth());
	m_k[8].addItem("Normal");
	m_k[8].addItem("Digits");
	m_k[8].addItem("Cells");
	m_k[8].addItem("Letters");
	m_k[8].setSelectedIndex(m_targ.getFirstColumnStyle());
	
	// Buttons 0 to 12 each edit one colour property; button 13 is Update.
	m_b = new JButton[14];
	m_b[0] = new JButton("Fore");
	m_b[1] = new JButton("Back");
	m_b[2] = new JButton("Grid Lines");
	m_b[3] = new JButton("Fore");
	m_b[4] = new JButton("Back");
	m_b[5] = new JButton("Fore");
	m_b[6] = new JButton("Back");
	m_b[7] = new JButton("Fore");
	m_b[8] = new JButton("Back");
	m_b[9] = new JButton("Fore");
	m_b[10] = new JButton("Back");
	m_b[11] = new JButton("Color");
	m_b[12] = new JButton("Color");
	m_b[13] = new JButton("Update");
	for (i=0; i<14; i++) {
		m_b[i].setFont(font);
		m_b[i].setMargin(new Insets(0,0,0,0));
		add(m_b[i]);
		m_b[i].addActionListener(this);
	}
	m_b[13].setBounds(219, 2, 75, 16);
	m_c[12].setBounds(219, 21, 78, 16);
	
	l[0].setBounds(19,37,40,12);
	l[1].setBounds(15,50,90,12);
	m_k[0].setBounds(14,62,102,20);
	l[2].setBounds(126,50,80,12);
	m_k[1].setBounds(125,62,80,20);
	m_b[11].setBounds(215,62,70,20);
	
	l[3].setBounds(19,93,47,12);
	l[4].setBounds(15,106,90,12);
	m_k[2].setBounds(14,118,102,20);
	l[5].setBounds(126,106,80,12);
	m_k[3].setBounds(126,118,80,20);
	m_b[12].setBounds(215,118,70,20);
	
	m_c[11].setBounds(14,150,86,16);
	l[6].setBounds(27,167,86,12);
	m_b[0].setBounds(9,179,58,16);
	m_b[1].setBounds(68,179,59,16);
	m_b[2].setBounds(9,197,118,16);
	
	l[7].setBounds(23,216,90,12);
	m_b[3].setBounds(9,228,58,16);
	m_b[4].setBounds(68,228,59,16);
	
	l[8].setBounds(19,248,96,12);
	m_b[5].setBounds(9,260,58,16);
	m_b[6].setBounds(68,260,59,16);
	
	l[9].setBounds(19,280,80,12);
	m_b[7].setBounds(9,292,58,16);
	m_b[8].setBounds(68,292,59,16);
	
	l[10].setBounds(15,310,90,12);
	m_k[4].setBounds(9,322,118,20);
	
	l[11].setBounds(15,348,58,12);
	m_k[5].setBounds(9,360,118,20);
	
	l[14].setBounds(10,398,63,12);
	m_k[6].setBounds(73,394,54,20);	
	
	l[12].setBounds(150,150,112,12);
	m_b[9].setBounds(150,164,70,15);
	m_b[10].setBounds(150,181,70,15);
	m_k[8].setBounds(224,168,62,20);
	m_c[8].setBounds(150,208,45,16);
	l[13].setBounds(150,224,58,12);
	m_k[7].setBounds(150,236,58,20);
	m_c[9].setBounds(212,226,75,16);
	m_c[10].setBounds(212,244,75,16);
	m_c[13].setBounds(150,260,120,16);
	// Enabling depends on the target's state, so check runs after every control is loaded;
	// forwarding is turned on last.
	check();
	m_ok = true;
}

private void check() {
	// Border width and border colour apply only to real styles, that is, index 2 or higher; they
	// do not apply to Swing or None.
	boolean flag = m_k[0].getSelectedIndex() > 1;
	m_k[1].setEnabled(flag);
	m_b[11].setEnabled(flag);
	flag = m_targ.getShadow() > 0;
	m_k[3].setEnabled(flag);
	m_b[12].setEnabled(flag);
	flag = !m_targ.getLAF();
	// While LookAndFeel is on, all nine table, selection, focus and header colour buttons are
	// disabled, along with the renderer colour buttons.
	for (int i=0; i<9; i++) m_b[i].setEnabled(flag);
	if (flag) {
		// With LookAndFeel off, the renderer colours apply only when the first-column style is not
		// Normal.
		flag = m_targ.getFirstColumnStyle() > 0;
	}
	m_b[9].setEnabled(flag);
	m_b[10].setEnabled(flag);
	// The sort depth, double-click, sort icons and scroll-after-sort controls only matter while
	// sorting is enabled.
	flag = m_targ.getEnableSortData();
	m_k[7].setEnabled(flag);
	m_c[9].setEnabled(flag);
	m_c[10].setEnabled(flag);
	m_c[13].setEnabled(flag);
}

/**
 * Paints the background, an embossed title and framed group boxes behind the absolutely placed
 * controls; any exception thrown while painting is ignored.
 */
protected void paintComponent(Graphics g) {
	try {
	Color back = getBackground();
	g.setColor(back);
	g.fillRect(0,0,getWidth(),getHeight());
	String s = "Sample Table";
	g.setFont(new Font("SansSerif", Font.BOLD, 18));
	g.setColor(Color.white);
	// The title is drawn twice, white and then black shifted one pixel, to give a raised look.
	g.drawString(s, 10, 13);
	g.setColor(Color.black);
	g.drawString(s, 11, 14);
	g.setFont(new Font("Courier", Font.BOLD, 13));
	g.drawString("www.sample.example",12,26);
	// These rectangles frame the border, shadow, first-column, sort and colour groups laid out in
	// setObject.
	PVBorder.draw(g, new Rectangle(5,42,289,49), 0xac805d, back);
	PVBorder.draw(g, new Rectangle(5,98,289,49), 0xac805d, back);
	PVBorder.draw(g, new Rectangle(141,156,153,48), 0xac805d, back);
	PVBorder.draw(g, new Rectangle(141,214,153,68), 0xac805d, back);
	PVBorder.draw(g, new Rectangle(5,156,127,132), 0xac805d, back);
	PVBorder.draw(g, new Rectangle(5,156,127,231), 0xac805d, back);
	} catch (Exception e) { }
}

public void itemStateChanged(ItemEvent e) {
	if (m_ok) doItem(e.getSource());
}

public void actionPerformed(ActionEvent e) {
	if (m_ok) doButt(e.getSource());
}

protected void doItem(Object o) {
	int i, j, k;
	boolean flag;
	// If the source is no checkbox, the loop ends with i at 14, and the code goes on to search the
	// combos.
	for (i=0; i<14; i++) if (o== m_c[i]) break;
	if (i <= 13) {
		flag = m_c[i].isSelected();
		switch (i) {
			case 0:
				m_targ.setPVEditors(flag);
				break;
			case 1:
				m_targ.setEnableInsertKey(flag);
				break;
			case 2:
				m_targ.setEnableDeleteKey(flag);
				break;
			case 3:
				m_targ.setEditable(flag);
				break;
			case 4:
				m_targ.setShowHorizontalLines(flag);
				break;
			case 5:
				m_targ.setShowVerticalLines(flag);
				break;
			case 6:
				m_targ.setReorderingAllowed(flag);
				break;
			case 7:
				m_targ.setUpdateTableInRealTime(flag);
				break;
			case 8:
				m_targ.setEnableSortData(flag);
				// Toggling sorting changes which sort options are enabled, so check re-runs.
				check();
				break;
			case 9:
				m_targ.setDoubleClickSort(flag);
				break;
			case 10:
				m_targ.setShowSortIcons(flag);
				break;
			case 11:
				m_targ.setLAF(flag);
				check();
				break;
			case 12:
				m_targ.setDemoData(flag);
				break;
			case 13:
				m_targ.setScrollAfterSort(flag);
				break;
			default:
				break;
		}
	} else {
	for (i=0; i<9; i++) {
		if (o == m_k[i]) {
			j = m_k[i].getSelectedIndex();
			switch (i) {
			case 0:
				k = j-1;
				// Index 0 (Swing) writes -1. Otherwise the width factor is packed into bits 8 to
				// 10; for example, index 4 with "Triple" writes 3 | 2<<8 = 0x203.
				if (j > 0) k |= m_k[1].getSelectedIndex() << 8;
				m_targ.setBorderStyle(k);
				check();
				break;
			case 1:
				// When the style combo is at Swing, -1 OR-ed with any width stays -1, so changing
				// the width has no effect.
				k = (m_k[0].getSelectedIndex()-1)|(j << 8);
				m_targ.setBorderStyle(k);
				break;
			case 2:
				m_targ.setShadow(j);
				check();
				break;
			case 3:
				m_targ.setShadowWidth(j);
				break;
			case 4:
				m_targ.setHeaderAlignment(j*2);
				break;
			case 5:
				m_targ.setHeaderHeight(j);
				break;
			case 6:
				// This undoes the index offset: index 15 sets a row height of 16.
				m_targ.setRowHeight(j+1);
				break;
			case 7:
				m_targ.setMaxSortDepth(j);
				break;
			case 8:
				m_targ.setFirstColumnStyle(j);
				check();
				break;
			default:
				break;
			}
			break;
		}
	}
	// Source is none of our controls: nothing to repaint.
	if (i > 8) return;
	}
	// Reached only when one of this panel's checkboxes or combos was the source.
	m_targ.repaint();
}

protected void doButt(Object o) {
	int i = 0;
	// The loop stops before index 13, so the Update button, and any source not among buttons 0 to
	// 12, falls through to the property-change event.
	for (; i<13; i++) {
		if (o == m_b[i]) {
			Color color = null;
			switch (i) {
			case 0:
				color = m_targ.getTableForeground();
				break;
			case 1:
				color = m_targ.getTableBackground();
				break;
			case 2:		
				color = m_targ.getGridColor();			
				break;
			case 3:
				color = m_targ.getSelectionForeground();
				break;
			case 4:
				color = m_targ.getSelectionBackground();
				break;
			case 5:
				color = m_targ.getFocusCellForeground();
				break;
			case 6:
				color = m_targ.getFocusCellBackground();
				break;
			case 7:		
				color = m_targ.getHeaderForeground();
				break;
			case 8:
				color = m_targ.getHeaderBackground();
				break;
			case 9:
				color = m_targ.getButtonRendererForeground();
				break;
			case 10:
				color = m_targ.getButtonRendererBackground();
				break;
			case 11:	
				color = m_targ.getBorderColor();
				break;
			case 12:
				color = m_targ.getShadowColor();
				break;
			default:
				break;
			}
			// The dialog opens on the property's current colour and uses the button's text as its
			// title.
			color = JColorChooser.showDialog(this, m_b[i].getText(), color);
			if (color == null) return;// cancelled
			switch (i) {
			case 0:
				m_targ.setTableForeground(color);
				break;
			case 1:
				m_targ.setTableBackground(color);
				break;
			case 2:		
				m_targ.setGridColor(color);		
				break;
			case 3:
				m_targ.setSelectionForeground(color);
				break;
			case 4:
				m_targ.setSelectionBackground(color);
				break;
			case 5:
				m_targ.setFocusCellForeground(color);
				break;
			case 6:
				m_targ.setFocusCellBackground(color);
				break;
			case 7:		
				m_targ.setHeaderForeground(color);
				break;
			case 8:
				m_targ.setHeaderBackground(color);
				break;
			case 9:
				m_targ.setButtonRendererForeground(color);
				break;
			case 10:
				m_targ.setButtonRendererBackground(color);
				break;
			case 11:	
				m_targ.setBorderColor(color);
				break;
			case 12:
				m_targ.setShadowColor(color);
				break;
			default:
				break;
			}
			m_targ.repaint();
			return;
		}
	}
	// Fires with an empty name and null values; PropertyChangeSupport still delivers the event
	// because it skips only equal values that are non-null.
	m_sup.firePropertyChange("", null, null);
}

/**
 * Listeners added here are notified only when Update is pressed, not on each edit.
 */
public void addPropertyChangeListener(PropertyChangeListener l) {
	m_sup.addPropertyChangeListener(l);
}
public void removePropertyChangeListener(PropertyChangeListener l) {
	m_sup.removePropertyChangeListener(l);
}
}
