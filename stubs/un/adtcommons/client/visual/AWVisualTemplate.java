// Stand-in for the host framework's page template: a fixed-size panel of labels and fields laid
// out by position, whose fields show the document's elements bound to them.
package un.adtcommons.client.visual;

import java.awt.Color;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import so.kernel.client.elf.ElfField;
import so.kernel.core.DataElement;
import so.kernel.core.DataSet;
import so.kernel.core.Document;

public abstract class AWVisualTemplate extends JPanel {
    private static final long serialVersionUID = 1L;
    protected final transient ElfFieldPool elfFieldPool = new ElfFieldPool();

    /** Gives the page its fields. */
    public static class ElfFieldPool {
        public ElfField getElfField() {
            return new ElfField();
        }
    }

    protected AWVisualTemplate(String module, int width, int height) {
        super(null);
        setPreferredSize(new Dimension(width, height));
    }

    public abstract void initVisualControls();

    public abstract void initFacets();

    public abstract void initRules();

    /** Lays out the page; its labels are already translated by the page. */
    protected void initVisualControlsI18n() {
        initVisualControls();
    }

    /** The document of the window that holds the page. */
    public Document getDocument() {
        return ((KVisualDocument) SwingUtilities.getAncestorOfClass(KVisualDocument.class, this)).getDocument();
    }

    public DataSet ds(String name) {
        return getDocument().ds(name);
    }

    public void add(int x, int y, int width, int height, String label) {
        add(x, y, width, height, new JLabel(label));
    }

    public void add(int x, int y, int width, int height, JComponent component) {
        add(x, y, width, height, component, null);
    }

    /** Components go on top of the titled borders, which stay at the back. */
    public void add(int x, int y, int width, int height, JComponent component, String tooltip) {
        component.setBounds(x, y, width, height);
        component.setToolTipText(tooltip);
        add(component, 0);
    }

    public void addTitleStripeAndFlag(int x, int y, int width, int height, String title) {
        JLabel stripe = new JLabel(" " + title);
        stripe.setOpaque(true);
        stripe.setBackground(new Color(0x2f, 0x55, 0x8c));
        stripe.setForeground(Color.WHITE);
        add(x, y, width, height, stripe);
    }

    public void addTitledBorder(int x, int y, int width, int height, String title) {
        JPanel border = new JPanel();
        border.setOpaque(false);
        border.setBorder(BorderFactory.createTitledBorder(title));
        border.setBounds(x, y, width, height);
        add(border);
    }

    public void addFacetText(ElfField field, DataElement element, String format) {
        bind(field, element, String::valueOf);
    }

    public void addFacetNumeric(ElfField field, DataElement element, String format) {
        bind(field, element, String::valueOf);
    }

    public void addFacetDate(ElfField field, DataElement element, String format) {
        bind(field, element, value -> new SimpleDateFormat("dd/MM/yyyy").format(value));
    }

    /** The field shows the element's content now and after each change. */
    private static void bind(ElfField field, DataElement element, Function<Object, String> show) {
        Runnable update = () -> field.setText(element.getContent() == null ? "" : show.apply(element.getContent()));
        element.addChangeListener(update);
        update.run();
    }
}
