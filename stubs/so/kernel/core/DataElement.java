// Stand-in for the host framework's data element: a value whose changes reach the fields bound to it.
package so.kernel.core;

import java.util.ArrayList;
import java.util.List;

public class DataElement {
    private Object content;
    private final List<Runnable> listeners = new ArrayList<>();

    public Object getContent() {
        return content;
    }

    public String getString(String def) {
        return content == null ? def : content.toString();
    }

    public int getInt(int def) {
        if (content instanceof Number) {
            return ((Number) content).intValue();
        }
        try {
            return Integer.parseInt(getString(""));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean tryToSetContent(Object value) {
        content = value;
        listeners.forEach(Runnable::run);
        return true;
    }

    /** Runs the listener after each change of the content. */
    public void addChangeListener(Runnable listener) {
        listeners.add(listener);
    }
}
