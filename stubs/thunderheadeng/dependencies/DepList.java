// Stand-in for the maker's shared library (thunderheadeng.dependencies), which no registry serves:
// only the members this project calls.
package thunderheadeng.dependencies;

import java.util.ArrayList;

/**
 * The objects something depends on.
 */
public class DepList extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;
}
