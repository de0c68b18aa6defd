// Stand-in for the host framework's notification that the server sends during a final action.
package so.kernel.core.events;

import so.kernel.core.KernelEvent;

public class NotifyEvent extends KernelEvent {
    public NotifyEvent(Object source, int id) {
        super(source, id);
    }
}
