/*
 * Builds a PDF report of errors and warnings on request. It looks for content in four places:
 * ERR/ERR, ERR/ERR_AW, WRN and ERRORS. If all four are empty, it shows a message and stops. If
 * ERRORS holds content, the user must confirm before the report is built. The values, plus a file
 * name, are then copied into a new DataSet and sent to the server as middle event 1033. The zipped
 * PDF that comes back is shown; otherwise an error message appears.
 */
package un.asyfci.fci.client;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

import un.asyfci.fci.D_FCI;
import un.kernel.util.JasperPrintingToolClient;

/**
 * Pellicola che apre il PDF generato con il report degli errori/warning
 *
 */
public final class P_WarningErrors extends Rule {
    /**
     * Document whose data sets are read, and through which the server event is sent.
     */
    private D_FCI doc;

    /**
     * Creates a new P_WarningErrors object.
     */
    public P_WarningErrors(D_FCI doc) {
        this.doc = doc;
    }

    /**
     * Any one non-null source is enough to go on; all four are copied later whether null or not.
     */
    protected void apply(KernelEvent event) {
        boolean canSave = false;
        DataSet source;

        if (doc.ds("ERR").de("ERR").getContent() != null) { // Errori
            canSave = true;
        }

        if (doc.ds("ERR").de("ERR_AW").getContent() != null) { // Errori Asywim
            canSave = true;
        }

        if (doc.de("WRN").getContent() != null) { // Warning
            canSave = true;
        }

        if (doc.de("ERRORS").getContent() != null) { // Errori
            canSave = true;
        }

        // With nothing to report, no print dialog is opened and the server is not called.
        if (!canSave) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
                    lng("Warning: No errors in This document"), "", JOptionPane.ERROR_MESSAGE);

            return;
        }

        // Se ci sono errori ci proporne di aprire il PDF
        if (doc.de("ERRORS").getContent() != null) {
            // This confirmation is asked only when ERRORS has content; warnings alone go straight
            // to printing.
            int result = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                    lng("Errors detected, do you want to open the generated PDF file?"),
                    lng("Errors"), JOptionPane.YES_NO_OPTION,
                    JOptionPane.ERROR_MESSAGE);

            if (result != JOptionPane.YES_OPTION) {
                return;
            }
        }

        // The dialog id is opened before the server call and must reach endPrintDialog in each of
        // the three outcome branches below, or the dialog stays open.
        int dlgId = JasperPrintingToolClient.startPrintDialog();
        source = new DataSet();
        source.add("ERR").tryToSetContent(doc.ds("ERR").de("ERR").getContent());
        source.add("ERR_AW").tryToSetContent(doc.ds("ERR").de("ERR_AW").getContent());
        source.add("WRN").tryToSetContent(doc.de("WRN").getContent());
        // The name comes from FLE when its NAM has content, otherwise from FLE2. getString("")
        // passes an empty string as the fallback value.
        source.add("NAM").tryToSetContent((doc.ds("FLE").de("NAM").getContent() != null)
                ? doc.ds("FLE").de("NAM").getString("")
                : doc.ds("FLE2").de("NAM").getString(""));
        source.add("ERRORS").tryToSetContent(doc.de("ERRORS").getContent());

        // The server call is synchronous here; the returned event carries either an exception or a
        // result data set.
        TransactionEvent te = doc.applyMiddleEvent(1033,
                source);

        // The exception is checked first, so a result is only inspected when the call did not
        // fail.
        if (te.getException() != null) {
            JasperPrintingToolClient.endPrintDialog(dlgId);
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
                    lng(
                            "ERROR: Exception thrown during the print creation on the server, please contact your administrator."),
                    "ERROR on creating the report", JOptionPane.ERROR_MESSAGE);
        } else if ((te.getResult() != null) && (te.getResult().de("PDF") != null) &&
                (te.getResult().de("PDF").getContent() != null)) {
            // The PDF element's content is cast to a byte array and handed on as a zipped PDF, so
            // the server must put bytes there.
            byte[] zippedPDF = (byte[]) te.getResult().de("PDF").getContent();
            JasperPrintingToolClient.endPrintDialog(dlgId);

            JasperPrintingToolClient.showZippedPDFPrint(zippedPDF);
        } else {
            // Reached when the call succeeded but there was no result, no PDF element, or an empty
            // PDF element.
            JasperPrintingToolClient.endPrintDialog(dlgId);
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
                    lng(
                            "ERROR: Problem occur during the print creation on the server, please contact your administrator."),
                    "ERROR on creating the report", JOptionPane.ERROR_MESSAGE);
        }
    }
    /**
     * Looks up a localized message for the given key in the un.asyfci bundle.
     */
    private static String lng(String property) {
        return IntlObj.createMessage("un.asyfci", property);
    }
}
