/*
 * Drives the Swing desktop from a test thread. open() starts the desktop once and opens an
 * operation from its menu; click() presses a button on the event thread from another thread, so a
 * modal dialog can block that click while the test thread answers it with answer() or choose().
 * Dialogs are found by polling the open windows, and ANSWERED keeps each dialog from being handled
 * twice while it closes. manifest(), waybill() and inflate() build test files and read stored
 * contents; all() finds components at any depth.
 */
package un.asyfci.fci;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.zip.InflaterInputStream;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import so.kernel.client.DesktopMain;
import un.asyfci.fci.client.VD_FCI;

/** Drives the desktop as a user would: clicks on the event thread, answers the modal dialogs. */
final class Ui {
    /**
     * Weak keys let disposed dialogs be collected while still marking each one as handled once.
     */
    private static final Set<Window> ANSWERED = Collections.newSetFromMap(new WeakHashMap<>());

    private Ui() {
    }

    /** Opens the operation from the desktop's menu, as the program is started. */
    static synchronized VD_FCI open(String operation) throws Exception {
        // An empty menu bar means the desktop has not been started; main adds the operations menu.
        if (DesktopMain.sharedInstance().getJMenuBar().getMenuCount() == 0) {
            DesktopMain.main(new String[] { "un.asyfci.fci.D_FCI" });
        }
        JMenu menu = DesktopMain.sharedInstance().getJMenuBar().getMenu(0);
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i).getText().equals(operation)) {
                // invokeAndWait returns once the desktop has opened the window.
                SwingUtilities.invokeAndWait(menu.getItem(i)::doClick);
            }
        }
        // The desktop selects each window it opens, so the selected frame is the new one.
        return (VD_FCI) ((JDesktopPane) DesktopMain.sharedInstance().getContentPane()).getSelectedFrame();
    }

    /** Clicks the showing button; the future ends when all that the click started has ended. */
    static CompletableFuture<Void> click(Container in, String text) {
        // The first matching button that is showing, since hidden forms hold buttons of the same
        // text; orElseThrow fails when none is found.
        AbstractButton button = all(in, AbstractButton.class).stream()
                .filter(b -> text.equals(b.getText()) && b.isShowing()).findFirst().orElseThrow();
        // Clicks from a pool thread so a modal dialog opened by the click blocks that thread, not
        // the test; the future ends when doClick returns.
        return CompletableFuture.runAsync(() -> {
            try {
                SwingUtilities.invokeAndWait(button::doClick);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Waits for the next modal dialog, presses its button, and returns the dialog's text. */
    static String answer(String button) throws Exception {
        JDialog dialog = next();
        StringBuilder text = new StringBuilder();
        // Label texts are read before the button is pressed, while the dialog still holds them;
        // each ends with a newline.
        all(dialog, JLabel.class).forEach(label -> text.append(label.getText()).append('\n'));
        // The answering click is not awaited.
        click(dialog, button);
        return text.toString();
    }

    /** Picks the file in the next dialog, a file chooser. */
    static void choose(File file) throws Exception {
        JFileChooser chooser = all(next(), JFileChooser.class).get(0);
        // The selection and approval run on the event thread; approving closes the chooser and
        // lets the waiting click go on.
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Chooses the file with the page's Search button. */
    static void search(VD_FCI vd, File file) throws Exception {
        CompletableFuture<Void> click = click(vd, "Search");
        choose(file);
        // Waits until the Search click has handled the chosen file.
        click.get();
    }

    /** A manifest file holding the elements. */
    static File manifest(Path dir, String name, String elements) throws IOException {
        // Overwrites any earlier file of that name in the directory.
        return Files.writeString(dir.resolve(name), "<Manifest>" + elements + "</Manifest>").toFile();
    }

    /**
     * The mass is a double, so waybill("B2", 5, 200, "") writes 200.0, while 1500.5 stays 1500.5.
     */
    static String waybill(String reference, int packages, double mass, String more) {
        return "<Waybill><Reference>" + reference + "</Reference><Packages>" + packages + "</Packages><GrossMass>"
                + mass + "</GrossMass>" + more + "</Waybill>";
    }

    static byte[] inflate(Object deflated) throws IOException {
        // Reads a zlib-deflated byte array back to the original bytes.
        return new InflaterInputStream(new ByteArrayInputStream((byte[]) deflated)).readAllBytes();
    }

    /**
     * Searches depth-first through nested containers; the container itself is not included.
     */
    static <T> List<T> all(Container in, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    private static JDialog next() throws InterruptedException {
        // Polls up to 200 times 50 ms, about ten seconds, before failing.
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                // ANSWERED.add is false for a dialog already handled, so one still closing is
                // skipped.
                if (window instanceof JDialog && ((JDialog) window).isModal() && window.isShowing()
                        && ANSWERED.add(window)) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No dialog");
    }
}
