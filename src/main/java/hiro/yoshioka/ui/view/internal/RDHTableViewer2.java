/*
 * Adds database-specific context-menu entries to an RDHTableViewer each time the menu is about to
 * show, based on the ResultSetDataHolder the viewer holds at that moment. A delete entry appears
 * for updatable results that have primary-key positions. Oracle results get a dialog built from
 * the selected rows, and Domino results get entries that open the first row's Notes or HTTP URL.
 * Exceptions raised while building the menu or running an entry are shown in an error dialog.
 */
package hiro.yoshioka.ui.view.internal;

import hiro.yoshioka.sdh.RDHTableViewer;
import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.sql.notes.AbsNotesRunner;
import hiro.yoshioka.util.ImageUtil;
import hiro.yoshioka.util.ProgramUtil;
import hiro.yoshioka.wolfdbmanager.Application;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;

class RDHTableViewer2 extends RDHTableViewer{
  public RDHTableViewer2(Composite parent, int style) {
    super(parent, style);
  }
  
  public RDHTableViewer2(Composite parent) {
    super(parent);
  }

  @Override
  public void menuAboutToShow(IMenuManager manager){
    Action action = null;
    ResultSetDataHolder rdh = getRDH();
    // With no holder, nothing is added here.
    if(rdh != null){
      try{
        // The delete entry needs an updatable result, its metadata and at least one primary-key
        // position; its action reads getRDH() and the selection again when run, not when the menu
        // is built.
        if(rdh.isForUpdate() && rdh.hasResultSetMetaData() && rdh.getPkPositions().length > 0){
          manager.add(new Action("Delete selected records",ImageUtil.getImageDescriptor("action/clear_co.gif")){
            @Override public void run(){
              getRDH().removeFromDBBySelectedRecord(RDHTableViewer2.this, getSelectionIndices());
            }
          });
        }
        switch(rdh.getDatabaseType()) {
          case ORACLE:
            // For Oracle the selection is read, and any dialog opens, while the menu is being
            // prepared, not when an entry is chosen.
            final int[] sel = getSelectionIndices();
            // With no row selected, an error dialog opens and no entry is added.
            if(sel.length == 0){
              Application.openDialog("error","Please select session",SWT.ICON_ERROR);
            }else{
              StringBuilder buf = new StringBuilder();
              for(int i=0;i<sel.length;i++){
                // Reads SID, SERIAL#, OSUSER and MACHINE by column name from each selected row and
                // appends one message line per row.
                String sid = rdh.getStringData(sel[i],"SID");
                String serial = rdh.getStringData(sel[i],"SERIAL#");
                String user = rdh.getStringData(sel[i], "OSUSER");
                String machine = rdh.getStringData(sel[i], "MACHINE");
                String sql = String.format("ALTER SYSTEM KILL SESSION '%s,%s'",sid,serial);
                buf.append("\n SID[").append(sid).append(",").append(serial);
                buf.append("] \ufffdy").append(user).append(",").append(machine);
                buf.append("\ufffdz");
              }
              Application.openDialog("result","session killed"+buf,SWT.ICON_INFORMATION);
            }
            break;
          case DOMINO:
            // Domino entries appear only when the result has at least one row, because both
            // actions read row 0.
            if(rdh != null && rdh.getRowCount()>0){
              Program notesClient = ProgramUtil.getNotesProgram();
              // The Notes entry also needs a Notes program from ProgramUtil and a NotesURL column.
              if(notesClient != null && rdh.hasColumn(AbsNotesRunner.NotesURL)){
                action = new Action("Open Notes Client"){
                  @Override public void run(){
                    try{
                      // Uses the first row of the data, whichever row is selected.
                      final String url = getDatas()[0].getStringData(AbsNotesRunner.NotesURL);
                      ((AbsNotesRunner)AbsNotesRunner.getCommonLogic(rdh,null)).openUrl(url);
                    }catch(Exception e){
                      Application.openErrorDialog(null,"error",e);
                    }
                  }
                };
                manager.add(action);
              }
              // The browser entry depends only on an HttpURL column, not on a Notes program.
              if(rdh.hasColumn(AbsNotesRunner.HttpURL)){
                action = new Action("Open Browser"){
                  @Override public void run(){
                    try{
                      final String url = getDatas()[0].getStringData(AbsNotesRunner.HttpURL);
                      ((AbsNotesRunner)AbsNotesRunner.getCommonLogic(rdh,null)).openBrowser(url);
                    }catch(Exception e){
                      Application.openErrorDialog(null,"error",e);
                    }
                  }
                };
                manager.add(action);
              }
            }
          break;
          default:
            break;
        }
      }catch(Exception e){
        // Entries added before the exception stay in the menu.
        Application.openErrorDialog(null,"error",e);
      }
    }
  }
}
