/*
 * Guards an operation so that it runs only after a successful XML check, and resets the progress
 * indicators before it starts. When the document's CHK flag is 0, the rule warns and consumes the
 * event. Otherwise it zeroes the progress counter and bar on the first page of forms 0, 1 and 2 of
 * the VD_FCI. These are the main, degroupage and coloader pages.
 */
package un.asyfci.fci.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.swing.KOptionPane;

import un.asyfci.fci.D_FCI;
import un.asyfci.fci.client.VD_FCI;
import un.asyfci.fci.client.VP_FCI;
import un.asyfci.fci.client.VP_FCIColoader;
import un.asyfci.fci.client.VP_FCID;

public class R_CheckBeforeOp extends Rule{
	
	private D_FCI doc;
	private VD_FCI vd;
	
	public R_CheckBeforeOp(D_FCI doc,VD_FCI vd){
		this.doc=doc;
		this.vd = vd;
	}

	
	public void apply(KernelEvent e){
		// CHK is set to 1 by R_ChkXmlFile only after a clean check. It goes back to 0 on errors
		// and whenever R_ChooseXmlFile runs.
		if (doc.de("CHK").getInt(0)==0){
		    KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
		    		lng("Please perform a check before generation process"),lng("Warning"),JOptionPane.WARNING_MESSAGE);
		     // Consuming the event is how the rule stops the operation; the progress reset below
		     // is skipped.
		     e.consume();
		     return;
		}
		
		// The form order is fixed: index 0 is the main page, 1 the degroupage page and 2 the
		// coloader page. If the forms are reordered, these casts throw ClassCastException.
		VP_FCI vp = (VP_FCI)vd.getVisualFormAt(0).getVisualPageAt(0);
		vp.setProgress(0);
		vp.getProgressBar().setString("0%");
		vp.getProgressBar().setValue(0);
		
		VP_FCID vpd = (VP_FCID)vd.getVisualFormAt(1).getVisualPageAt(0);
		vpd.setProgress(0);
		vpd.getProgressBar().setString("0%");
		vpd.getProgressBar().setValue(0);
		
		VP_FCIColoader vpc = (VP_FCIColoader)vd.getVisualFormAt(2).getVisualPageAt(0);
		vpc.setProgress(0);
		vpc.getProgressBar().setString("0%");
		vpc.getProgressBar().setValue(0);
	}
	
	private static String lng(String property){
		return IntlObj.createMessage("un.asyfci",property) ;
	}

}
