// Stand-in for the maker's shared library (thunderheadeng.dependencies), which no registry serves:
// only the members this project calls.
package thunderheadeng.dependencies;

/**
 * An object that depends directly on others in its model T.
 */
public interface IDirectDependent<T> {
    /** Adds what this object depends on now. */
    void takeDepSnapshot(DepList deps);

    /** Puts replacement wherever this object depends on old. */
    void replaceDependency(T md, Object old, Object replacement);
}
