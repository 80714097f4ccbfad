/*
 * Describes a scripted behavior action that sends an occupant toward another occupant picked by
 * tags, tag logic and distance preference. Further settings are the tracking mode, the arrival
 * radius, and what to do when no match exists or the target becomes unreachable. Each setting is a
 * DetailedProp with its own label, description, default and formatter, and all of them live in one
 * private PropertySet reached through get and set. ALL_PROPS and ALL_PROPS_MAP are collected from
 * the public static props declared here and drive cloning and PROP_TYPES. The display name is
 * derived from the tags, and getDestination returns one shared Destination object.
 */
package merlin.data.egress.scripting;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import merlin.Intl;
import merlin.data.NamedMerlinObj;
import merlin.data.egress.geom.IEgressComp;
import merlin.data.property.DetailedProp;
import merlin.data.property.INamedProp;
import merlin.gui.TagsEditor;
import merlin.gui.guiUtil;
import merlin.util.ILabeledEnum;
import merlin.util.MerlinUtil;

import org.jscience.physics.units.SI;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.PropertySet;
import thunderheadeng.util.Sets;

/**
 * A behavior action that attempts to bring an occupant to another occupant that matches specified criteria.
 */
public class GotoOcc extends NamedMerlinObj implements IBehaviorAction, IDestinationAction {
    static final long serialVersionUID = 1L;
    
    /** Logic for combining tags. */
    public enum TagLogic implements ILabeledEnum {
        /**
         * Each constant's formatter joins the tags with its own connective; getName shows that
         * text.
         */
        ALL(Intl.intl("All"), 
                Intl.intl("The destination occupant must have all the specified tags."), 
                (tags) -> MerlinUtil.formatTags(tags, Intl.intl(" and "), 25)),
        ANY(Intl.intl("Any"),
                Intl.intl("The destination occupant must have any of the specified tags."), 
                (tags) -> MerlinUtil.formatTags(tags, Intl.intl(" or "), 25));
        
        public final String name;
        public final String desc;
        public final Function<Set<String>, String> formatTags;
        
        private TagLogic(String name, String desc, Function<Set<String>, String> formatTags) {
            this.name = name;
            this.desc = desc;
            this.formatTags = formatTags;
        }
        
        @Override public String getDescription() { return desc; }
        @Override public String getName() { return name; }
    }
    
    /** Preferences for which occupant to choose if there are multiple linked occupants. */
    public enum DistancePref implements ILabeledEnum {
        /**
         * RANDOM is labelled "None" in the interface, meaning no distance preference.
         */
        RANDOM(Intl.intl("None"),
                Intl.intl("The occupant has no distance preference. A destination occupant is chosen at random from those available.")),
        NEAREST(Intl.intl("Nearest"),
                Intl.intl("The nearest available occupant is chosen."));
        
        public final String desc;
        public final String name;
        
        private DistancePref(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }
        
        @Override public String getDescription() { return desc; }
        @Override public String getName() { return name; }
    }
    
    /**
     * How the target's position is followed: only INITIAL_LOC fixes the point once at the start,
     * while the other two keep seeking the moving occupant.
     */
    public enum Tracking implements ILabeledEnum {
        DYNAMIC_ONCE(Intl.intl("Go to occupant"),
                Intl.intl("The source occupant seeks the destination occupant until they are within the arrival\nradius and have a clear line-of-sight.")),
        DYNAMIC_CONTINUOUS(Intl.intl("Follow occupant"),
                Intl.intl("The source occupant seeks and follows the destination occupant as long as the\ndestination occupant is still in the simulation and has the desired tags.")),
        INITIAL_LOC(Intl.intl("Go to initial location"),
                Intl.intl("The source occupant records the location of the destination occupant when the action\nis started and then seeks that point until they are within the arrival radius and\nhave a clear line-of-sight to the point.\nNOTE: The destination occupant may not still be at the point when the source occupant\narrives."));
        
        public final String desc;
        public final String name;
        
        private Tracking(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }
        
        @Override public String getDescription() { return desc; }
        @Override public String getName() { return name; }
    }
    
    /** Options on what to do when the target occupant can't be found when the action is started. */
    public enum TargetNotFound implements ILabeledEnum {
        SKIP(Intl.intl("Skip action"),
                Intl.intl("This action is skipped.")),
        WAIT(Intl.intl("Wait"),
                Intl.intl("The source occupant waits until a destination occupant can be found."));
        
        public final String desc;
        public final String name;
        
        private TargetNotFound(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }
        
        @Override public String getDescription() { return desc; }
        @Override public String getName() { return name; }
    }
    
    /** Options on what to do when the target occupant becomes unreachable. */
    public enum TargetUnreachable implements ILabeledEnum {
        SKIP(Intl.intl("Skip action"),
                Intl.intl("This action is skipped.")),
        WAIT(Intl.intl("Wait"),
                Intl.intl("The source occupant waits until their current destination occupant becomes reachable again.")),
        RESTART(Intl.intl("Restart action"),
                Intl.intl("The action is restarted so a new destination occupant can be found."));
        
        public final String desc;
        public final String name;
        
        private TargetUnreachable(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }
        
        @Override public String getDescription() { return desc; }
        @Override public String getName() { return name; }
    }
    
    /** Tags used to find a destination occupant, edited with a TagsEditor. */
    public static final DetailedProp<Set<String>> PROP_TAGS = 
            new DetailedProp<>(
                    "GotoOcc.TAGS ",
                    Intl.intl("Tags"),
                    Intl.intl("Defines the tags used to find a destination occupant."),
                    Collections.emptySet(),
                    (md, inline) -> new TagsEditor(true),
                    v -> v,
                    null);
    /**
     * Like the remaining props, the edited value is the enum constant itself and its display text
     * is the constant's label.
     */
    public static final DetailedProp<TagLogic> PROP_TAG_LOGIC = 
            new DetailedProp<>(
                    "GotoOcc.TAG_LOGIC ",
                    Intl.intl("Tag Logic"),
                    Intl.intl("Defines how the tags are combined in order to find a destination occupant."),
                    TagLogic.ALL,
                    (v) -> v,
                    (logic) -> logic.name);
    public static final DetailedProp<DistancePref> PROP_DIST_PREF = 
            new DetailedProp<>(
                    "GotoOcc.DIST_PREF",
                    Intl.intl("Distance Preference"),
                    Intl.intl("Defines the occupant's preference for a destination occupant based on the distance\nto the occupant."),
                    DistancePref.RANDOM,
                    (v) -> v,
                    (v) -> v.name);
    public static final DetailedProp<Tracking> PROP_TRACKING =
            new DetailedProp<>(
                    "GotoOcc.TRACKING", 
                    Intl.intl("Tracking"),
                    Intl.intl("Defines how the source occupant will track the destination occupant."),
                    Tracking.DYNAMIC_ONCE,
                    (v) -> v,
                    (v) -> v.name);
    /**
     * The default radius is 1.0 metre, and the value is formatted for display through
     * guiUtil.format with an argument of 0.
     */
    public static final DetailedProp<UnitDouble> PROP_ARRIVAL_RADIUS = 
            new DetailedProp<>(
                "GotoOcc.ARRIVAL_RADIUS", 
                Intl.intl("Arrival Radius"),
                Intl.intl("The distance to the destination occupant at which the source occupant\ndecides they have reached the destination."), 
                new UnitDouble(1.0, SI.METER),
                (v) -> v,
                (v) -> guiUtil.format(v, 0));
    public static final DetailedProp<TargetNotFound> PROP_NO_OCCUPANTS = 
            new DetailedProp<>(
                "GotoOcc.PROP_NO_OCCUPANTS",
                Intl.intl("No available occupants"),
                Intl.intl("Defines what to do if there are no occupants matching the tag\ncriteria when the action is started."),
                TargetNotFound.SKIP,
                (v) -> v,
                (v) -> v.name);
    public static final DetailedProp<TargetUnreachable> PROP_UNREACHABLE = 
            new DetailedProp<>(
                "GotoOcc.PROP_UNREACHABLE",
                Intl.intl("Destination unreachable"),
                Intl.intl("Defines what to do if the current destination occupant becomes unreachable,\nsuch as if all paths to the destination become blocked."),
                TargetUnreachable.SKIP,
                (v) -> v,
                (v) -> v.name);
    
    /**
     * Every public static prop declared in this class, found without listing them by hand, so a
     * new DetailedProp is picked up automatically.
     */
    private static final Collection<IPropertySet.Prop<?>> ALL_PROPS = 
            IPropertySet.getAllDeclaredPublicStaticProps(GotoOcc.class);
    /**
     * Lets clone find the prop for each stored key, so the matching cloneValue is applied to its
     * value.
     */
    private static final Map<Object, IPropertySet.Prop<?>> ALL_PROPS_MAP = 
            IPropertySet.getKeyToPropMap(ALL_PROPS);
    
    /** All object-specific property types supported. */
    public static final Set<Object> PROP_TYPES = 
            Sets.appendLHS(
                    new LinkedHashSet<Object>(ALL_PROPS),
                    new Object[] { NamedMerlinObj.NAME });
    
    /**
     * Holds every setting listed above; entries not yet set are read through get.
     */
    private PropertySet d_props = new PropertySet();
    
    public GotoOcc() {
        // No base name is passed; getName computes the name from the tags instead.
        super(null);
    }
    
    @Override public GotoOcc clone() {
        GotoOcc clone = (GotoOcc)super.clone();
        // Each stored entry is copied through the prop found by its key, and INamedProp props
        // supply their own copy of the value through cloneValue.
        clone.d_props = MerlinUtil.clone(
                d_props, 
                ALL_PROPS_MAP::get, 
                (prop, v) -> (prop instanceof INamedProp ? ((INamedProp)prop).cloneValue(v) : v));
        return clone;
    }
    
    /**
     * The undo snapshot is a clone, so later edits to this object do not reach it.
     */
    @Override public GotoOcc getRestoreObj() {  return clone();  }
    
    @Override public void restoreFrom(Object obj) {
        if (!(obj instanceof GotoOcc)) {
            return;
        }
        
        GotoOcc gotoOcc = (GotoOcc)obj;
        pauseUpdates();
        // The snapshot's property set object is taken over directly rather than copied entry by
        // entry, followed by one change event that names no specific property.
        d_props = gotoOcc.d_props;
        changedEvt();
        resumeUpdates();
    }
    
    @SuppressWarnings("rawtypes")	// comparison
    @Override public boolean surrogateEquals(Object comparable) {
        if (comparable == this) {
            return true;
        }
        
        if (comparable == null || !getClass().equals(comparable.getClass())) {
            return false;
        }
        
        GotoOcc comparableBehavior = (GotoOcc)comparable;        
        // Names are compared first, and getName is built from the tag logic and tags. After that,
        // each listed setting is compared through PropertySet.compare.
        return getName().equals(comparableBehavior.getName()) &&
               d_props.compare(
                       comparableBehavior.d_props,
                       new IPropertySet.Prop[] {
                               PROP_DIST_PREF,
                               PROP_TAG_LOGIC,
                               PROP_TAGS,
                               PROP_NO_OCCUPANTS,
                               PROP_UNREACHABLE,
                               PROP_TRACKING,
                               PROP_ARRIVAL_RADIUS
            });
    }
    
    public <T> T get(IPropertySet.Prop<T> prop) { return d_props.get(prop); }
    public <T> void set(IPropertySet.Prop<T> prop, T value) {
        // Unchanged values return early, so changedEvt fires only for a real change.
        if (Objects.equals(d_props.get(prop), value)) {
            return;
        }
        d_props.setIfNotDefault(prop, value);
        changedEvt(prop);
    }

    @Override public boolean isTerminal() { return false; }
    @Override public boolean mustBeLast() { return false; }
    /**
     * Unlike the tag and profile actions, this one is not immediate.
     */
    @Override public boolean isImmediate() { return false; }
    @Override public String getName() {
        // Example with the untranslated patterns: ALL with tags {a, b} gives "Goto Occ " followed
        // by the tags joined with " and ".
        return String.format(
                Intl.intl("Goto Occ %s"),
                get(PROP_TAG_LOGIC).formatTags.apply(get(PROP_TAGS)));
    }
    /**
     * The name comes from the tags, so renaming is ignored.
     */
    @Override public void setName(String name) { }
    @Override public boolean isSetNameSupported() { return false; }
    @Override public Set<Object> getPropTypes(int options) { return PROP_TYPES; }
    
    @SuppressWarnings("unchecked")	// we'll validate our own cast below
    @Override public <T> void setProperty(Object property, T value) {
        // Prop keys are checked first and written through set; NAME is routed to setName, which
        // ignores it.
        if (property instanceof IPropertySet.Prop) {
            set((IPropertySet.Prop<T>)property, value);
        } else if (property == NamedMerlinObj.NAME) {
            setName((String)value);
        }
    }
    @Override public Object getProperty(Object property) {
        if (property instanceof IPropertySet.Prop) {
            return get((IPropertySet.Prop<?>)property);
        } else if (property == NamedMerlinObj.NAME) {
            return getName();
        }
        return NOT_SUPPORTED;
    }
    
    /**
     * Every GotoOcc returns the same Destination instance.
     */
    @Override public IDestination getDestination() { return Destination.INSTANCE; }
    
    /**
     * Holds no state, so one instance in INSTANCE serves all actions.
     */
    private static class Destination implements IDestination {
        public static final Destination INSTANCE = new Destination();
        
        /**
         * Returns null for every source component.
         */
        @Override public IUnreachable getUnreachable(IEgressComp source) { return null; }
        
        @Override
        public Collection<? extends IEgressComp> getExitComponents() throws Exception {
            throw new Exception();
        }
    }
}
