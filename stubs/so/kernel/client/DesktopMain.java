// Stand-in for the host desktop: the main frame with a menu of the document's operations, which
// opens documents and answers their requests to start an operation or to close.
package so.kernel.client;

import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.events.StartOperationEvent;
import so.swing.KOptionPane;
import un.adtcommons.client.visual.KVisualDocument;

public class DesktopMain extends JFrame {
    private static final long serialVersionUID = 1L;
    private static DesktopMain shared;
    private final JDesktopPane desktop = new JDesktopPane();

    private DesktopMain() {
        super("Desktop");
        setContentPane(desktop);
        setJMenuBar(new JMenuBar());
        setSize(1000, 700);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    public static DesktopMain sharedInstance() {
        if (shared == null) {
            shared = new DesktopMain();
        }
        return shared;
    }

    /** args[0]: the document class; args[1], optional: an operation to open at once. */
    public static void main(String[] args) throws Exception {
        List<String> operations = ((Document) Class.forName(args[0]).getConstructor().newInstance()).getOperations();
        SwingUtilities.invokeAndWait(() -> {
            DesktopMain main = sharedInstance();
            JMenu menu = new JMenu("Operations");
            for (String operation : operations) {
                JMenuItem item = new JMenuItem(operation);
                item.addActionListener(e -> main.open(args[0], operation, null));
                menu.add(item);
            }
            main.getJMenuBar().add(menu);
            main.setVisible(true);
            if (args.length > 1) {
                main.open(args[0], args[1], null);
            }
        });
    }

    /**
     * Opens the operation on a new document of the class pkg.D_X, with its client pkg.client.DC_X
     * and its window pkg.client.VD_X.
     */
    public void open(String documentClass, String operation, DataSet keys) {
        Class<?> type;
        try {
            type = Class.forName(documentClass);
        } catch (ClassNotFoundException e) {
            KOptionPane.showMessageDialog(this, "Document " + documentClass + " is not installed: operation \""
                    + operation + "\", keys " + keys, "Start operation", JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            String client = type.getPackageName() + ".client.";
            String name = type.getSimpleName().substring(1);
            Document document = (Document) type.getConstructor().newInstance();
            document.start(operation);
            Object dc = Class.forName(client + "DC" + name).getConstructor().newInstance();
            initRules(dc, document);
            KVisualDocument vd = (KVisualDocument) Class.forName(client + "VD" + name).getConstructor().newInstance();
            vd.setDocument(document);
            initRules(dc, document, vd);
            document.addRule(rule(e -> vd.dispose()), KernelEventConstants.DO_CLOSE);
            document.addRule(rule(e -> {
                StartOperationEvent start = (StartOperationEvent) e;
                open(start.getDocumentClass(), start.getOperation(), start.getKeys());
            }), KernelEventConstants.START_OPERATION);
            desktop.add(vd);
            vd.setVisible(true);
            vd.setSelected(true);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot open " + documentClass + " " + operation, e);
        }
    }

    /** Calls the client's package-private initRules that takes these arguments. */
    private static void initRules(Object client, Object... args) throws ReflectiveOperationException {
        for (Method method : client.getClass().getDeclaredMethods()) {
            if (method.getName().equals("initRules") && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                method.invoke(client, args);
            }
        }
    }

    private static Rule rule(Consumer<KernelEvent> action) {
        return new Rule() {
            @Override
            protected void apply(KernelEvent event) {
                action.accept(event);
            }
        };
    }
}
