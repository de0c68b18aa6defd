// Stand-in for the host framework's option pane: JOptionPane's static dialogs.
package so.swing;

import javax.swing.JOptionPane;

public class KOptionPane extends JOptionPane {
    private static final long serialVersionUID = 1L;
}
