// Stand-in for the host framework's event that follows the server's final action.
package so.kernel.core.events;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.TransactionEvent;

public class OperationDoneEvent extends KernelEvent {
    private final TransactionEvent serverEvent;

    public OperationDoneEvent(Document document, TransactionEvent serverEvent) {
        super(document, KernelEventConstants.OPERATION_DONE);
        this.serverEvent = serverEvent;
    }

    public TransactionEvent getServerEvent() {
        return serverEvent;
    }

    public Document getDocument() {
        return (Document) getSource();
    }

    /** The final action is the started operation's own. */
    public Document.Operation getFinalAction() {
        return getDocument().getStartedOperation();
    }

    public String getStartOperation() {
        return getFinalAction().getName();
    }
}
