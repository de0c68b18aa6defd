/*
 * Opens each operation and chooses files with the Search button, checking what the window shows
 * and what the document stores. The first test checks the title, the visible form, the field
 * states and the hidden Verify button. The second presets earlier results, chooses a file and
 * expects it stored deflated with its path while the earlier results are cleared, for the full
 * cargo and degroupage pages in turn.
 */
package un.asyfci.fci;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import so.kernel.client.VisualForm;
import so.kernel.client.elf.ElfField;
import so.kernel.core.Document;
import un.asyfci.fci.client.VD_FCI;

class OpenAndChooseTest {
    @TempDir
    Path dir;

    @Test
    void eachOperationOpensWithOnlyItsFormAndReadOnlyFields() throws Exception {
        for (String operation : List.of("Full Cargo Integration", "Degroupage Integration", "Coloader Integration")) {
            VD_FCI vd = Ui.open(operation);
            assertEquals("F.C.I.", vd.getTitle());
            // Only the form of the started operation is visible, though the window holds a form
            // for each operation.
            assertEquals(List.of(operation), Ui.all(vd, VisualForm.class).stream()
                    .filter(VisualForm::isVisible).map(VisualForm::getName).toList());
            // Every field is disabled; the page is filled only from the file and the server.
            assertTrue(Ui.all(vd, ElfField.class).stream().noneMatch(ElfField::isEnabled));
            assertTrue(Ui.all(vd, AbstractButton.class).stream()
                    .filter(b -> "Verify".equals(b.getText())).noneMatch(AbstractButton::isVisible));
        }
    }

    @Test
    void theChosenFileIsStoredDeflatedAndEarlierResultsAreCleared() throws Exception {
        File file = Ui.manifest(dir, "a.xml", "<Office>CUO01</Office>");
        VD_FCI vd = Ui.open("Full Cargo Integration");
        Document doc = vd.getDocument();
        // Values left from an earlier file, which the choice must clear.
        doc.ds("FLE2").de("NAM").tryToSetContent("earlier.xml");
        doc.ds("IDE").de("VOY").tryToSetContent("V0");
        doc.de("CHK").tryToSetContent(1);

        Ui.search(vd, file);

        // The stored content is inflated back and compared byte for byte with the file.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Ui.inflate(doc.ds("FLE").de("FLE").getContent()));
        assertEquals(file.getAbsolutePath(), doc.ds("FLE").de("NAM").getContent());
        assertTrue(Ui.all(vd, ElfField.class).stream().anyMatch(f -> f.getText().equals(file.getAbsolutePath())));
        assertNull(doc.ds("FLE2").de("NAM").getContent());
        assertNull(doc.ds("IDE").de("VOY").getContent());
        // getInt(-1) returns -1 for an empty CHK, so the check flag must be reset to 0, not just
        // emptied.
        assertEquals(0, doc.de("CHK").getInt(-1));

        VD_FCI degroupage = Ui.open("Degroupage Integration");
        Ui.search(degroupage, file);
        Document doc2 = degroupage.getDocument();
        // The degroupage page stores the file in FLE2 and leaves FLE empty.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Ui.inflate(doc2.ds("FLE2").de("FLE2").getContent()));
        assertEquals(file.getAbsolutePath(), doc2.ds("FLE2").de("NAM").getContent());
        assertNull(doc2.ds("FLE").de("FLE").getContent());
    }
}
