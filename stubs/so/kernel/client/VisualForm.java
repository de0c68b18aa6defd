// Stand-in for the host framework's form: a panel of pages, hidden when it is not the started one.
package so.kernel.client;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import un.adtcommons.client.visual.AWVisualTemplate;

public abstract class VisualForm extends JPanel {
    private static final long serialVersionUID = 1L;
    private final List<AWVisualTemplate> pages = new ArrayList<>();

    public abstract void initializePages();

    public void addPage(AWVisualTemplate page) {
        pages.add(page);
        add(page);
    }

    public AWVisualTemplate getVisualPageAt(int index) {
        return pages.get(index);
    }

    public List<AWVisualTemplate> getPages() {
        return pages;
    }

    public void setFormVisible(boolean visible) {
        setVisible(visible);
    }
}
