// Stand-in for the host framework's document: a data set with its operations, actions, rules and
// server calls. The server is the class server.DS_X beside the document class D_X.
package so.kernel.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import so.kernel.core.events.NotifyEvent;

public class Document extends DataSet {
    /** An operation or final action of the document. */
    public record Operation(String name) {
        public String getName() {
            return name;
        }
    }

    /** What the host calls on the document's server. */
    public interface Server {
        DataSet middleEvent(int id, DataSet source) throws Exception;

        DataSet finalAction(String name, DataSet document, Consumer<NotifyEvent> notifier) throws Exception;
    }

    private final Map<Integer, List<Rule>> rules = new HashMap<>();
    private final List<String> operations = new ArrayList<>();
    private final Map<String, Integer> actions = new LinkedHashMap<>();
    private Operation startedOperation;
    private Server server;

    protected void addOperation(String name) {
        operations.add(name);
    }

    /** A user action, which fires the event. */
    protected void addAction(String name, int event) {
        actions.put(name, event);
    }

    public List<String> getOperations() {
        return operations;
    }

    public Map<String, Integer> getActions() {
        return actions;
    }

    public void start(String operation) {
        startedOperation = new Operation(operation);
    }

    public Operation getStartedOperation() {
        return startedOperation;
    }

    public void addRule(Rule rule, int id) {
        rules.computeIfAbsent(id, k -> new ArrayList<>()).add(rule);
    }

    public void addRule(Rule rule, KernelEvent event) {
        addRule(rule, event.getID());
    }

    /** Applies the rules of the event's id in the order they were added, until one consumes it. */
    public void fire(KernelEvent event) {
        for (Rule rule : new ArrayList<>(rules.getOrDefault(event.getID(), List.of()))) {
            if (event.isConsumed()) {
                return;
            }
            rule.apply(event);
        }
    }

    public TransactionEvent applyMiddleEvent(int id, DataSet source) {
        return call(() -> server().middleEvent(id, source));
    }

    /** Runs the final action of the started operation on the server. */
    public TransactionEvent applyFinalAction(Consumer<NotifyEvent> notifier) {
        return call(() -> server().finalAction(startedOperation.getName(), this, notifier));
    }

    private static TransactionEvent call(Callable<DataSet> call) {
        try {
            return new TransactionEvent(call.call(), null);
        } catch (Exception e) {
            return new TransactionEvent(null, e);
        }
    }

    private Server server() throws ReflectiveOperationException {
        if (server == null) {
            Class<?> type = getClass();
            server = (Server) Class.forName(type.getPackageName() + ".server.DS_" + type.getSimpleName().substring(2))
                    .getConstructor().newInstance();
        }
        return server;
    }
}
