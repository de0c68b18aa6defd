package un.asyfci.fci.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

/**
 * Form for the "Full Cargo Integration" operation, with a single page.
 */
public class VF_FCI extends VisualForm {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new VF_FCI object.
     */
    public VF_FCI() {
        super();
        setName(lng("Full Cargo Integration"));
    }

    public void initializePages() {
        addPage(new VP_FCI());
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
