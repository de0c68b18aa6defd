// Stand-in for the host framework's data set: named data elements and nested data sets.
package so.kernel.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataSet {
    private final Map<String, DataElement> elements = new LinkedHashMap<>();
    private final Map<String, DataSet> sets = new LinkedHashMap<>();

    /** The nested data set of that name, or null when there is none. */
    public DataSet ds(String name) {
        return sets.get(name);
    }

    /** The data element of that name, or null when there is none. */
    public DataElement de(String name) {
        return elements.get(name);
    }

    /** Adds the data element, or returns the one already there. */
    public DataElement add(String name) {
        return elements.computeIfAbsent(name, n -> new DataElement());
    }

    /** Adds the nested data set, or returns the one already there, with the given elements. */
    public DataSet addSet(String name, String... elementNames) {
        DataSet set = sets.computeIfAbsent(name, n -> new DataSet());
        for (String element : elementNames) {
            set.add(element);
        }
        return set;
    }

    /** Copies the contents of the elements and nested sets that both sets hold under one name. */
    public void copyFrom(DataSet other) {
        if (other == null) {
            return;
        }
        elements.forEach((name, element) -> {
            if (other.de(name) != null) {
                element.tryToSetContent(other.de(name).getContent());
            }
        });
        sets.forEach((name, set) -> set.copyFrom(other.ds(name)));
    }

    @Override
    public String toString() {
        Map<String, Object> all = new LinkedHashMap<>();
        elements.forEach((name, element) -> all.put(name, element.getContent()));
        all.putAll(sets);
        return all.toString();
    }
}
