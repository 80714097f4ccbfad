// Stand-in for the maker's shared library (thunderheadeng.util), which no registry serves:
// only the members this project calls.
package thunderheadeng.util;

import java.util.HashSet;

/**
 * A surrogate whose comparison may meet cycles: the pairs already under comparison are kept in
 * comparedSet.
 */
public interface ICyclicSurrogate extends ISurrogate {
    boolean cyclicEquals(Object comparable, HashSet<UnorderedPair<Object, Object>> comparedSet);

    @Override
    default boolean surrogateEquals(Object comparable) {
        return cyclicEquals(comparable, new HashSet<>());
    }
}
