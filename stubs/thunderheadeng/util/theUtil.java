// Stand-in for the maker's shared library (thunderheadeng.util), which no registry serves:
// only the members this project calls.
package thunderheadeng.util;

import java.util.HashSet;

public final class theUtil {
    private theUtil() { }

    /**
     * Compares two values; cyclic surrogates are compared through cyclicEquals, and a pair already
     * under comparison counts as equal, which ends a cycle.
     */
    public static boolean equal(Object a, Object b, HashSet<UnorderedPair<Object, Object>> comparedSet) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof ICyclicSurrogate) {
            if (!comparedSet.add(new UnorderedPair<>(a, b))) {
                return true;
            }
            return ((ICyclicSurrogate)a).cyclicEquals(b, comparedSet);
        }
        return a.equals(b);
    }
}
