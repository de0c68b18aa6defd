// Stand-in for the host framework's button: a button, labelled with its icon's name, whose clicks
// reach its own actionPerformed.
package so.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class KButton extends JButton implements ActionListener {
    private static final long serialVersionUID = 1L;

    public KButton(String iconName, String tooltip) {
        super(iconName);
        setToolTipText(tooltip);
        addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
    }
}
