// Stand-in for the maker's shared library (thunderheadeng.util), which no registry serves:
// only the members this project calls.
package thunderheadeng.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A set of typed properties, each named by a Prop.
 */
public interface IPropertySet {

    /**
     * A property: its key (what a PropertySet stores the value under) and its default value.
     */
    public static class Prop<T> {
        public final Object key;
        public final T defaultValue;

        public Prop(Object key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }
    }

    /**
     * The values of the class's own public static fields that are Props, in declaration order.
     */
    public static List<Prop<?>> getAllDeclaredPublicStaticProps(Class<?> cls) {
        List<Prop<?>> props = new ArrayList<>();
        for (Field field : cls.getDeclaredFields()) {
            int mods = field.getModifiers();
            if (!Modifier.isPublic(mods) || !Modifier.isStatic(mods)) {
                continue;
            }
            try {
                Object value = field.get(null);
                if (value instanceof Prop) {
                    props.add((Prop<?>)value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return props;
    }

    /**
     * Maps each prop's key to the prop.
     */
    public static Map<Object, Prop<?>> getKeyToPropMap(Collection<Prop<?>> props) {
        Map<Object, Prop<?>> map = new LinkedHashMap<>();
        for (Prop<?> prop : props) {
            map.put(prop.key, prop);
        }
        return map;
    }
}
