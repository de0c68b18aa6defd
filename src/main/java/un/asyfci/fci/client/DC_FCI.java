/*
 * Wires the client rules of a D_FCI document to kernel events. The first overload registers rules
 * that need only the document: choosing an XML file on event 1026, and closing, ending the
 * transaction and generating on OPERATION_DONE. The second registers rules that also need the
 * visual document: a check on FINAL_ACTION_REQUESTED, a file check on 1025, and the warnings
 * report on 1033.
 */
package un.asyfci.fci.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.client.rules.KR_Close;

import un.asyfci.fci.D_FCI;
import un.asyfci.fci.client.rules.R_CheckBeforeOp;
import un.asyfci.fci.client.rules.R_ChkXmlFile;
import un.asyfci.fci.client.rules.R_ChooseXmlFile;
import un.asyfci.fci.client.rules.R_EndOfTransaction;
import un.asyfci.fci.client.rules.R_Generate;

public class DC_FCI extends ClientDocument {
    void initRules(D_FCI doc) {
        doc.addRule(new R_ChooseXmlFile(doc), 1026);
        doc.addRule(KR_Close.sharedInstance(), KernelEventConstants.OPERATION_DONE);
        doc.addRule(new R_EndOfTransaction(doc), KernelEventConstants.OPERATION_DONE);
        doc.addRule(new R_Generate(doc), KernelEventConstants.OPERATION_DONE);
    }

    void initRules(D_FCI doc, VD_FCI vd) {
        doc.addRule(new R_CheckBeforeOp(doc, vd), KernelEventConstants.FINAL_ACTION_REQUESTED);
        doc.addRule(new R_ChkXmlFile(doc, vd), 1025);
        // The report rule is the only one bound through a KernelEvent object instead of a bare
        // event code.
        doc.addRule(new P_WarningErrors(doc), new KernelEvent(1033));
    }
}
