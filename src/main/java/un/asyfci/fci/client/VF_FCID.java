package un.asyfci.fci.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

/**
 * Form for the "Degroupage Integration" operation, with a single page.
 */
public class VF_FCID extends VisualForm {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new VF_FCID object.
     */
    public VF_FCID() {
        super();
        setName(lng("Degroupage Integration"));
    }

    public void initializePages() {
        addPage(new VP_FCID());
    }

    /**
     * Returns false; the form holds one page.
     */
    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyfci", property);
    }
}
