package pv.jfcx;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/** Edit/Cell manipulation listener for PVTable
 */
public class PVTableEditorListener implements CellEditorListener
{
   /** Called before editing starts
     * @param e the change event
     * @return true
     */
    public boolean beforeStart(ChangeEvent e) {
        // Returns true so editing can start.
        return true;
    }

    /** Called after editing has started
      * @param e the change event
    */
    public void started(ChangeEvent e) {
        
    }
    
    public void editingStopped(ChangeEvent e) {
        
    }
    
    public void editingCanceled(ChangeEvent e) {
        
    }
}
