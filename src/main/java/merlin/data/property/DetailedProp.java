package merlin.data.property;

import java.util.function.BiFunction;
import java.util.function.Function;

import javax.swing.JComponent;

import merlin.data.MerlinData;

import thunderheadeng.util.IPropertySet;

/**
 * A Prop with what the user sees of it. It has no group.
 */
public class DetailedProp<T> extends IPropertySet.Prop<T> implements INamedProp {
    private final String d_name;
    private final BiFunction<MerlinData, Boolean, JComponent> d_editorSupplier;
    private final Function<T, T> d_cloner;
    private final Function<T, String> d_formatter;

    public DetailedProp(String key, String name, String description, T defaultValue,
            Function<T, T> cloner, Function<T, String> formatter) {
        // No editor is given, so getValEditorSupplier returns null.
        this(key, name, description, defaultValue, null, cloner, formatter);
    }

    /**
     * @param description Describes the property to the user; this library does not show it.
     * @param formatter Shows a value; null when values are not shown.
     */
    public DetailedProp(String key, String name, String description, T defaultValue,
            BiFunction<MerlinData, Boolean, JComponent> editorSupplier,
            Function<T, T> cloner, Function<T, String> formatter) {
        super(key, defaultValue);
        d_name = name;
        d_editorSupplier = editorSupplier;
        d_cloner = cloner;
        d_formatter = formatter;
    }

    @Override public String getDisplayName() { return d_name; }

    /**
     * An empty string, not null, means no group. Subclasses override it, as SpeedProp does.
     */
    @Override public String getGroupDisplayName() { return ""; }

    @Override public BiFunction<MerlinData, Boolean, JComponent> getValEditorSupplier() { return d_editorSupplier; }

    @SuppressWarnings("unchecked")
    @Override public Object cloneValue(Object value) {
        // The cloner decides how deep the copy goes. For v -> v the copy shares the value.
        return d_cloner.apply((T)value);
    }

    @SuppressWarnings("unchecked")
    @Override public String formatValue(Object value) {
        // Gives null when there is no formatter or the value is null. The formatter is never
        // passed null.
        return (d_formatter == null || value == null) ? null : d_formatter.apply((T)value);
    }
}
