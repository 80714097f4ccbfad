package merlin.util;

import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiFunction;
import java.util.function.Function;

import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.PropertySet;

public final class MerlinUtil {
    private MerlinUtil() { }

    /** The tags sorted and joined; longer than maxLen, cut at maxLen and ended with "...". */
    public static String formatTags(Set<String> tags, String separator, int maxLen) {
        // Sorts in natural order, so the text does not depend on set order: {"b", "a"} with "; "
        // gives "a; b". A null tag throws.
        String text = String.join(separator, new TreeSet<>(tags));
        // maxLen counts the text before "...", so the result can be maxLen + 3 long. With 26
        // characters and maxLen 25, it keeps 25 and adds "...".
        return text.length() > maxLen ? text.substring(0, maxLen) + "..." : text;
    }

    /**
     * A new set with each stored entry of props; keyToProp gives the prop of a stored key and
     * cloneValue the value to store for it.
     */
    @SuppressWarnings("unchecked")
    public static PropertySet clone(PropertySet props, Function<Object, IPropertySet.Prop<?>> keyToProp,
            BiFunction<IPropertySet.Prop<?>, Object, Object> cloneValue) {
        PropertySet copy = new PropertySet();
        for (Object key : props.keys()) {
            // Values are read by prop, not by key, so keyToProp must map every stored key to its
            // prop.
            IPropertySet.Prop<Object> prop = (IPropertySet.Prop<Object>)keyToProp.apply(key);
            copy.set(prop, cloneValue.apply(prop, props.get(prop)));
        }
        return copy;
    }
}
