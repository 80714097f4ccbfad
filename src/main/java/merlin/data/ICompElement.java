package merlin.data;

import java.util.Set;

/**
 * An element whose properties can be read and edited by property type, as a property sheet does.
 */
public interface ICompElement {
    /** getProperty's answer for a property the element lacks. */
    Object NOT_SUPPORTED = new Object();

    Set<Object> getPropTypes(int options);

    <T> void setProperty(Object property, T value);

    /**
     * Gives NOT_SUPPORTED, not null, for an unknown property, so null stays a valid value.
     */
    Object getProperty(Object property);
}
