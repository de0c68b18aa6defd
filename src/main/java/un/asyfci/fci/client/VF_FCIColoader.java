/*
 * A form titled with the localized "Coloader Integration", holding a single VP_FCIColoader page.
 */
package un.asyfci.fci.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_FCIColoader extends VisualForm {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new VF_FCIColoader object.
     */
    public VF_FCIColoader() {
        super();
        setName(lng("Coloader Integration"));
    }

    public void initializePages() {
        addPage(new VP_FCIColoader());
    }

    /**
     * Returning false means the tabbed pane is not forced to show for this one-page form.
     */
    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyfci", property);
    }
}
