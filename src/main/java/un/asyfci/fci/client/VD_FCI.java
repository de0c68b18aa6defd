/*
 * A visual document that adds three forms and leaves visible only the one whose name matches the
 * started operation. It also hides the verify menu item and the toolbar button. On server
 * notification 1032, it advances the progress bar on the first page of the selected form. Each
 * page keeps its own count, and that count is turned into a percentage of a total. The total is
 * read from GEN2/TOT/PRG for VF_FCID and from GEN/TOT/PRG for the other two forms.
 */
package un.asyfci.fci.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;
import so.kernel.client.Zoomable;
import so.kernel.core.events.NotifyEvent;

import un.adtcommons.client.visual.KVisualDocument;

public class VD_FCI extends KVisualDocument implements Zoomable {
    private static final long serialVersionUID = 1L;

    public VD_FCI() {
        super();
        setTitle(lng("F.C.I."));
    }

    /**
     * Every form is added, and each is then hidden unless its operation name matches. An operation
     * name that matches none of the three leaves all three forms hidden.
     */
    public void initializeForms() {
        VisualForm vf;
        String operationName;

        operationName = super.getDocument().getStartedOperation().getName();

        vf = new VF_FCI();
        addForm(vf);

        if (!"Full Cargo Integration".equals(operationName)) {
            vf.setFormVisible(false);
        }

        vf = new VF_FCID();
        addForm(vf);

        if (!"Degroupage Integration".equals(operationName)) {
            vf.setFormVisible(false);
        }

        vf = new VF_FCIColoader();
        addForm(vf);

        if (!"Coloader Integration".equals(operationName)) {
            vf.setFormVisible(false);
        }
    }

    protected void initRules() {
        menuItemVerify.setVisible(false);
        toolBarVerifyButton.setVisible(false);
    }

    @Override
    protected void notificationFromServer(NotifyEvent event) {
        // The superclass handles the event first; the progress update below adds to that handling.
        super.notificationFromServer(event);

        VP_FCI vp;

        // Aggiorna la barra di avanzamento della pagina del form selezionato
        if (VF_FCID.class.isInstance(super.getSelectedForm())) {
            VP_FCID vp2 = (VP_FCID) super.getSelectedForm().getVisualPageAt(0);

            if (event.getID() == 1032) {
                // A zero count means this is the first notification, so the hidden bar is shown
                // before it is filled.
                if (vp2.getProgress() == 0) {
                    vp2.getProgressBar().setVisible(true);
                }

                // 1000 is passed to getInt as the fallback total.
                int totProgress = getDocument().ds("GEN2").ds("TOT").de("PRG").getInt(1000);
                vp2.setProgress(vp2.getProgress() + 1);

                // Casting to double avoids integer division. For example, a total of 3 with a
                // count of 2 gives 66.67, which is truncated to 66 for both the label and the bar.
                // The count is not capped, so k can go above 100.
                double k = (((double) vp2.getProgress() / totProgress) * 100);
                vp2.getProgressBar().setString("" + (int) k + "%");
                vp2.getProgressBar().setValue((int) k);
            }
        } else if (VF_FCI.class.isInstance(super.getSelectedForm())) {
            // This branch takes the page from the form at index 0 instead of the selected form.
            // VF_FCI is the first form added, so index 0 is that form.
            vp = (VP_FCI) getVisualFormAt(0).getVisualPageAt(0);

            if (event.getID() == 1032) {
                if (vp.getProgress() == 0) {
                    vp.getProgressBar().setVisible(true);
                }

                int totProgress = getDocument().ds("GEN").ds("TOT").de("PRG").getInt(1000);
                vp.setProgress(vp.getProgress() + 1);

                double k = (((double) vp.getProgress() / totProgress) * 100);
                vp.getProgressBar().setString("" + (int) k + "%");
                vp.getProgressBar().setValue((int) k);
            }
        } else if (VF_FCIColoader.class.isInstance(super.getSelectedForm())) {
            VP_FCIColoader vp2 = (VP_FCIColoader) getSelectedForm().getVisualPageAt(0);

            if (event.getID() == 1032) {
                // This branch decides on bar visibility instead of a zero count, which gives the
                // same result for a bar that starts hidden.
                if (!vp2.getProgressBar().isVisible()) {
                    vp2.getProgressBar().setVisible(true);
                }

                int totProgress = getDocument().ds("GEN").ds("TOT").de("PRG").getInt(1000);
                vp2.setProgress(vp2.getProgress() + 1);

                double k = (((double) vp2.getProgress() / totProgress) * 100);
                vp2.getProgressBar().setString("" + (int) k + "%");
                vp2.getProgressBar().setValue((int) k);
            }
        }
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyfci", property);
    }
}
