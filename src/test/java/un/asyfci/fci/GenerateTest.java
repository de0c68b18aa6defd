/*
 * Runs the generation step after a passing check and follows the dialogs it opens: the end dialog
 * with Close, View and New, and the refusals before or after a generation. generate() builds,
 * chooses and checks a manifest, then starts generation and returns its click's future, which ends
 * only after the final dialog is answered. View and New are seen through the desktop stub, whose
 * warning dialog for a missing document class shows the operation and keys it was asked to start.
 */
package un.asyfci.fci;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.OperationDoneEvent;
import un.asyfci.fci.client.VD_FCI;
import un.asyfci.fci.client.VP_FCI;
import un.asyfci.fci.client.VP_FCID;

class GenerateTest {
    @TempDir
    Path dir;
    VD_FCI vd;

    /** Chooses and checks a file of the voyage with that many waybills, then asks to generate it. */
    CompletableFuture<Void> generate(String operation, String voyage, String more, int waybills) throws Exception {
        // The voyage replaces V1 in the header, so each test's voyage and file name are distinct,
        // e.g. G1.xml.
        StringBuilder elements = new StringBuilder(CheckTest.HEADER.replace("V1", voyage) + more);
        // Waybills B0 to B(n-1), each with 1 package and a gross mass of 1.
        for (int i = 0; i < waybills; i++) {
            elements.append(Ui.waybill("B" + i, 1, 1, ""));
        }
        vd = Ui.open(operation);
        Ui.search(vd, Ui.manifest(dir, voyage + ".xml", elements.toString()));
        Ui.click(vd, "Check");
        // Answers the check's dialog, which the file passes, before the generation button is
        // clicked.
        Ui.answer("OK");
        return Ui.click(vd, operation);
    }

    @Test
    void generatingFillsTheBarAndEndsWithTheDialog() throws Exception {
        CompletableFuture<Void> done = generate("Full Cargo Integration", "G1", "", 3);
        String end = Ui.answer("Close");
        // The end dialog names the office, the voyage and the departure date as dd/MM/yyyy.
        assertTrue(end.contains("CUO01") && end.contains("G1") && end.contains("01/12/2026"), end);
        done.get();
        JProgressBar bar = ((VP_FCI) vd.getVisualFormAt(0).getVisualPageAt(0)).getProgressBar();
        assertEquals(List.of(100, "100%"), List.of(bar.getValue(), bar.getString()));
        // Closing the end dialog also closes the document window.
        assertTrue(vd.isClosed());
    }

    @Test
    void generationBranches() throws Exception {
        Ui.click(Ui.open("Full Cargo Integration"), "Full Cargo Integration");
        assertTrue(Ui.answer("OK").contains("Please perform a check before generation process"));

        generate("Full Cargo Integration", "G2", "", 1);
        Ui.answer("Close");
        // A second generation of voyage G2 is refused as already registered, and the window closes
        // after that answer too.
        CompletableFuture<Void> done = generate("Full Cargo Integration", "G2", "", 1);
        assertTrue(Ui.answer("OK").contains("Manifest already registered"));
        done.get();
        assertTrue(vd.isClosed());

        done = generate("Degroupage Integration", "G3", "<MasterWaybill>M</MasterWaybill><MasterPackages>2"
                + "</MasterPackages><MasterGrossMass>2</MasterGrossMass>", 2);
        Ui.answer("Close");
        done.get();
        // The degroupage page is read as the first page of the second form.
        assertEquals(100, ((VP_FCID) vd.getVisualFormAt(1).getVisualPageAt(0)).getProgressBar().getValue());
    }

    @Test
    void viewAndNewStartTheirOperations() throws Exception {
        generate("Full Cargo Integration", "G4", "", 1);
        Ui.answer("View");
        String view = Ui.answer("OK");
        // D_Gen is not installed here, so the desktop's warning dialog exposes the requested
        // class, the View operation and keys holding the voyage.
        assertTrue(view.contains("un.asyman.Gen.D_Gen") && view.contains("\"View\"") && view.contains("VOY=G4"), view);

        generate("Coloader Integration", "G5", "<Coloader>COL1</Coloader>", 1);
        Ui.answer("View");
        view = Ui.answer("OK");
        assertTrue(view.contains("\"COLoader - Validate Waybills\"") && view.contains("VOY=G5"), view);

        Document coloader = Ui.open("Coloader Integration").getDocument();
        // An OperationDoneEvent whose result is an empty data set still offers View, and the
        // requested keys are then null.
        SwingUtilities.invokeLater(() -> coloader.fire(new OperationDoneEvent(coloader, new TransactionEvent(new DataSet(), null))));
        Ui.answer("View");
        assertTrue(Ui.answer("OK").contains("\"COLoader - Validate Waybills\", keys null"));

        JDesktopPane desktop = (JDesktopPane) DesktopMain.sharedInstance().getContentPane();
        // Frames are listed before generate(), so the frames it and New open are the only new
        // ones.
        List<JInternalFrame> before = Arrays.asList(desktop.getAllFrames());
        CompletableFuture<Void> done = generate("Coloader Integration", "G6", "<Coloader>COL1</Coloader>", 1);
        Ui.answer("New");
        done.get();
        List<String> opened = new ArrayList<>();
        for (JInternalFrame frame : desktop.getAllFrames()) {
            if (!before.contains(frame)) {
                opened.add(((VD_FCI) frame).getDocument().getStartedOperation().getName());
            }
        }
        // The two new windows are the coloader window made by generate() and the one New opened,
        // expected to run Full Cargo Integration.
        assertEquals(List.of("Coloader Integration", "Full Cargo Integration"), opened.stream().sorted().toList());
    }
}
