// Stand-in for the host framework's answer of a server call: its result, or what it threw.
package so.kernel.core;

public class TransactionEvent {
    private final DataSet result;
    private final Exception exception;

    public TransactionEvent(DataSet result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public DataSet getResult() {
        return result;
    }

    public DataSet getCurrentDataSet() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
