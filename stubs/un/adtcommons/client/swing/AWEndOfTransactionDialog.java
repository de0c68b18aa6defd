// Stand-in for the host framework's end-of-transaction dialog: rows of labels and values, and the
// buttons asked for; getOption gives the one pressed.
package un.adtcommons.client.swing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AWEndOfTransactionDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    public static final int YES = 1;
    public static final int VIEW = 2;
    public static final int FORWARD = 4;
    private int option;

    public AWEndOfTransactionDialog(Frame owner, String[][] rows, int buttons, JLabel info, int width, int height) {
        super(owner, "End of transaction", true);
        JPanel grid = new JPanel(new GridLayout(rows.length, 3));
        for (String[] row : rows) {
            for (String cell : row) {
                grid.add(new JLabel(cell));
            }
        }
        JPanel south = new JPanel();
        button(south, buttons, YES, "Close");
        button(south, buttons, VIEW, "View");
        button(south, buttons, FORWARD, "New");
        add(grid, BorderLayout.CENTER);
        add(info, BorderLayout.NORTH);
        add(south, BorderLayout.SOUTH);
        setSize(width, height);
        setLocationRelativeTo(owner);
    }

    private void button(JPanel panel, int buttons, int value, String text) {
        if ((buttons & value) != 0) {
            JButton button = new JButton(text);
            button.addActionListener(e -> {
                option = value;
                dispose();
            });
            panel.add(button);
        }
    }

    public int getOption() {
        return option;
    }
}
