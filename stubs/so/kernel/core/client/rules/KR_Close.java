// Stand-in for the host framework's rule that closes the document of the event.
package so.kernel.core.client.rules;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;

public class KR_Close extends Rule {
    private static final KR_Close SHARED = new KR_Close();

    public static KR_Close sharedInstance() {
        return SHARED;
    }

    @Override
    protected void apply(KernelEvent event) {
        Document document = (Document) event.getSource();
        document.fire(new DoCloseEvent(document));
    }
}
