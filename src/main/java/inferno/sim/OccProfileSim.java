package inferno.sim;

import java.util.Map;

import merlin.data.egress.agents.OccProfile;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.IPropertySet;

/**
 * The simulator's side of the occupant profile.
 */
public class OccProfileSim {

    /** A profile prop as the simulator holds it for an occupant. */
    public interface IOccProp<T> {
        /** Whether a running occupant's value may be changed. */
        boolean canApply();
    }

    /**
     * Takes the key and default of the profile prop, so PROP_TYPES_MAP is keyed by the profile
     * prop's own key. canApply is fixed at construction.
     */
    private static class OccProp<T> extends IPropertySet.Prop<T> implements IOccProp<T> {
        private final boolean d_canApply;

        OccProp(IPropertySet.Prop<T> profileProp, boolean canApply) {
            super(profileProp.key, profileProp.defaultValue);
            d_canApply = canApply;
        }

        @Override public boolean canApply() { return d_canApply; }
    }

    /**
     * Must stay public static and be declared above PROP_TYPES_MAP. Static fields are set in
     * order, so a later prop would still be null when gathered.
     */
    public static final IPropertySet.Prop<UnitDouble> SPEED = new OccProp<>(OccProfile.SPEED, true);

    /** The sim props by the key of their profile prop. */
    public static final Map<Object, IPropertySet.Prop<?>> PROP_TYPES_MAP =
            IPropertySet.getKeyToPropMap(IPropertySet.getAllDeclaredPublicStaticProps(OccProfileSim.class));
}
