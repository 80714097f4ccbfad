/*
 * Describes a scripted behavior action that sets one occupant-profile property to a chosen value.
 * The property (PROFILE_PROP) and the value (VALUE) are both stored in a private PropertySet, and
 * every edit goes through set, which ignores unchanged values and otherwise raises a change event.
 * getName, getErrors and the dependency methods read those two entries. When the chosen property
 * is an OccProfile.IProfileProp, they hand the value to it for formatting, validation, dependency
 * snapshots and replacement. Serialization writes the chosen property as its key and resolves it
 * back through OccProfile.ALL_PROPS_MAP on read, while clone and restoreFrom copy the property set
 * for undo snapshots.
 */
package merlin.data.egress.scripting;

import inferno.sim.OccProfileSim;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import merlin.Intl;
import merlin.data.ICompElement;
import merlin.data.MerlinData;
import merlin.data.NamedMerlinObj;
import merlin.data.egress.SimError;
import merlin.data.egress.agents.OccProfile;
import merlin.data.property.INamedProp;

import thunderheadeng.dependencies.DepList;
import thunderheadeng.dependencies.IDirectDependent;
import thunderheadeng.util.ICyclicSurrogate;
import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.PropertySet;
import thunderheadeng.util.Sets;
import thunderheadeng.util.UnorderedPair;
import thunderheadeng.util.theUtil;

/**
 * Changes a profile property of the occupant.
 */
public class ChangeProfileProp<ValT> extends NamedMerlinObj implements IBehaviorAction, 
        ICyclicSurrogate, IDirectDependent<MerlinData> {
    private static final long serialVersionUID = 1L;
    
    /**
     * Predicate that filters a set of properties to only those
     * that are supported by this behavior action.
     */
    public static final Predicate<INamedProp> PROP_FILTER = nprop -> {
        // A property qualifies only when it has a non-empty group display name, a value editor
        // supplier and is an IPropertySet.Prop; failing any one of these rejects it immediately.
        if (nprop.getGroupDisplayName().isEmpty() || nprop.getValEditorSupplier() == null 
                || !(nprop instanceof IPropertySet.Prop)) {
            return false;
        }
        
        IPropertySet.Prop<?> prop = (IPropertySet.Prop<?>)nprop;
        // The simulation-side counterpart is looked up by the same key in
        // OccProfileSim.PROP_TYPES_MAP; a missing entry gives null, which fails the instanceof
        // test below and rejects the property.
        IPropertySet.Prop<?> simProp = OccProfileSim.PROP_TYPES_MAP.get(prop.key);
        if (!(simProp instanceof OccProfileSim.IOccProp<?>)) {
            return false;
        }
        
        OccProfileSim.IOccProp<?> simOccProp = (OccProfileSim.IOccProp<?>)simProp;
        // Final gate: even a matching simulation property is accepted only if it reports that it
        // can be applied.
        return simOccProp.canApply();
    };
    
    /** Profile property to change. */
    public static final IPropertySet.Prop<IPropertySet.Prop<?>> PROFILE_PROP = 
            new IPropertySet.Prop<>(
                    183994674, 
                    OccProfile.ALL_PROPS.stream()
                            .filter(p -> p instanceof INamedProp && PROP_FILTER.test((INamedProp)p))
                            .findFirst().orElse(null));
    
    /** Value to apply to the profile property. */
    public static final IPropertySet.Prop<Object> VALUE = 
            new IPropertySet.Prop<>(
                    1263603, 
                    null);
    
    /** All properties that can be retrieved or set through the set/getProperty methods. */
    public static final Set<Object> PROP_TYPES = Sets.fromArrayLHS(new Object[] {
                    NamedMerlinObj.NAME,
                    PROFILE_PROP,
                    VALUE
            });
    
    /** All Prop members declared in this class. */
    public static final List<IPropertySet.Prop<?>> ALL_PROPS = 
            IPropertySet.getAllDeclaredPublicStaticProps(ChangeProfileProp.class);
    
    /**
     * Holds the PROFILE_PROP and VALUE entries; clone replaces this field on the copy so the two
     * objects do not share one set.
     */
    private PropertySet d_props = new PropertySet();

    /**
     * Constructs a new action.
     * 
     * @param prop Profile property to change.
     * @param value Value to apply to the profile property.
     */
    public ChangeProfileProp(IPropertySet.Prop<ValT> prop, ValT value) {
        set(PROFILE_PROP, prop);
        set(VALUE, value);
    }
    
    private void writeObject(ObjectOutputStream oos) throws IOException {
        // The live property is remembered so it can be put back once the stream has been written.
        IPropertySet.Prop<?> prop = d_props.get(PROFILE_PROP);
        try {
            // when deserializing, we want to do this with our custom readObject code, so set
            // the valueless prop for now.
            d_props.set(new IPropertySet.Prop<Object>(PROFILE_PROP.key, null), prop == null ? null : prop.key);
            // At this point the stored entry holds the property's key rather than the property
            // object, so readObject has to translate it back.
            oos.defaultWriteObject();
        } finally {
            // Runs even if writing throws, so serialization never leaves this object holding the
            // key in place of the real property.
            d_props.setIfNotDefault(PROFILE_PROP, prop);
        }
    }
    
    private void readObject(ObjectInputStream iis) throws ClassNotFoundException, IOException {
        iis.defaultReadObject();
        
        // A Prop built with PROFILE_PROP's key reaches the entry that writeObject stored the key
        // under.
        IPropertySet.Prop<Object> tprop = new IPropertySet.Prop<>(PROFILE_PROP.key, null);
        Object propKey = d_props.get(tprop);
        // The raw key entry is removed before the resolved property is stored in its place.
        d_props.remove(tprop);
        if (propKey != null) {
            // Keys resolve against OccProfile.ALL_PROPS_MAP; a key with no match there leaves the
            // profile property unset instead of failing the read.
            IPropertySet.Prop<?> prop = OccProfile.ALL_PROPS_MAP.get(propKey);
            assert prop != null;
            if (prop != null) {
                d_props.setIfNotDefault(PROFILE_PROP, prop);
            }
        }
    }

    @Override 
    public Object getRestoreObj() { 
        // The undo snapshot is a full clone, so later edits to this object do not reach it.
        return clone(); 
    }

    @SuppressWarnings({ "unchecked", "rawtypes" }) // cloning
    @Override 
    public Object clone() {
        ChangeProfileProp cpp = (ChangeProfileProp<?>)super.clone();
        cpp.d_props = (PropertySet)d_props.clone();
        
        // Clone the value if the named prop requires it.
        IPropertySet.Prop prop = cpp.d_props.get(PROFILE_PROP);
        // For a named property, the copy's value is replaced by whatever cloneValue returns for
        // it; other property kinds keep the value object as it is.
        if (prop instanceof INamedProp) {
            Object val = ((INamedProp)prop).cloneValue(cpp.d_props.get(VALUE));
            cpp.d_props.setIfNotDefault(VALUE, val);
        }
        
        return cpp;
    }
    
    @SuppressWarnings("rawtypes")	// comparison
    @Override 
    public void restoreFrom(Object obj) {
        if (!(obj instanceof ChangeProfileProp)) {
            return; 
        }
        
        ChangeProfileProp changeProfile = (ChangeProfileProp)obj;
        // Entries are written straight into d_props, bypassing set, and the whole copy is
        // bracketed by pauseUpdates and resumeUpdates.
        pauseUpdates();
        for (IPropertySet.Prop prop : ALL_PROPS) {
            d_props.setIfNotDefault(prop, changeProfile.d_props.get(prop));
        }
        resumeUpdates();
    }
    
    public void getErrors(Consumer<? super SimError> errors) {
        // Validation is skipped while the action has no domain, because the value check below
        // needs the MerlinData domain.
        if (getDomain() == null) {
            return;
        }
        
        IPropertySet.Prop<?> prop = get(PROFILE_PROP); 
        if (prop == null) {
            errors.accept(
                    new SimError(
                            SimError.Level.CRITICAL, 
                            Intl.intl("A property must be specified."), 
                            Intl.intl("Specify a property to change."),
                            this));
        } else {
            // Value checks are delegated only when the property is an OccProfile.IProfileProp;
            // other non-null property kinds report no errors here.
            getProfileProp().ifPresent(pprop -> pprop.getValueErrors((MerlinData)getDomain(), this, get(VALUE), errors));
        }
    }
    
    /**
     * The name is derived from the property and its value, so renaming is ignored.
     */
    @Override public void setName(String name) { }
    
    @Override public boolean isSetNameSupported() { return false; }

    @Override public String getName() {
        IPropertySet.Prop<?> prop = get(PROFILE_PROP);
        if (prop instanceof INamedProp) {
            INamedProp nprop = (INamedProp)prop;
            
            // Example with the untranslated patterns: a property displayed as Speed whose value
            // formats as 1.2 gives "Change <Speed> to 1.2"; a null or empty value text gives
            // "Change <Speed>".
            String valueStr = nprop.formatValue(get(VALUE));
            if (valueStr == null || valueStr.isEmpty()) {
                return String.format(Intl.intl("Change <%s>"), nprop.getDisplayName());
            } else {
                return String.format(Intl.intl("Change <%s> to %s"), nprop.getDisplayName(), valueStr);
            }
        } else if (prop != null) {
            // A property that is not an INamedProp has no display name or formatter, so a generic
            // label is used.
            return Intl.intl("Change Profile Property");
        } else {
            return Intl.intl("<invalid>");
        }
    }
    
    @Override public Set<Object> getPropTypes(int options) { return PROP_TYPES; }
    
    @Override public <T> void setProperty(Object property, T value) {
        // NAME goes to setName, which ignores it; any Prop is written through set so change events
        // fire; other property objects are silently ignored.
        if (property == NamedMerlinObj.NAME) {
            setName((String)value);
        } else if (property instanceof IPropertySet.Prop<?>) {
            set((IPropertySet.Prop<T>)property, value);
        }
    }

    @Override public Object getProperty(Object property) { 
        if (property == NamedMerlinObj.NAME) {
            return getName();
        } else if (property instanceof IPropertySet.Prop<?>) {
            return get((IPropertySet.Prop<?>)property);
        }
        // Anything that is neither NAME nor a Prop is reported as unsupported rather than null.
        return ICompElement.NOT_SUPPORTED; 
    }

    public <T> void set(IPropertySet.Prop<T> prop, T value) {
        // Equal values by Objects.equals return early, so changedEvt fires only for a real change.
        if (Objects.equals(get(prop), value)) {
            return;
        }
        
        d_props.setIfNotDefault(prop, value);
        changedEvt(prop);
    }
    
    public <T> T get(IPropertySet.Prop<T> prop) {
        return d_props.get(prop);
    }
    
    /** Convenience getter for the profile property. */
    public IPropertySet.Prop<?> getProp() {
        return get(PROFILE_PROP);
    }
    
    /** Convenience getter for the property value. */
    public Object getValue() {
        return get(VALUE);
    }
    
    @Override public boolean mustBeLast() { return false; }

    @Override public boolean isTerminal() { return false; }

    @Override public boolean isImmediate() { return true; }

    @SuppressWarnings("rawtypes")	// we'll validate our own cast below
    public boolean cyclicEquals(Object comparable, 
            HashSet<UnorderedPair<Object,Object>> comparedSet) {
        if (comparable == this) {
            return true;
        }
        
        if (comparable == null || getClass() != comparable.getClass()) {
            return false;
        }
        
        ChangeProfileProp<?> comparableBehavior = (ChangeProfileProp<?>)comparable;
        // The profile property is compared by identity, which works because deserialization
        // resolves keys back to the shared instances in OccProfile.ALL_PROPS_MAP. The value goes
        // through theUtil.equal with comparedSet so cyclic value graphs are compared without
        // endless recursion.
        return get(PROFILE_PROP) == comparableBehavior.get(PROFILE_PROP) &&
               theUtil.equal(get(VALUE), comparableBehavior.get(VALUE), comparedSet);
    }

    public void takeDepSnapshot(DepList deps) { 
        // Only an IProfileProp knows which objects its value depends on; otherwise nothing is
        // recorded.
        getProfileProp().ifPresent(pprop -> {
            pprop.takeValueDepSnapshot(get(VALUE), deps);
        });
    }
    
    @Override public void replaceDependency(MerlinData md, Object old, Object replacement) { 
        getProfileProp().ifPresent(pprop -> {
            Object oldVal = get(VALUE);
            Object newVal = pprop.replaceValueDependency(md, get(VALUE), old, replacement);
            // This is an identity check, so the value is stored, with a change event, only when
            // replaceValueDependency returns a different object.
            if (oldVal != newVal) {
                set(VALUE, newVal);
            }
        });
    }
    
    private Optional<OccProfile.IProfileProp> getProfileProp() {
        IPropertySet.Prop<?> prop = get(PROFILE_PROP);
        // Narrows to IProfileProp, giving empty for null or any other property kind; the
        // delegating methods rely on this.
        return (prop instanceof OccProfile.IProfileProp) ? 
                Optional.of((OccProfile.IProfileProp)prop) : Optional.empty();
    }
}
