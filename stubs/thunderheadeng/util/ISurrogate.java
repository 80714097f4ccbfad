// Stand-in for the maker's shared library (thunderheadeng.util), which no registry serves:
// only the members this project calls.
package thunderheadeng.util;

/**
 * Undo support: an object hands out a snapshot of its state and can be restored from it.
 */
public interface ISurrogate {
    Object getRestoreObj();

    void restoreFrom(Object obj);

    /** True when this object's state equals the given object's (such as a snapshot). */
    boolean surrogateEquals(Object comparable);
}
