package pv.jfcx;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.border.Border;

import pv.util.PVBorder;

/**
* A ScrollPane extension that can draw a shadow, a border style and gaps.
*/
public class PVPanel extends JScrollPane {
    protected Color m_clrB;
    protected Color m_clrS = Color.gray;
    protected int m_iBodr = -1; // border style, -1 uses the Swing border
    // flags_bits_0_2 shadow
    // flags_bits_3_7 shadowWidth
    // flags_bits_8_13 top gap
    // flags_bits_14_19 left gap
    // flags_bits_20_25 bottom gap
    // flags_bits_26_29 right gap
    // flags_bit_30 preferred size set
    int m_flags = 0x28;
    
    public Object m_image;
    
    public PVPanel() {
        this(null);
    }
    
    public PVPanel(Component view) {
        super(view);
    }

    public void setPreferredSize(Dimension d) {
        // Bit 30 records that a preferred size was set; passing null clears it so getPreferredSize
        // goes back to the current size.
        m_flags|= 0x40000000;
        if(d==null)
            m_flags &= 0xbfffffff;                
        super.setPreferredSize(d);
    }

    public Dimension getPreferredSize() {
     // Without an explicit preferred size this returns the current size, so layout keeps whatever
     // size the panel has; any side under 2 becomes 200.
     Dimension d = (m_flags&0x40000000)==0 ? getSize() : super.getPreferredSize();
     d = new Dimension(d);
     if(d.width<2)
          d.width=200;
     if(d.height<2)
          d.height=200;
     return d;
    }
    
    /** Shrink the Rectangle by the shadow, the border and the gaps
    */
    public void adjustRect(Rectangle r) {
        adjustRect(r, true);
    }
    
    public void adjustRect(Rectangle r, boolean gaps) {
        // The shadow call shrinks r even with no Graphics, so the insets match what paintBorder
        // draws.
        PVBorder.shadow(null, r, null, null, getShadow(), getShadowWidth());
        int i = getBorderStyle();
        if(i==-1) {
            Border b = getBorder();
            if(b!=null) {
                // Only the left inset of a Swing border is used, for all four sides.
                i = b.getBorderInsets(this).left;
                r.x+=i;
                r.y+=i;
                r.width-= (i+i);
                r.height-= (i+i);
            }
        }
        else if(i!=0)
            PVBorder.draw(null, r, i, null);
        // The gaps are only taken off when gaps is true; getInsets always includes them.
        if(gaps) {
            r.y+=getGap(0);
            r.height-=getGap(0);
            r.x+=getGap(1);
            r.width-=getGap(1);
            r.height-=getGap(2);
            r.width-=getGap(3);
        }
    }
    
    /** Insets covering the shadow, the border and the gaps
    */
    public Insets getInsets() {
        Rectangle r = new Rectangle(getSize());
        // The right and bottom insets start at the full width and height and are reduced by the
        // far edge of the shrunk rectangle.
        Insets ins = new Insets(0, 0, r.height, r.width);
        adjustRect(r, true);
        ins.right-=(r.x+r.width);
        ins.bottom-=(r.y+r.height);
        ins.top = r.y;
        ins.left = r.x;
        return ins;
    }
    
    /** Set the gaps between the border and the view
     * (top, left and bottom up to 63, right up to 15)
    */
    public void setGaps(Insets gaps) {
        // Clears only the gap bits 8 to 29 and keeps the shadow bits and the preferred-size bit;
        // out-of-range gaps are masked, so a top gap of 70 is stored as 6.
        m_flags&=0xc00000ff;
        if(gaps!=null)
            m_flags|=((gaps.top&63)<<8)|((gaps.left&63)<<14)
                |((gaps.bottom&63)<<20)|((gaps.right&15)<<26);
        doLayout();
    }
    
    public Insets getGaps() {
        return new Insets(getGap(0), getGap(1), getGap(2), getGap(3));
    }
    
    public int getGap(int edge) {
        // Gaps are 6 bits each from bit 8: edge 2 reads bits 20 to 25. The right gap has only 4
        // bits, so edge 3 is masked with 15.
        return m_flags>>(8+(edge*6))&(edge==3?15:63);
    }

    public void updateUI() {
        super.updateUI();
        enableEvents(AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // A null background makes the panel take its parent's background.
        setBackground(null);
     }

    /** Paints the shadow, the border and the gaps
     * @param g  the specified <CODE>Graphics</CODE> context
    */
    protected void paintBorder(Graphics g) {
     try {
        Rectangle r = new Rectangle(getSize());
        int i = getShadow(), j;
        PVBorder.shadow(g, r, getShadowColor(),
            getParent()==null ? Color.lightGray : getParent().getBackground(),
                i, getShadowWidth());
        int s = getBorderStyle();
        if(s==-1) {
            Border b = getBorder();
            if(b!=null) {
                b.paintBorder(this, g, r.x, r.y, r.width, r.height);
                j = b.getBorderInsets(this).left;
                r.x+=j;
                r.y+=j;
                r.height-= (j+j);
                r.width-= (j+j);
            }
        }
        else if(s!=0)
            PVBorder.draw(g, r, s, getBorderColor());
        // The top and left gaps move the rectangle in; the bottom gap only trims the height, and
        // the right gap is painted against the right edge without trimming.
        if((i=getGap(0))>0) {
            paintGap(g, 0, r.x, r.y, r.width, i);
            r.y+=i;
            r.height-=i;
        }
        if((j=getGap(1))>0) {
            paintGap(g, 1, r.x, r.y, j, r.height);
            r.x+=j;
            r.width-=j;
        }
        if((i=getGap(2))>0) {
            r.height-=i;
            paintGap(g, 2, r.x, r.y+r.height, r.width, i);
        }
        if((s=getGap(3))>0)
            paintGap(g, 3, (r.x+r.width)-s, r.y, s, r.height);
    } catch(Exception e) {}
    }

    /** override to paint a gap
     * @param g  the specified <CODE>Graphics</CODE> context
     * @param edge  0 top, 1 left, 2 bottom, 3 right
    */
    protected void paintGap(Graphics g, int edge, int x, int y, int w, int h) {
        if(isOpaque()) {
            try {
                // Fills the gap with the view's background; with no view the exception is
                // swallowed and nothing is painted.
                g.setColor(getViewport().getView().getBackground());
                g.fillRect(x, y, w, h);
            }
            catch(Exception e) {}
        }
    }

    /** Return the Style of the Border
     * @return    the border style
    */
    public int getBorderStyle() {
        return m_iBodr;
    }

    /** Set the Style of the Border, -1 uses the Swing border
     * @param i   the border style
    */
    public void setBorderStyle(int i) {
        m_iBodr = i;
        doLayout();
    }
    
    /** Return Shadow
     * @return    the shadow style
    */
    public int getShadow() {
        return m_flags&7;
    }

    /** Set Shadow style
     * @param i   the shadow style
    */
    public void setShadow(int i) {
        // Shadow style uses bits 0 to 2, so only 0 to 7 are kept.
        m_flags &=0xfffffff8;
        m_flags |= (i&7);
        doLayout();
    }

    /** Return Shadow width
      *  @return the shadow width
     */
    public int getShadowWidth() {
        return m_flags>>3&31;
    }

    /** Set shadow width
      *  @param i the shadow width
     */
    public void setShadowWidth(int i) {
        // Shadow width uses bits 3 to 7, so only 0 to 31 are kept; the initial flags 0x28 give a
        // width of 5.
        m_flags &=0xffffff07;
        m_flags|= (i&31)<<3;
        doLayout();
    }

    /** Return the Border Color
     * @return    The Color value
    */
    public Color getBorderColor() {
        // With no border color set, the panel background is used.
        return m_clrB==null ? getBackground() : m_clrB;
    }

    /** Set the Color used to render the Border
     * @param clr Any color you like
    */
    public void setBorderColor(Color clr) {
        m_clrB = clr;
        repaint();
    }

    /** Return the Shadow Color
     * @return    The Color value
    */
    public Color getShadowColor() {
        return m_clrS==null ? Color.gray : m_clrS;
    }

    /**Set the color used to Render the Shadow (null means gray)
     * @param c
    */
    public void setShadowColor(Color c) {
        m_clrS = c;
        repaint();
    }
}
