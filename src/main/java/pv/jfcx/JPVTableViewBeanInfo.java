/*
 * Describes the JPVTableView component to JavaBeans builder tools. getPropertyDescriptors builds a
 * fixed list of named properties, getIcon picks a palette image for the requested icon type, and
 * getBeanDescriptor links the bean to its customizer. Anything not overridden here falls back to
 * SimpleBeanInfo defaults. Each call builds fresh objects, and no state is kept between calls.
 */
package pv.jfcx;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

// BeanInfo defining properties, icons, etc
public class JPVTableViewBeanInfo extends SimpleBeanInfo
{
  /**
   * Returns one descriptor per property in the order of the switch cases, so each array index
   * matches its case number. Every descriptor is marked bound, telling tools that the bean reports
   * changes to that property.
   */
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    // Must equal the number of distinct names. Cases 0 to 53 give 54 names, and the default branch
    // supplies the 55th at index 54. Raising this count without adding a case would make each
    // extra slot another "Bounds" descriptor.
    int added_properties=55;
    PropertyDescriptor[] p_desc=new PropertyDescriptor[added_properties];
    String name;
    try
    {
      // Example: i=27 yields "LAF", while i=54 matches no case and falls to default, yielding
      // "Bounds".
      for(int i=0;i<added_properties;i++)
      {
        switch(i)
        {
          case 0:
            name="Background";
            break;
          case 1:
            name="Foreground";
            break;
          case 2:
            name="Name";
            break;
          case 3:
            name="Gaps";
            break;
          case 4:
            name="BorderStyle";
            break;
          case 5:
            name="BorderColor";
            break;
          case 6:
            name="Shadow";
            break;
          case 7:
            name="ShadowColor";
            break;
          case 8:
            name="ShadowWidth";
            break;
          case 9:
            name="Editable";
            break;
          case 10:
            name="SelectionForeground";
            break;
          case 11:
            name="SelectionBackground";
            break;
          case 12:
            name="FocusCellForeground";
            break;
          case 13:
            name="FocusCellBackground";
            break;
          case 14:
            name="MaxSortDepth";
            break;
          case 15:
            name="TableFont";
            break;
          case 16:
            name="TableForeground";
            break;
          case 17:
            name="TableBackground";
            break;
          case 18:
            name="GridColor";
            break;
          case 19:
            name="UpdateTableInRealTime";
            break;
          case 20:
            name="ReorderingAllowed";
            break;
          case 21:
            name="HeaderForeground";
            break;
          case 22:
            name="HeaderBackground";
            break;
          case 23:
            name="HeaderAlignment";
            break;
          case 24:
            name="PVEditors";
            break;
          case 25:
            name="HeaderFont";
            break;
          case 26:
            name="HeaderHeight";
            break;
          case 27:
            name="LAF";
            break;
          case 28:
            name="FirstColumnStyle";
            break;
          case 29:
            name="RowHeight";
            break;
          case 30:
            name="ShowSortIcons";
            break;
          case 31:
            name="DoubleClickSort";
            break;
          case 32:
            name="EnableSortData";
            break;
          case 33:
            name="EnableInsertKey";
            break;
          case 34:
            name="EnableDeleteKey";
            break;
          case 35:
            name="ShowHorizontalLines";
            break;
          case 36:
            name="ShowVerticalLines";
            break;
          case 37:
            name="ButtonRendererFont";
            break;
          case 38:
            name="ButtonRendererForeground";
            break;
          case 39:
            name="ButtonRendererBackground";
            break;
          case 40:
            name="ScrollAfterSort";
            break;
          case 41:
            name="Background2";
            break;
          case 42:
            name="Background2Delta";
            break;
          case 43:
            name="PVUI";
            break;
          case 44:
            name="LockedColumns";
            break;
          case 45:
            name="MergeOnSort";
            break;
          case 46:
            name="MergeUpdate";
            break;
          case 47:
            name="MergeNulls";
            break;
          case 48:
            name="MergeMovement";
            break;
          case 49:
            name="HeaderMultiLine";
            break;
          case 50:
            name="EditMode";
            break;
          case 51:
            name="SortingCaseOn";
            break;
          case 52:
            name="SortingNulls";
            break;
          case 53:
            name="DemoData";
            break;
          default:
            name="Bounds";
        }
        // Each name must have a public getter and setter pair on JPVTableView, or the constructor
        // throws IntrospectionException.
        p_desc[i]=new PropertyDescriptor(name,JPVTableView.class);
        // Marking a property bound only declares it to tools. Editors refresh only if the matching
        // setter on JPVTableView actually fires a PropertyChangeEvent.
        p_desc[i].setBound(true);
      }
      return p_desc;
    }
    catch(IntrospectionException e)
    {
      // A single unresolvable name aborts the whole call, so no partial array is ever returned.
      // The checked exception is rethrown as an unchecked Error, so callers have nothing to catch
      // or declare.
      throw new Error(e.toString());
    }
  }

  /**
   * Only ICON_COLOR_32x32 gets the large image. Every other type, including the monochrome ones,
   * gets the 16-pixel colour image. loadImage resolves the file name relative to this class and
   * returns null instead of throwing when the resource cannot be loaded.
   */
  public java.awt.Image getIcon(int type)
  {
    return loadImage(type==BeanInfo.ICON_COLOR_32x32?"Tbl32.gif":"Tbl16.gif");
  }

  public BeanDescriptor getBeanDescriptor()
  {
    // Pairs the bean with its customizer so tools can open JPVTableViewCustomizer for editing.
    return new BeanDescriptor(JPVTableView.class,JPVTableViewCustomizer.class);
  }
}
