/*
 * Serves as both the lookup and the only service that lookup returns, so the default service and
 * any flavor-matching lookup all give this same object. Each print call empties the static pages
 * list before filling it, so a caller must read the images before the next job starts. A page that
 * throws leaves the pages drawn before it in the list.
 */
package printer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
* Stand-in for a printer, which the test machines have none of. It is a print service, found
* through its PrintServiceLookup registered in stubs/META-INF/services, so the JDK's PrinterJob
* hands it the document (Java 9 and later no longer choose a PrinterJob by the
* java.awt.printerjob property). Its print job renders each page of the Printable into an image
* until NO_SUCH_PAGE.
*/

public class ImagePrintService extends PrintServiceLookup implements PrintService
{ /** the pages of the last print job, one image each */
  public static final List<BufferedImage> pages = new ArrayList<BufferedImage>();

  // PrintServiceLookup

  public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
  { return isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
  }

  public PrintService[] getPrintServices()
  { return new PrintService[] {this};
  }

  public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes)
  { return new MultiDocPrintService[0];
  }

  public PrintService getDefaultPrintService()
  { return this;
  }

  // PrintService

  public String getName()
  { return "image printer";
  }

  public DocPrintJob createPrintJob()
  { return new DocPrintJob()
    { public PrintService getPrintService()
      { return ImagePrintService.this;
      }

      public PrintJobAttributeSet getAttributes()
      { return new HashPrintJobAttributeSet();
      }

      // Listeners are dropped here, so unlike a real print job, no PrintJobEvent such as job
      // completion is ever sent to them.
      public void addPrintJobListener(PrintJobListener listener)
      {}

      public void removePrintJobListener(PrintJobListener listener)
      {}

      public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes)
      {}

      public void removePrintJobAttributeListener(PrintJobAttributeListener listener)
      {}

      public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException
      { pages.clear();

        try
        { Pageable book = (Pageable)doc.getPrintData();

          for (int i = 0;; i++)
          { PageFormat pf = book.getPageFormat(i);
            BufferedImage img = new BufferedImage((int)pf.getWidth(), (int)pf.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();

            g.setColor(Color.white);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            // as on paper, only the imageable area takes ink
            g.clip(new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(), pf.getImageableWidth(), pf.getImageableHeight()));

            int r = book.getPrintable(i).print(g, pf, i);

            g.dispose();

            if (r == Printable.NO_SUCH_PAGE)
              return;

            pages.add(img);
          }
        }
        catch (Exception e)
        { throw new PrintException(e);
        }
      }
    };
  }

  public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener)
  {}

  public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener)
  {}

  public PrintServiceAttributeSet getAttributes()
  { return new HashPrintServiceAttributeSet();
  }

  public <T extends PrintServiceAttribute> T getAttribute(Class<T> category)
  { return null;
  }

  // the JDK's PrinterJob asks for both and hands on a Pageable
  public DocFlavor[] getSupportedDocFlavors()
  { return new DocFlavor[] {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE};
  }

  public boolean isDocFlavorSupported(DocFlavor flavor)
  { return DocFlavor.SERVICE_FORMATTED.PAGEABLE.equals(flavor) || DocFlavor.SERVICE_FORMATTED.PRINTABLE.equals(flavor);
  }

  public Class<?>[] getSupportedAttributeCategories()
  { return new Class<?>[0];
  }

  public boolean isAttributeCategorySupported(Class<? extends Attribute> category)
  { return false;
  }

  public Object getDefaultAttributeValue(Class<? extends Attribute> category)
  { return null;
  }

  public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes)
  { return null;
  }

  public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes)
  { return false;
  }

  public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes)
  { return null;
  }

  public ServiceUIFactory getServiceUIFactory()
  { return null;
  }
}
