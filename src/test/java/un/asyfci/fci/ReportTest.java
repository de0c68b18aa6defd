/*
 * Covers the errors and warnings report, first from a failed check and then from the Errors and
 * warnings button. A Yes answer asks the server for a PDF, whose saved path is read from the next
 * dialog and opened with PDFBox to check its text. The branches cover no errors, a declined report
 * and a report that the server fails to build.
 */
package un.asyfci.fci;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import so.kernel.core.Document;
import un.asyfci.fci.client.VD_FCI;

class ReportTest {
    @TempDir
    Path dir;

    @Test
    void theErrorsOfACheckGiveAPdfReport() throws Exception {
        VD_FCI vd = Ui.open("Full Cargo Integration");
        // The file lacks the voyage, so the check fails with one error and offers the report.
        File file = Ui.manifest(dir, "broken.xml", "<Office>CUO01</Office><DepartureDate>2026-12-01</DepartureDate>"
                + Ui.waybill("B1", 1, 1, ""));
        Ui.search(vd, file);
        Ui.click(vd, "Check");
        Ui.answer("Yes");
        // Takes the first run of non-space characters that starts with / and ends in .pdf, as an
        // absolute Unix-style path.
        Matcher saved = Pattern.compile("(/\\S+\\.pdf)").matcher(Ui.answer("OK"));
        assertTrue(saved.find());
        try (PDDocument pdf = Loader.loadPDF(new File(saved.group(1)))) {
            String text = new PDFTextStripper().getText(pdf);
            assertTrue(text.contains(file.getAbsolutePath()) && text.contains("The voyage number is missing"), text);
        }
    }

    @Test
    void reportBranches() throws Exception {
        VD_FCI vd = Ui.open("Full Cargo Integration");
        // With no errors stored the button only warns and opens no report.
        Ui.click(vd, "Errors and warnings");
        assertTrue(Ui.answer("OK").contains("Warning: No errors in This document"));

        Document doc = vd.getDocument();
        // Errors set directly on ERRORS are enough for the button to offer a report; No declines
        // it.
        doc.de("ERRORS").tryToSetContent(new ArrayList<>(List.of("Generation failed")));
        CompletableFuture<Void> click = Ui.click(vd, "Errors and warnings");
        assertTrue(Ui.answer("No").contains("Errors detected"));
        // The timeout makes the test fail instead of hanging if the click never returns.
        click.get(5, TimeUnit.SECONDS);

        // Helvetica cannot write this name, so the server's report fails.
        doc.ds("FLE").de("NAM").tryToSetContent("\u0444\u0430\u0439\u043b.xml");
        click = Ui.click(vd, "Errors and warnings");
        Ui.answer("Yes");
        assertTrue(Ui.answer("OK").contains("Exception thrown during the print creation on the server"));
        click.get(5, TimeUnit.SECONDS);
        // After the failure no Printing dialog may be left showing.
        assertTrue(Arrays.stream(Window.getWindows()).noneMatch(window -> window.isShowing()
                && window instanceof JDialog && "Printing".equals(((JDialog) window).getTitle())));
    }
}
