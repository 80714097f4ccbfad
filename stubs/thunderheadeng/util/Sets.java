// Stand-in for the maker's shared library (thunderheadeng.util), which no registry serves:
// only the members this project calls.
package thunderheadeng.util;

import java.util.Arrays;
import java.util.LinkedHashSet;

public final class Sets {
    private Sets() { }

    /** The items in array order. */
    public static LinkedHashSet<Object> fromArrayLHS(Object[] items) {
        return appendLHS(new LinkedHashSet<>(), items);
    }

    /** The set, with the items appended. */
    public static LinkedHashSet<Object> appendLHS(LinkedHashSet<Object> set, Object[] items) {
        set.addAll(Arrays.asList(items));
        return set;
    }
}
