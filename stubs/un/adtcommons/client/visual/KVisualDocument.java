// Stand-in for the host framework's document window: the document's forms under a toolbar and a
// menu with its actions and its final action, which the window runs on the server.
package un.adtcommons.client.visual;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualForm;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.NotifyEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.swing.KOptionPane;

public abstract class KVisualDocument extends JInternalFrame {
    private static final long serialVersionUID = 1L;
    protected final JMenuItem menuItemVerify = new JMenuItem("Verify");
    protected final JButton toolBarVerifyButton = new JButton("Verify");
    private final JPanel forms = new JPanel();
    private transient Document document;

    protected KVisualDocument() {
        super("", true, true, true, true);
        getContentPane().add(forms, BorderLayout.CENTER);
    }

    public abstract void initializeForms();

    protected void initRules() {
    }

    /** Receives each notification that the server sends during the final action. */
    protected void notificationFromServer(NotifyEvent event) {
    }

    public Document getDocument() {
        return document;
    }

    public void addForm(VisualForm form) {
        forms.add(form);
    }

    public VisualForm getVisualFormAt(int index) {
        return (VisualForm) forms.getComponent(index);
    }

    /** The visible form. */
    public VisualForm getSelectedForm() {
        for (Component form : forms.getComponents()) {
            if (form.isVisible()) {
                return (VisualForm) form;
            }
        }
        return null;
    }

    /** Builds the window of the document: forms, pages with their facets and rules, actions. */
    public void setDocument(Document document) {
        this.document = document;
        initializeForms();
        for (Component form : forms.getComponents()) {
            ((VisualForm) form).initializePages();
            for (AWVisualTemplate page : ((VisualForm) form).getPages()) {
                page.initFacets();
                page.initRules();
            }
        }
        JToolBar toolBar = new JToolBar();
        JMenu menu = new JMenu("Document");
        document.getActions().forEach((name, id) -> {
            Action action = action(name, () -> document.fire(new KernelEvent(document, id)));
            toolBar.add(action);
            menu.add(action);
        });
        Action finalAction = action(document.getStartedOperation().getName(), this::runFinalAction);
        toolBar.add(finalAction);
        menu.add(finalAction);
        toolBar.add(toolBarVerifyButton);
        menu.add(menuItemVerify);
        setJMenuBar(new JMenuBar());
        getJMenuBar().add(menu);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        initRules();
        pack();
    }

    /**
     * Runs the final action unless a rule consumes FINAL_ACTION_REQUESTED, hands the server's
     * notifications on, then fires OPERATION_DONE.
     */
    private void runFinalAction() {
        KernelEvent request = new KernelEvent(document, KernelEventConstants.FINAL_ACTION_REQUESTED);
        document.fire(request);
        if (request.isConsumed()) {
            return;
        }
        TransactionEvent done = document.applyFinalAction(this::notificationFromServer);
        if (done.getException() != null) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), "Server error: " + done.getException(),
                    getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        document.fire(new OperationDoneEvent(document, done));
    }

    private static Action action(String name, Runnable run) {
        return new AbstractAction(name) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                run.run();
            }
        };
    }
}
