package pv.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
* Paints shadows and border styles. Both methods shrink the rectangle by what they take and paint
* only when the Graphics is not null, so they measure as well.
*/

public class PVBorder
{ /**
   * @param p_style 0 none, 1 right-bottom, 2 left-bottom, 3 left-top, 4 right-top
   * @param p_width pixels of the shadow; the corners it leaves uncovered are painted in p_back
   */
  public static void shadow(Graphics p_g, Rectangle p_r, Color p_shadow, Color p_back, int p_style, int p_width)
  { if (p_style < 1 || p_style > 4 || p_width <= 0)
      return;

    // Styles 2 and 3 put the shadow on the left, and styles 3 and 4 on the top.
    boolean left = p_style == 2 || p_style == 3;
    boolean top = p_style > 2;
    Rectangle s = new Rectangle(p_r);
    int w = p_width;

    // The rectangle keeps what the shadow leaves. With (0,0,100,50) and width 4, style 1 gives
    // (0,0,96,46) and style 3 gives (4,4,96,46).
    p_r.width -= w;
    p_r.height -= w;

    if (left)
      p_r.x += w;

    if (top)
      p_r.y += w;

    // A null Graphics only measures.
    if (p_g == null)
      return;

    // the vertical strip runs along the shadow side, the horizontal one between the corners
    int vx = left ? s.x : s.x + s.width - w;
    int hy = top ? s.y : s.y + s.height - w;

    p_g.setColor(p_back);
    // Two w-by-w squares in p_back, at the corners next to the shadow strips, make the shadow look
    // offset from the body.
    p_g.fillRect(vx, top ? s.y + s.height - w : s.y, w, w);
    p_g.fillRect(left ? s.x + s.width - w : s.x, hy, w, w);

    p_g.setColor(p_shadow);
    // The vertical strip skips the corner square, so it is w shorter than the rectangle.
    p_g.fillRect(vx, top ? s.y : s.y + w, w, s.height - w);
    p_g.fillRect(s.x + w, hy, s.width - 2 * w, w);
  }

  /**
   * The low byte of the style: 0 none, 1-10 Plain, 11-20 Raised, 21-30 Sunken, 31-40 Outdent,
   * 41-50 Indent, 51-60 Picture, 61-70 Raised++, 71-80 Sunken++, the number within each ten
   * being the line width; past 80 an etched frame. Bits 8-10 multiply the width by 1 to 7.
   */
  public static void draw(Graphics p_g, Rectangle p_r, int p_style, Color p_color)
  { int n = p_style & 0xff;

    if (n == 0)
      return;

    // For example, 23 is kind 2 (Sunken) with width 3, and 0x215 is Sunken with width 1 times 3,
    // which is 3.
    int kind = (n - 1) / 10;
    int w = ((n - 1) % 10 + 1) * (((p_style >> 8) & 7) + 1);
    Color c = p_color, hi = null, lo = null;

    // Colours are derived only when painting, so p_color may be null when measuring.
    if (p_g != null)
    { hi = c.brighter();
      lo = c.darker();

      if (kind > 5)// the ++ styles take the stronger shades
      { hi = hi.brighter();
        lo = lo.darker();
      }
    }

    switch (kind)
    { case 0:
        frame(p_g, p_r, w, c, c);
        break;

      case 1: case 6:
        frame(p_g, p_r, w, hi, lo);
        break;

      case 2: case 7:
        frame(p_g, p_r, w, lo, hi);
        break;

      case 3:// outdent: raised outside, sunken inside
        // The width splits with the extra pixel outside; for example, 5 gives 3 outer lines and 2
        // inner ones.
        frame(p_g, p_r, (w + 1) / 2, hi, lo);
        frame(p_g, p_r, w / 2, lo, hi);
        break;

      case 4:// indent: sunken outside, raised inside
        frame(p_g, p_r, (w + 1) / 2, lo, hi);
        frame(p_g, p_r, w / 2, hi, lo);
        break;

      case 5:// picture: the plain frame between a raised and a sunken edge
        // The picture style takes w + 2 pixels in all.
        frame(p_g, p_r, 1, hi, lo);
        frame(p_g, p_r, w, c, c);
        frame(p_g, p_r, 1, lo, hi);
        break;

      default:// etched
        // The etched frame is always 2 pixels, whatever the width bits say.
        frame(p_g, p_r, 1, lo, hi);
        frame(p_g, p_r, 1, hi, lo);
    }
  }

  // p_w lines, top and left in p_tl, bottom and right in p_br
  static void frame(Graphics p_g, Rectangle p_r, int p_w, Color p_tl, Color p_br)
  { for (; p_w-- > 0; p_r.grow(-1, -1))
    { if (p_g == null)
        continue;

      // r and b are the last pixel column and row inside the rectangle. The rectangle shrinks by
      // one on each side per line even when only measuring.
      int x = p_r.x, y = p_r.y, r = x + p_r.width - 1, b = y + p_r.height - 1;

      p_g.setColor(p_tl);
      p_g.drawLine(x, y, r, y);
      p_g.drawLine(x, y, x, b);
      p_g.setColor(p_br);
      p_g.drawLine(x, b, r, b);
      p_g.drawLine(r, y, r, b);
    }
  }
}
