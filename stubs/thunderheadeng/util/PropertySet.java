// Stand-in for the maker's shared library (thunderheadeng.util), which no registry serves:
// only the members this project calls.
package thunderheadeng.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

/**
 * Property values stored by prop key, so two Props with one key reach one entry. A prop with no
 * entry reads as its default.
 */
public class PropertySet implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private HashMap<Object, Object> d_values = new HashMap<>();

    /** The stored value when the key is present, even a stored null; else the prop's default. */
    @SuppressWarnings("unchecked")
    public <T> T get(IPropertySet.Prop<T> prop) {
        return d_values.containsKey(prop.key) ? (T)d_values.get(prop.key) : prop.defaultValue;
    }

    public <T> void set(IPropertySet.Prop<T> prop, T value) {
        d_values.put(prop.key, value);
    }

    /** Removes the entry when the value equals the prop's default, else stores it. */
    public <T> void setIfNotDefault(IPropertySet.Prop<T> prop, T value) {
        if (Objects.equals(value, prop.defaultValue)) {
            remove(prop);
        } else {
            set(prop, value);
        }
    }

    public void remove(IPropertySet.Prop<?> prop) {
        d_values.remove(prop.key);
    }

    /** The keys that have a stored entry. */
    public Set<Object> keys() {
        return d_values.keySet();
    }

    /** True when each listed prop's value equals the other set's. */
    public boolean compare(PropertySet other, IPropertySet.Prop<?>[] props) {
        for (IPropertySet.Prop<?> prop : props) {
            if (!Objects.equals(get(prop), other.get(prop))) {
                return false;
            }
        }
        return true;
    }

    /** A copy of the entries; the values themselves are shared. */
    @SuppressWarnings("unchecked")
    @Override
    public PropertySet clone() {
        try {
            PropertySet copy = (PropertySet)super.clone();
            copy.d_values = (HashMap<Object, Object>)d_values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
