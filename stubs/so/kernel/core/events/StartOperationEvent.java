// Stand-in for the host framework's request to open an operation of a document class.
package so.kernel.core.events;

import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

public class StartOperationEvent extends KernelEvent {
    private final String documentClass;
    private final String operation;
    private final DataSet keys;

    public StartOperationEvent(Object source, String documentClass, String operation, DataSet keys) {
        super(source, KernelEventConstants.START_OPERATION);
        this.documentClass = documentClass;
        this.operation = operation;
        this.keys = keys;
    }

    public StartOperationEvent(Object source, String documentClass, String operation) {
        this(source, documentClass, operation, null);
    }

    public String getDocumentClass() {
        return documentClass;
    }

    public String getOperation() {
        return operation;
    }

    public DataSet getKeys() {
        return keys;
    }
}
