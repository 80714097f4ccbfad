package merlin.data.property;

import java.util.function.BiFunction;

import javax.swing.JComponent;

import merlin.data.MerlinData;

/**
 * A property as the user sees it: its names, its editor, and how its values are cloned and shown.
 */
public interface INamedProp {
    /**
     * The name shown to the user, for example Speed in "Change <Speed>".
     */
    String getDisplayName();

    /** The group the property is shown in; empty when it has none. */
    String getGroupDisplayName();

    /** Makes the value's editor from the model and whether it is edited inline; null when there is none. */
    BiFunction<MerlinData, Boolean, JComponent> getValEditorSupplier();

    /**
     * The value a copy stores. It may be the same object.
     */
    Object cloneValue(Object value);

    /** The value as shown, or null. */
    String formatValue(Object value);
}
