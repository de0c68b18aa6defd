/*
 * Sends the stored, compressed XML file to the server for validation and records the outcome in
 * the document. The active form decides whether the degroupage slot (FLE2) or the main slot (FLE)
 * is checked. The started operation's name selects middle event 1035 or 1027. On an error result,
 * CHK becomes 0, the error lists are stored, and the user may fire event 1033. On a RES result,
 * CHK becomes 1 and the identification and totals are copied into IDE2/GEN2 or IDE/GEN.
 */
package un.asyfci.fci.client.rules;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

import un.asyfci.fci.D_FCI;
import un.asyfci.fci.client.VD_FCI;
import un.asyfci.fci.client.VF_FCID;

public class R_ChkXmlFile extends Rule {
	
	private D_FCI doc;
	private VD_FCI vd;
	
	public R_ChkXmlFile(D_FCI doc,VD_FCI vd){
		this.doc=doc;
		this.vd = vd;
	}
	public void apply(KernelEvent e)
	{
		// The degroupage path is chosen when the selected form is a VF_FCID. Both the file slot
		// read here and the target data sets written later follow this flag.
		boolean isDegroupage = VF_FCID.class.isInstance(vd.getSelectedForm());
		byte[] file = isDegroupage ? (byte[])doc.ds("FLE2").de("FLE2").getContent(): (byte[])doc.ds("FLE").de("FLE").getContent(); 
		
    	// The slot is null when no file was picked. It is also null when the other button was used
    	// last, because R_ChooseXmlFile clears the opposite slot.
    	if(file==null){
    		
    	    KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                    lng("Please select an XML file"),lng("Warning"),JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE); 
    	    return;
    	}else if(doc.de("CHK").getInt(0)==1){
    		      KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                          lng("Document already checked and valid"),lng("Warning"),JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE);     		
                      return;}
    	else{		
			// RAZ des tables d'erreurs
	     	doc.ds("ERR").de("ERR").tryToSetContent(null);
	     	// Old errors and warnings are cleared first, so a failed or partial result cannot
	     	// leave stale entries behind.
	     	doc.ds("ERR").de("ERR_AW").tryToSetContent(null);
	     	doc.de("WRN").tryToSetContent(null);
			doc.de("ERRORS").tryToSetContent(null);
	     	
			// The request carries the compressed bytes under FLE and a Boolean under FLE2 that
			// tells the server whether this is a degroupage file.
			DataSet source = new DataSet();
			source.add("FLE").tryToSetContent(file);
			source.add("FLE2").tryToSetContent(isDegroupage);
			
			String operationName = doc.getStartedOperation().getName();
			
			TransactionEvent te = null;
			
			// Only the exact operation name "Coloader Integration" uses event 1035; every other
			// operation uses 1027.
			if ("Coloader Integration".equals(operationName) ){
				te =  doc.applyMiddleEvent(1035,source);
			}
			else{
			    te = doc.applyMiddleEvent(1027,source);
			}
		    DataSet result = te.getResult();
		    
		    // On a server exception or an empty result, only a message is shown and CHK keeps its
		    // previous value.
		    if (te.getException()!=null || result==null){
		    	KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),lng("Server error"),lng("Error"),
 	                                          JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE);}
		    else{
		    	  // Errors are tested before RES, so a result carrying both is treated as failed.
		    	  // A result with neither produces no message.
		    	  if(result.ds("ERR")!=null){
		    		  doc.de("CHK").tryToSetContent(0);
		    		  // A missing ERR or ERR_AW entry becomes an empty list, so the loop and the
		    		  // stores below never see null.
		    		  ArrayList err = result.ds("ERR").de("ERR")==null?new ArrayList():
					  	              (ArrayList)result.ds("ERR").de("ERR").getContent();
					  ArrayList err_aw = result.ds("ERR").de("ERR_AW")==null? new ArrayList():
					  	              (ArrayList)result.ds("ERR").de("ERR_AW").getContent();
					  
					  // The first authorization code found in the list ends processing. It shows
					  // its own message and consumes the event, and the error lists and count are
					  // not stored in that case.
					  for (Object ob:err) {
						  if ("Customs_office_code".equals(ob)) {
							  KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
									  lng("You are not authorized to process documents in this office"),lng("Error"),
					                   JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE);
							  e.consume();
							  return;
						  } else if ("Shipping_Agent_code".equals(ob)) {
							  KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
									  lng("You are not authorized to process documents with this shipping agent"),lng("Error"),
					                   JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE);
							  e.consume();
							  return;
						  } else if ("Carrier_code".equals(ob)) {
							  KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
									  lng("You are not authorized to process documents with this carrier"),lng("Error"),
					                   JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE);
							  e.consume();
							  return;
						  }
					  }
					  
					  doc.ds("ERR").de("ERR").tryToSetContent(err);
					  doc.ds("ERR").de("ERR_AW").tryToSetContent(err_aw);
					  // The count is read from the server's ERR/NBR, with 0 as the default.
					  doc.ds("ERR").de("NBR").tryToSetContent(result.ds("ERR").de("NBR").getInt(0));
		    	      int result_=KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
		    		                                            lng("Errors detected, do you want to open the generated PDF file?"),
		    		                                            lng("Errors"),JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE);
		    	      // Event 1033 is fired only when the user answers Yes.
		    	      if (result_==JOptionPane.YES_OPTION){doc.fire(new KernelEvent(doc,1033));};
		    	  }
		    	  else if (result.ds("RES")!=null){
		    		  
		    		    doc.de("CHK").tryToSetContent(1);
		    		   
		    		    DataSet res = result.ds("RES");
		    		    // Degroupage results go to IDE2/GEN2, which VP_FCID displays. Other
		    		    // results go to IDE/GEN, so the two views never overwrite each other.
		    		    if (isDegroupage) {
		    		    	doc.ds("IDE2").copyFrom(res.ds("IDE"));
		    		    	doc.ds("GEN2").copyFrom(res.ds("GEN"));
		    		    } else {
		    		    	doc.ds("IDE").copyFrom(res.ds("IDE"));
				    		doc.ds("GEN").copyFrom(res.ds("GEN"));
		    		    }
		    		    
				        // The warnings list may be null; it is stored as-is, and the prompt
				        // appears only for a non-empty list.
				        ArrayList warnings =(ArrayList)res.de("WRN").getContent();
				        doc.de("WRN").tryToSetContent(warnings);
				        
				        if (warnings!=null && warnings.size()>0){
				        	int result_=KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),lng("Warnings detected, do you want to open the generated PDF file?"),
				        			                                                      lng("Warnings"),JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
			    	        if (result_==JOptionPane.YES_OPTION){doc.fire(new KernelEvent(doc,1033));};
				        }
				       
				        // The success message is shown even after warnings were reported.
				        KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
				        		                      lng("Check Done: XML valid"),
				        		                      lng("Check done"),JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE);
				
		    	  }
		    }
    	}
	}
    
    /**
     * Returns false after a message when the file is null or does not exist on disk, and true
     * otherwise. Readability is not tested.
     */
    public boolean checkFile(File  file){
        if (file==null){
            KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                                         lng("No file specified"),
                                         lng("Error"),JOptionPane.DEFAULT_OPTION);
            return false;
        }

    	if (!file.exists())
    	{ 
    		KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                                        lng("The specified file does not exist"),
                                        lng("Errors"),JOptionPane.DEFAULT_OPTION);
    		return false;
    	}

    	return true;
    }
    
    private static String lng(String property){
		return IntlObj.createMessage("un.asyfci",property) ;
	}

}
