/*
 * Runs when an integration operation finishes. It shows a summary dialog and acts on the user's
 * choice. A server result containing ERR skips the dialog. Otherwise the office, voyage and
 * departure date from the CRITERIA data set fill the value column. YES closes the document. VIEW
 * opens the Gen document, with either a coloader validation operation or a plain view. FORWARD
 * closes the document and starts "Full Cargo Integration" and the original start operation.
 */
package un.asyfci.fci.client.rules;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.StartOperationEvent;

import un.adtcommons.client.swing.AWEndOfTransactionDialog;
import un.asyfci.fci.D_FCI;

public class R_EndOfTransaction extends Rule{

	private D_FCI doc ;
	
	public R_EndOfTransaction(D_FCI doc){
		this.doc = doc ;
	}
	
    public void apply(KernelEvent e) {
    	// The cast requires the rule to be bound to an OperationDoneEvent.
    	OperationDoneEvent ev = (OperationDoneEvent)e ;    
    	DataSet result = ev.getServerEvent().getCurrentDataSet() ;
    	if (result.ds("ERR")!=null) return;
    	DataSet criteria = result.ds("CRITERIA") ;
		// Each row holds a label in column 0 and a value in column 2. Only rows 3 to 5 receive
		// values, and the manifest reference row stays blank.
		String[][] labelsPlusValues = new String[][]{ 
			{ lng("Integration successful"), "", "" },
			{ "", "", ""} ,
			{ lng("Manifest reference :"), "", "" },
			{ lng("Office :"), "", "" } ,
			{ lng("Voyage number :"), "", "" } ,
			{ lng("Date of departure :"), "", "" } ,
			{ "", "", "" }
		} ;
		if (criteria != null){
			labelsPlusValues[3][2] = criteria.ds("IDE").ds("CUO").de("COD").getString("");
			labelsPlusValues[4][2] = criteria.ds("IDE").de("VOY").getString("") ;
			// Any failure, such as a non-Date content, leaves the date cell blank instead of
			// aborting the dialog. A null date is also shown as blank.
			try{
				Date depDate = (Date)criteria.ds("IDE").de("DAT").getContent() ;
		    	SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		    	labelsPlusValues[5][2] = depDate == null ? "" : formatter.format(depDate);
	    	}catch(Throwable ex){
	    		labelsPlusValues[5][2]="";
	    	}
		}

    	JLabel labelInfo = new JLabel() ;
    	labelInfo.setOpaque(true) ;
    	AWEndOfTransactionDialog dlg = new AWEndOfTransactionDialog(DesktopMain.sharedInstance(),labelsPlusValues,
    	                   AWEndOfTransactionDialog.YES+AWEndOfTransactionDialog.VIEW+AWEndOfTransactionDialog.FORWARD,labelInfo,720+13,300) ;
    	dlg.show();
    	// The option is read only after show returns. The three tests below are independent, so
    	// exactly one action follows a single choice.
    	int option = dlg.getOption() ;
    	// YES = close, VIEW = view, FORWARD = start a new integration
    	if (option==AWEndOfTransactionDialog.YES){
    		doc.fire(new DoCloseEvent(ev.getDocument())) ;
    	}
    	if (option==AWEndOfTransactionDialog.VIEW){
    		String operationName = ev.getFinalAction().getName() ;
    		String fireOperationName = null ;
    		DataSet keys = null ;
    		// For coloader integration, the keys come from CRITERIA/keys, or null without
    		// criteria, and the validation operation is opened. Otherwise the keys come from the
    		// result itself and "View" is opened.
    		if ("Coloader Integration".equals(operationName)){
    			keys = criteria == null ? null : criteria.ds("keys");
    			fireOperationName = "COLoader - Validate Waybills";
    		}else{
    			keys = result.ds("keys");
    			fireOperationName = "View";    			
    		}
    		doc.fire(new StartOperationEvent(doc,"un.asyman.Gen.D_Gen",fireOperationName,keys));
    	}
    	if (option==AWEndOfTransactionDialog.FORWARD){
    		// Closing comes first. The two start events then open "Full Cargo Integration" and the
    		// operation this transaction started with, in that order.
    		doc.fire(new DoCloseEvent(ev.getDocument())) ;
    		doc.fire(new StartOperationEvent(doc,"un.asyfci.fci.D_FCI","Full Cargo Integration"))  ;
    		doc.fire(new StartOperationEvent(doc,"un.asyfci.fci.D_FCI",ev.getStartOperation()))  ;
    	}
    }
   
    private static String lng(String property){
		return IntlObj.createMessage("un.asyfci", property);
	}
}
