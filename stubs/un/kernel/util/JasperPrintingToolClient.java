// Stand-in for the host framework's print client: a notice while a report is made, and the viewer
// of a zipped PDF report: saved, then opened with the desktop's viewer where one is registered.
package un.kernel.util;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import so.kernel.client.DesktopMain;
import so.swing.KOptionPane;

public final class JasperPrintingToolClient {
    private static final Map<Integer, JDialog> NOTICES = new HashMap<>();
    private static int lastId;

    private JasperPrintingToolClient() {
    }

    public static int startPrintDialog() {
        JDialog notice = new JDialog(DesktopMain.sharedInstance(), "Printing", false);
        notice.add(new JLabel("  The report is being created...  "));
        notice.pack();
        notice.setLocationRelativeTo(DesktopMain.sharedInstance());
        notice.setVisible(true);
        NOTICES.put(++lastId, notice);
        return lastId;
    }

    public static void endPrintDialog(int id) {
        JDialog notice = NOTICES.remove(id);
        if (notice != null) {
            notice.dispose();
        }
    }

    public static void showZippedPDFPrint(byte[] zippedPDF) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zippedPDF))) {
            zip.getNextEntry();
            File pdf = File.createTempFile("report", ".pdf");
            Files.copy(zip, pdf.toPath(), StandardCopyOption.REPLACE_EXISTING);
            try {
                Desktop.getDesktop().open(pdf);
            } catch (IOException | UnsupportedOperationException e) {
                KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), "No viewer opens the report; it is saved in " + pdf);
            }
        } catch (IOException e) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), "The report cannot be shown: " + e.getMessage(),
                    "Report", JOptionPane.ERROR_MESSAGE);
        }
    }
}
