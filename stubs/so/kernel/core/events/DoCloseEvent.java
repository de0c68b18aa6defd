// Stand-in for the host framework's request to close a document's window.
package so.kernel.core.events;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

public class DoCloseEvent extends KernelEvent {
    public DoCloseEvent(Document document) {
        super(document, KernelEventConstants.DO_CLOSE);
    }

    public Document getDocument() {
        return (Document) getSource();
    }
}
