package pv.jfcx;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import printer.ImagePrintService;

/** Printing through Printable, onto the stand-in printer in stubs/. */
class PrintTest
{ JPVTableView v = Tables.view();
  JPVTable t = v.getTable();

  // the demo rows and 85 more, laid out as a window shows them
  PrintTest()
  { for (int i = 0; i < 85; i++)
      ((PVTableModel)t.getModel()).addRow(new Object[] {"R" + i, true, 'x', 1.5, null});

    Tables.layout(v);
  }

  // a US letter page: 468 x 648 from 72, 72; 37 rows of 16 fit below a title, the header and a page number
  List<BufferedImage> print(boolean numbers, boolean firstColumn, String title, int from, int to)
  { t.print(false, numbers, firstColumn, true, false, true, false, 1.0, title, from, to, true);
    // The list is shared and static; each print clears and refills it, so a list kept from an
    // earlier call changes with the next one.
    return ImagePrintService.pages;
  }

  @Test
  void pagesRowRangesWithTitleAndPageNumbers()
  { List<BufferedImage> pages = print(true, true, "Title", 0, 99);

    // Row ranges are inclusive and 37 rows fit on a page, so rows 0 to 99 take 37 + 37 + 26 rows,
    // which is three pages.
    assertEquals(3, pages.size());
    assertTrue(JPVTableTest.dark(pages.get(0), new Rectangle(72, 72, 468, 14)));
    // The page number sits below the printed area, which ends at 72 + 648 = 720.
    assertTrue(JPVTableTest.dark(pages.get(2), new Rectangle(200, 700, 150, 20)));
    // 10 to 83 is 74 rows, exactly two full pages; 10 to 46 is 37, exactly one.
    assertEquals(2, print(true, true, "Title", 10, 83).size());
    assertEquals(1, print(true, true, "Title", 10, 46).size());

    pages = print(false, true, "", 10, 20);
    assertEquals(1, pages.size());
    // Without page numbers the bottom band stays blank.
    assertFalse(JPVTableTest.dark(pages.get(0), new Rectangle(200, 700, 150, 20)));
    // without a title band the header is at the top
    assertTrue(JPVTableTest.dark(pages.get(0), new Rectangle(72, 72, 468, 14)));
    // Only rows 10 to 20 are printed, so the lower part of the page has no ink.
    assertFalse(JPVTableTest.dark(pages.get(0), new Rectangle(72, 400, 468, 300)));
  }

  @Test
  void aWideTableTakesSeveralHorizontalRoundsAndTheTableIsRestored()
  { for (int i = 0; i < 5; i++)
      t.getColumnModel().getColumn(i).setPreferredWidth(200);

    Tables.layout(v);
    t.setGridColor(Color.red);
    v.print(false, true, true, true, false, true, false, 1.0, "wide", 0, 99, true);
    // Three row pages times three rounds. The rounds of one row page come one after another, so
    // pages 0, 3 and 6 are first rounds.
    assertEquals(9, ImagePrintService.pages.size());
    // the first round of every row page holds column B's check boxes, the second does not
    Rectangle checks = new Rectangle(366, 115, 12, 7);
    assertTrue(JPVTableTest.dark(ImagePrintService.pages.get(0), checks));
    assertFalse(JPVTableTest.dark(ImagePrintService.pages.get(1), checks));
    assertTrue(JPVTableTest.dark(ImagePrintService.pages.get(3), checks));
    // without the first column two rounds do, each first one starting with column B
    List<BufferedImage> pages = print(true, false, "wide", 0, 99);
    // Column A is not repeated, so column B starts 200 points further left.
    checks.x -= 200;
    assertEquals(6, pages.size());
    assertTrue(JPVTableTest.dark(pages.get(0), checks));
    assertTrue(JPVTableTest.dark(pages.get(2), checks));

    // Printing may change the grid and the table's UI, but it must restore all of them afterwards.
    assertEquals(Color.red, t.getGridColor());
    assertTrue(t.getShowHorizontalLines() && t.getShowVerticalLines());
    assertTrue(t.myUI());
  }

  @Test
  void theViewPrintsAllRowsOrTheSelectedOnesWithOrWithoutHeaders()
  { List<Object> asked = new ArrayList<Object>();

    // the dialogs cannot open headless, so the table only tells what it was asked to print
    v.setTable(new JPVTable()
    { public void print(boolean p_dialog, boolean p_pageNumbers, boolean p_firstColumn, boolean p_showHeader, boolean p_screenLook, boolean p_printGrid, boolean p_fitWidth, double p_scale, String p_title, int p_fromRow, int p_toRow, boolean p_headerOnTop)
      { asked.addAll(Arrays.asList(p_firstColumn, p_showHeader, p_fromRow, p_toRow));
      }
    });
    v.print(false, false, "all");
    v.print(true, true, "selected");
    // All rows are asked as 0 to Integer.MAX_VALUE and the selected ones as -1 to -1. The first
    // column is printed in both cases.
    assertEquals(Arrays.asList(true, false, 0, Integer.MAX_VALUE, true, true, -1, -1), asked);
  }
}
