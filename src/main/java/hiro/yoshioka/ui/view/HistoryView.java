/*
 * Shows the SQL history held by SQLHistroyManager in a sortable, multi-select table, next to a
 * filter field and a pane that shows one statement. createPartControl builds the widgets and loads
 * the rows through resetHistory, which reads the manager's list and gives it to the table in
 * reverse order. Selecting a row copies its statement into the pane. Double-clicking a row passes
 * its statement to Application.dispatchCommand, and the Delete key removes the selected entries
 * from the manager and reloads. Typing in the filter field reloads the table, passing the field's
 * text to getHistory.
 */
package hiro.yoshioka.ui.view;

import hiro.yoshioka.sql.util.SQLHistoryData;
import hiro.yoshioka.sql.util.SQLHistroyManager;
import hiro.yoshioka.wolfdbmanager.Application;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class HistoryView extends ViewPart {
  public final static String ID = "HistoryViewID";
  
  /**
   * Column headers: index i here is the index that MyComulnProvider passes to
   * SQLHistoryData.getColumnText and that the sorter uses, and it pairs with WIDTH[i].
   */
  static String[] TITLE = { "\u24ca","ConnectionDisplay","Date","Time","SQLStatement","TABLE","BIND" ,"CALLS" ,"ReturnedRow" };
  /**
   * Pixel widths, read as WIDTH[i] for each TITLE index, so this array must be at least as long as
   * TITLE or createPartControl throws ArrayIndexOutOfBoundsException.
   */
  static int[] WIDTH=    { 33,60,80,70,305,75,75 ,50,50 }; 
  SashForm sash;

  Text sqlStatementTxt;
  TableViewer tableViewer;
  Text filterText;
  
  /**
   * Removes every selected entry from the shared SQLHistroyManager, then reloads with a null
   * filter, so the table shows the unfiltered list even if the filter field still holds text.
   */
  public void clearSelection(){
    IStructuredSelection sel = (IStructuredSelection)tableViewer.getSelection();
    SQLHistroyManager manager = SQLHistroyManager.getInstance();
    Iterator<SQLHistoryData> ite = sel.iterator();
    while(ite.hasNext()) {
      manager.remove(ite.next());
    }
    resetHistory();
  }
  
  public void createPartControl(Composite parent) {
    sash = new SashForm(parent,SWT.HORIZONTAL);
    tableViewer=new TableViewer(sash,SWT.BORDER| SWT.MULTI | SWT.FULL_SELECTION);
    tableViewer.setContentProvider(new MyContentProvider());
    ColumnViewerSorter cSorter = null;

    // Builds one column per TITLE entry, and gives each a label provider and a ColumnViewerSorter
    // bound to the same index.
    for(int i=0;i<TITLE.length;i++) {
      TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.NONE);
      column.getColumn().setWidth(WIDTH[i]);
      column.getColumn().setText(TITLE[i]);
      column.getColumn().setMoveable(true);
      column.setLabelProvider(new MyComulnProvider(i));
      
      cSorter = new ColumnViewerSorter(tableViewer,column,i){
        @Override
       protected int doCompare(Viewer viewer, Object e1, Object e2) {
          // For column 3 only, an element that is the String "-" is compared as "0". Every other
          // case goes to sorter unchanged.
          if(columnIndex == 3) {
            if(e1 instanceof String) {
              if("-".equals(""+e1)) e1 = "0";
            }
            if(e2 instanceof String) {
              if("-".equals(""+e2)) e2 = "0";
            }
            return sorter.compare(viewer, e1, e2);
          }
          return sorter.compare(viewer, e1, e2);
        }
      };
    }
    
    tableViewer.getTable().setLinesVisible(true);
    tableViewer.getTable().setHeaderVisible(true);
    // Shows the statement of the first selected entry; an empty selection gives a null first
    // element and clears the pane.
    tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event) {
        IStructuredSelection ss = (IStructuredSelection)event.getSelection();
        SQLHistoryData data = (SQLHistoryData)ss.getFirstElement();
        if(data == null) {
          sqlStatementTxt.setText("");
        }else {
          sqlStatementTxt.setText(data.getSQLStatement());
        }
      }
    });
    tableViewer.getTable().addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        // Delete removes every selected row, not only the focused one, because the table was
        // created with SWT.MULTI.
        if(e.keyCode == SWT.DEL) clearSelection();
      }
    });
    // Runs the first selected statement through Application.dispatchCommand; with nothing selected
    // it only clears the pane.
    tableViewer.addDoubleClickListener(new IDoubleClickListener() {
      public void doubleClick(DoubleClickEvent event) {
        IStructuredSelection ss = (IStructuredSelection)event.getSelection();
        SQLHistoryData data = (SQLHistoryData)ss.getFirstElement();
        if(data == null) {
          sqlStatementTxt.setText("");
        }else {
          Application.dispatchCommand(null, data.getSQLStatement(), 0);
        }
      }
    });

    
    Composite rightComposite = new Composite(sash,SWT.BORDER);
    {
      GridLayout layout = new GridLayout(1,false);
      layout.horizontalSpacing = 0;
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      layout.verticalSpacing = 0;
      rightComposite.setLayout(layout);
    }
    
    {
      Composite c = new Composite(rightComposite,SWT.BORDER);
      c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      GridLayout gl = new GridLayout(2,false);
      gl.verticalSpacing = 0;
      gl.marginWidth = 0;
      gl.marginHeight = 0;
      c.setLayout(gl);
      new Label(c,SWT.NONE).setText("Filter");
      
      filterText = new Text(c,SWT.SINGLE|SWT.BORDER);
      filterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      // Reloads on every key release with the current text as the filter, so each keystroke
      // queries the manager again.
      filterText.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          resetHistory(filterText.getText());
        }
      });
    }
    
    sqlStatementTxt = new Text(rightComposite,SWT.V_SCROLL|SWT.BORDER|SWT.MULTI);
    sqlStatementTxt.setBackground(ColorConstants.white);
    sqlStatementTxt.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    // Gives the table 70 parts and the filter and statement pane 30 parts of the width, one weight
    // for each of the two sash children.
    sash.setWeights(new int[]{70,30});

    // The first load uses a null filter.
    resetHistory();
  }

  public void setFocus() {}
  
  public void resetHistory(){
    resetHistory(null);
  }
  public void resetHistory(String text){
    // The filter text goes to getHistory as given, null included.
    List<SQLHistoryData> list = SQLHistroyManager.getInstance().getHistory(text);
    // show the history in reverse order
    SQLHistoryData[] arrays = new SQLHistoryData[list.size()];
    // Example: a list [a, b, c] gives the rows [c, b, a].
    for(int i=0;i<list.size();i++){
      arrays[i] = list.get(list.size()-i-1);
    }

    // The array becomes the input that MyContentProvider casts back to Object[].
    tableViewer.setInput(arrays);
    tableViewer.refresh();
    
    // Fills the pane with list element 0, which is the last row in the table; on an empty result
    // the pane keeps its earlier text.
    if(list.size()>0){
      sqlStatementTxt.setText(list.get(0).getSQLStatement());
    }
  }

  /** The rows: the array of resetHistory. */
  class MyContentProvider implements IStructuredContentProvider {
    /**
     * The cast needs setInput to have received an Object[]; the SQLHistoryData[] from resetHistory
     * qualifies.
     */
    public Object[] getElements(Object inputElement) {
      return (Object[]) inputElement;
    }
  }

  /** The text of column i of TITLE. */
  class MyComulnProvider extends ColumnLabelProvider {
    int column;

    MyComulnProvider(int column) {
      this.column = column;
    }

    /**
     * Treats each row as a SQLHistoryData and asks it for the text of the column index fixed at
     * construction.
     */
    public String getText(Object element) {
      return ((SQLHistoryData) element).getColumnText(column);
    }
  }
}
