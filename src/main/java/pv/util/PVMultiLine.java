package pv.util;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
* Draws text in several lines inside a rectangle.
*/

public class PVMultiLine
{ /**
   * The text is split at line breaks and, with p_wrap, wrapped at word breaks to the width of the
   * rectangle. The block of lines is centred vertically.
   * @param p_align 0 left, 1 centre, 2 right
   * @param p_wrap true wraps long lines at word breaks
   * @param p_spacing pixels added between lines
   */
  public static void draw(Graphics p_g, String p_text, Rectangle p_r, int p_align, boolean p_wrap, int p_spacing)
  { if (p_text == null)
      return;

    FontMetrics fm = p_g.getFontMetrics();
    Vector lines = new Vector();
    // A text that ends in '\n' gets a trailing empty line, and an empty text gives one empty line.
    int from = 0, to;

    do
    { if ((to = p_text.indexOf('\n', from)) < 0)
        to = p_text.length();

      String s = p_text.substring(from, to);

      // a line too wide is cut at the last blank that fits, or where a word alone does not fit
      while (p_wrap && s.length() > 1 && fm.stringWidth(s) > p_r.width)
      { int cut = s.length() - 1;

        // cut stays at 1 or more, so each pass takes at least one character and the loop ends.
        while (cut > 1 && fm.stringWidth(s.substring(0, cut)) > p_r.width)
          cut--;

        int blank = s.lastIndexOf(' ', cut);

        // A blank at index 0 is ignored, since cutting there would add an empty line.
        if (blank > 0)
          cut = blank;

        lines.addElement(s.substring(0, cut));
        // The blank at the cut is dropped by the trim.
        s = s.substring(cut).trim();
      }

      lines.addElement(s);
      from = to + 1;
    }
    while (to < p_text.length());

    int lh = fm.getHeight() + p_spacing;
    // For example, 3 lines of height 16 with spacing 2 give lh 18 and a block of 52 pixels, which
    // starts 24 pixels down in a height of 100.
    int y = p_r.y + (p_r.height - lines.size() * lh + p_spacing) / 2 + fm.getAscent();

    for (int i = 0; i < lines.size(); i++, y += lh)
    { String s = (String)lines.elementAt(i);
      // A line wider than the rectangle gives a negative x, so centred and right-aligned lines
      // then start left of it.
      int x = p_r.width - fm.stringWidth(s);

      // left keeps 0, centre takes half of the free width and right all of it
      x = p_align == 0 ? 0 : p_align == 1 ? x / 2 : x;

      p_g.drawString(s, p_r.x + x, y);
    }
  }
}
