// Stand-in for the maker's shared library (thunderheadeng.util), which no registry serves:
// only the members this project calls.
package thunderheadeng.util;

import java.util.Objects;

/**
 * A pair whose equality ignores the order of its two items.
 */
public final class UnorderedPair<A, B> {
    private final A d_first;
    private final B d_second;

    public UnorderedPair(A first, B second) {
        d_first = first;
        d_second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UnorderedPair)) {
            return false;
        }
        UnorderedPair<?, ?> other = (UnorderedPair<?, ?>)obj;
        return (Objects.equals(d_first, other.d_first) && Objects.equals(d_second, other.d_second))
            || (Objects.equals(d_first, other.d_second) && Objects.equals(d_second, other.d_first));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(d_first) + Objects.hashCode(d_second);
    }
}
