/*
 * Drives the check step on each operation's page through the desktop and reads the results from
 * the document and the page's fields. Each test chooses a manifest built from HEADER and waybills,
 * clicks Check, then answers the dialog the check opens. The answer also lets the check finish, so
 * the dialog must be answered before the next check starts. Results are read from the IDE, IDE2,
 * GEN, GEN2, ERR, WRN and CHK data of the document.
 */
package un.asyfci.fci;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import so.kernel.client.elf.ElfField;
import so.kernel.core.Document;
import un.asyfci.fci.client.VD_FCI;

class CheckTest {
    /**
     * A valid header: office, voyage, departure date, agent and carrier; tests remove or replace
     * single codes in it to make one field fail.
     */
    static final String HEADER = "<Office>CUO01</Office><Voyage>V1</Voyage><DepartureDate>2026-12-01</DepartureDate>"
            + "<Agent>AG001</Agent><Carrier>CAR01</Carrier>";

    @TempDir
    Path dir;

    /** Chooses a file with these elements on the operation's page and checks it. */
    VD_FCI check(String operation, String elements) throws Exception {
        // Returns as soon as the Check click is posted, while the click still waits in its dialog;
        // the caller must answer that dialog.
        VD_FCI vd = Ui.open(operation);
        Ui.search(vd, Ui.manifest(dir, "m.xml", elements));
        Ui.click(vd, "Check");
        return vd;
    }

    @Test
    void aValidFileFillsThePage() throws Exception {
        VD_FCI vd = check("Full Cargo Integration", HEADER + Ui.waybill("B1", 10, 1500.5, "<Container>C1</Container>")
                + Ui.waybill("B2", 5, 200, "<Vehicle>V</Vehicle><Coloader>K1</Coloader>"));
        assertTrue(Ui.answer("OK").contains("Check Done: XML valid"));
        Document doc = vd.getDocument();
        assertEquals("CUO01", doc.ds("IDE").ds("CUO").de("COD").getContent());
        // The totals come from the two waybills: 2 waybills, 10+5 = 15 packages, one container,
        // one vehicle, 1500.5+200 = 1700.5 gross mass and one coloader code.
        assertEquals(List.of(2, 15, 1, 1, 1700.5, 1), List.of("BOL", "PCK", "CTN", "VEH", "GRS", "Coloader").stream()
                .map(name -> doc.ds("GEN").ds("TOT").de(name).getContent()).toList());
        assertEquals(1, doc.de("CHK").getInt(0));
        // The date 2026-12-01 from the file is expected on the page as 01/12/2026.
        assertTrue(Ui.all(vd, ElfField.class).stream().map(ElfField::getText).toList().containsAll(
                List.of("CUO01", "V1", "01/12/2026", "1700.5")));

        Ui.click(vd, "Check");
        assertTrue(Ui.answer("OK").contains("Document already checked and valid"));
    }

    @Test
    void checkBranches() throws Exception {
        // With no file chosen the click waits in its message dialog, so its future is awaited only
        // after the dialog is answered.
        CompletableFuture<Void> click = Ui.click(Ui.open("Full Cargo Integration"), "Check");
        assertTrue(Ui.answer("OK").contains("Please select an XML file"));
        click.get();

        // Removing V1 leaves the voyage empty, and the same reference B1 twice gives the second
        // error, so NBR is 2.
        Document doc = check("Full Cargo Integration", HEADER.replace("V1", "") + Ui.waybill("B1", 1, 1, "")
                + Ui.waybill("B1", 1, 1, "")).getDocument();
        assertTrue(Ui.answer("No").contains("Errors detected"));
        assertEquals(List.of("The voyage number is missing", "Waybill B1 is repeated"), doc.ds("ERR").de("ERR").getContent());
        assertEquals(2, doc.ds("ERR").de("NBR").getContent());
        // getInt(-1) returns -1 when CHK is empty, so this expects an explicit 0 and not just a
        // missing value.
        assertEquals(0, doc.de("CHK").getInt(-1));

        // Each code is replaced by X9 in turn; the expected message names the office differently
        // from the agent and the carrier.
        String[][] unauthorized = { { "CUO01", "office" }, { "AG001", "shipping agent" }, { "CAR01", "carrier" } };
        for (String[] code : unauthorized) {
            doc = check("Full Cargo Integration", HEADER.replace(code[0], "X9") + Ui.waybill("B1", 1, 1, "")).getDocument();
            assertTrue(Ui.answer("OK").contains("not authorized to process documents " + (code[1].equals("office")
                    ? "in this office" : "with this " + code[1])));
            // An authorization refusal leaves the ERR list empty, unlike the field errors above.
            assertNull(doc.ds("ERR").de("ERR").getContent());
        }
    }

    @Test
    void degroupageFillsIde2AndGen2AndOffersTheWarnings() throws Exception {
        VD_FCI vd = check("Degroupage Integration", HEADER + "<MasterWaybill>M1</MasterWaybill><MasterPackages>9"
                + "</MasterPackages><MasterGrossMass>30</MasterGrossMass>" + Ui.waybill("H1", 4, 10, "")
                + Ui.waybill("H2", 0, 20, ""));
        // Answering No to the warnings still ends in the Check Done dialog; the two warnings stay
        // in WRN.
        assertTrue(Ui.answer("No").contains("Warnings detected"));
        assertTrue(Ui.answer("OK").contains("Check Done"));
        Document doc = vd.getDocument();
        // GEN2 totals come from the house waybills only: 2 waybills and 4+0 = 4 packages, while
        // the master's 9 packages go to IDE2.
        assertEquals(List.of("M1", 9, 2, 4), List.of(doc.ds("IDE2").de("REF2").getContent(), doc.ds("IDE2").de("PCK")
                .getContent(), doc.ds("GEN2").ds("TOT").de("BOL").getContent(), doc.ds("GEN2").ds("TOT").de("PCK").getContent()));
        assertEquals(2, ((List<?>) doc.de("WRN").getContent()).size());
        // A degroupage check fills IDE2, so the IDE voyage stays empty.
        assertNull(doc.ds("IDE").de("VOY").getContent());
        assertTrue(Ui.all(vd, ElfField.class).stream().anyMatch(f -> f.getText().equals("M1")));
    }

    @Test
    void coloaderFilesGoThroughTheirOwnEvent() throws Exception {
        Document doc = check("Coloader Integration", HEADER + "<Coloader>COL7</Coloader>" + Ui.waybill("B1", 1, 1, ""))
                .getDocument();
        Ui.answer("OK");
        assertEquals("COL7", doc.ds("GEN").de("Coloader").getContent());

        doc = check("Coloader Integration", HEADER + Ui.waybill("B1", 1, 1, "")).getDocument();
        Ui.answer("No");
        // Without a Coloader element the coloader check reports its own missing-code error.
        assertEquals(List.of("The coloader code is missing"), doc.ds("ERR").de("ERR").getContent());
    }
}
