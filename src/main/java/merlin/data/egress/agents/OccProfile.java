package merlin.data.egress.agents;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.measure.unit.SI;
import javax.swing.JTextField;

import merlin.Intl;
import merlin.data.MerlinData;
import merlin.data.NamedMerlinObj;
import merlin.data.egress.SimError;
import merlin.data.property.DetailedProp;
import merlin.gui.guiUtil;

import thunderheadeng.dependencies.DepList;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.IPropertySet;

/**
 * The properties of an occupant profile.
 */
public class OccProfile {

    /**
     * A profile prop whose values are checked against the model. A value that is itself a model
     * object is a dependency; other values depend on nothing.
     */
    public interface IProfileProp {
        /**
         * Adds zero or more errors, each carrying source as its object.
         */
        void getValueErrors(MerlinData md, Object source, Object value, Consumer<? super SimError> errors);

        /**
         * Only model objects count as dependencies. A UnitDouble or any other value adds nothing.
         */
        default void takeValueDepSnapshot(Object value, DepList deps) {
            if (value instanceof NamedMerlinObj) {
                deps.add(value);
            }
        }

        /** The value with replacement in the place of old. */
        default Object replaceValueDependency(MerlinData md, Object value, Object old, Object replacement) {
            // Compared by identity, so an equal but distinct object is kept.
            return (value instanceof NamedMerlinObj && value == old) ? replacement : value;
        }
    }

    /** The occupant's walking speed, which must be above 0. */
    private static class SpeedProp extends DetailedProp<UnitDouble> implements IProfileProp {
        SpeedProp() {
            // The cloner returns the same value, so clones share one UnitDouble. The formatter
            // shows two decimals, so the default reads "1.19 m/s".
            super("OccProfile.SPEED",
                    Intl.intl("Speed"),
                    Intl.intl("The occupant's unimpeded walking speed."),
                    new UnitDouble(1.19, SI.METERS_PER_SECOND),
                    (md, inline) -> new JTextField(),
                    v -> v,
                    v -> guiUtil.format(v, 2));
        }

        /**
         * Overrides the empty group of DetailedProp.
         */
        @Override public String getGroupDisplayName() { return Intl.intl("Movement"); }

        @Override
        public void getValueErrors(MerlinData md, Object source, Object value, Consumer<? super SimError> errors) {
            // Null, a non-UnitDouble, NaN, zero and negative speeds each give one critical error.
            // For example, 0 fails and 0.5 passes.
            if (!(value instanceof UnitDouble && ((UnitDouble)value).getValue() > 0)) {
                errors.accept(
                        new SimError(
                                SimError.Level.CRITICAL,
                                Intl.intl("The speed must be greater than 0."),
                                Intl.intl("Specify a speed greater than 0."),
                                source));
            }
        }
    }

    public static final DetailedProp<UnitDouble> SPEED = new SpeedProp();

    /** All Prop members declared in this class. */
    public static final List<IPropertySet.Prop<?>> ALL_PROPS =
            IPropertySet.getAllDeclaredPublicStaticProps(OccProfile.class);

    /**
     * Must follow ALL_PROPS, and both must follow SPEED, because static fields are set in
     * declaration order.
     */
    public static final Map<Object, IPropertySet.Prop<?>> ALL_PROPS_MAP = IPropertySet.getKeyToPropMap(ALL_PROPS);
}
