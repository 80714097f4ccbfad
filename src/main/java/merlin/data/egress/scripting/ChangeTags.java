/*
 * Describes a scripted behavior action that adds tags to an occupant, removes them, or replaces
 * the whole set. The chosen Operation and tag set are kept in a private PropertySet. All edits go
 * through set, which skips unchanged values before raising a change event. The display name is
 * computed from the operation's format function and the current tags, so it cannot be set
 * directly. clone copies the property set for undo snapshots, and restoreFrom copies every
 * declared property back from such a snapshot.
 */
package merlin.data.egress.scripting;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import merlin.Intl;
import merlin.data.ICompElement;
import merlin.data.NamedMerlinObj;
import merlin.util.MerlinUtil;

import thunderheadeng.util.ICyclicSurrogate;
import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.PropertySet;
import thunderheadeng.util.Sets;
import thunderheadeng.util.UnorderedPair;

/**
 * Changes the tags of the occupant.
 */
public class ChangeTags extends NamedMerlinObj implements IBehaviorAction, ICyclicSurrogate {
    private static final long serialVersionUID = 1L;
    
    /**
     * Each constant carries its UI label, a description, whether an empty tag set is meaningful,
     * and a formatter that builds the action's display name. Only SET accepts empty tags, because
     * setting an empty set clears the occupant's tags, while adding or removing nothing does
     * nothing.
     */
    public enum Operation {
        ADD(Intl.intl("Add (+)"),
            Intl.intl("Adds the specified tags to the occupant."), 
            false,
            (tags) -> String.format(Intl.intl("+ %s"), format(tags))),
        REMOVE(Intl.intl("Remove (-)"),
                Intl.intl("Removes the specified tags from the occupant."), 
                false,
                (tags) -> String.format(Intl.intl("- %s"), format(tags))),
        SET(Intl.intl("Set"),
            Intl.intl("Sets the occupant's tags to the specified set."), 
            true,
            (tags) -> String.format(Intl.intl("Set Tags: %s"), format(tags)));
        
        public final String name;
        public final String description;
        /**
         * Takes the TAGS value and returns the text that getName shows.
         */
        public final Function<Set<String>, String> format;
        public final boolean tagsCanBeEmpty;
        
        private Operation(String name, String desc, boolean tagsCanBeEmpty,
                Function<Set<String>, String> format) {
            this.name = name;
            description = desc;
            this.format = format;
            this.tagsCanBeEmpty = tagsCanBeEmpty;
        }
    }
    
    /**
     * Shared by all three formatters; it joins the tags with "; " through MerlinUtil.formatTags,
     * passing a limit argument of 25.
     */
    private static String format(Set<String> tags) {
        return MerlinUtil.formatTags(tags, "; ", 25);
    }
    
    /**
     * A fresh property set yields ADD, and TAGS below yields an empty set, until the constructor
     * stores the given values.
     */
    public static final IPropertySet.Prop<Operation> OPERATION = 
            new IPropertySet.Prop<>(855282475, Operation.ADD);
    
    public static final IPropertySet.Prop<Set<String>> TAGS = 
            new IPropertySet.Prop<>(262350898, Collections.emptySet());
    
    /** All properties that can be retrieved or set through the set/getProperty methods. */
    public static final Set<Object> PROP_TYPES = Sets.fromArrayLHS(new Object[] {
                    NamedMerlinObj.NAME,
                    OPERATION,
                    TAGS,
            });
    
    /** All Prop members declared in this class. */
    public static final List<IPropertySet.Prop<?>> ALL_PROPS = 
            IPropertySet.getAllDeclaredPublicStaticProps(ChangeTags.class);
    
    /**
     * Holds the OPERATION and TAGS entries; clone gives each copy its own set.
     */
    private PropertySet d_props = new PropertySet();

    /**
     * Constructs a new action.
     * 
     * @param op The operation to perform.
     * @param tags Set of tags to add, remove, or set, based on the Operation chosen.
     */
    public ChangeTags(Operation op, Set<String> tags) {
        set(OPERATION, op);
        set(TAGS, tags);
    }
    
    @Override 
    public Object getRestoreObj() { 
        return clone(); 
    }

    @Override 
    public Object clone() {
        ChangeTags copy = (ChangeTags)super.clone();
        // The copy gets its own property set, so edits to the copy do not change this object's
        // entries.
        copy.d_props = (PropertySet)d_props.clone();
        return copy;
    }
    
    @SuppressWarnings("rawtypes")	// comparison
    @Override 
    public void restoreFrom(Object obj) {
        if (!(obj instanceof ChangeTags)) {
            return; 
        }
        
        ChangeTags changeTags = (ChangeTags)obj;
        // Entries are written straight into d_props, bypassing set, with the whole copy bracketed
        // by pauseUpdates and resumeUpdates.
        pauseUpdates();
        for (IPropertySet.Prop prop : ALL_PROPS) {
            d_props.setIfNotDefault(prop, changeTags.d_props.get(prop));
        }
        resumeUpdates();
    }
    
    /**
     * The name comes from the operation and tags, so renaming is ignored.
     */
    @Override public void setName(String name) { }
    
    @Override public boolean isSetNameSupported() { return false; }

    @Override public String getName() {
        // Example: ADD with tags {exit} yields "+ " followed by the formatted tags; SET with no
        // tags still yields a "Set Tags: " name.
        return get(OPERATION).format.apply(get(TAGS));
    }
    
    @Override public Set<Object> getPropTypes(int options) { return PROP_TYPES; }
    
    @Override public <T> void setProperty(Object property, T value) {
        // NAME goes to setName, which ignores it; any Prop goes through set so change events fire;
        // other property objects are ignored.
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
        return ICompElement.NOT_SUPPORTED; 
    }
    
    public <T> void set(IPropertySet.Prop<T> prop, T value) {
        // Objects.equals on the old and new value avoids a change event when nothing changed.
        if (Objects.equals(get(prop), value)) {
            return;
        }
        
        d_props.setIfNotDefault(prop, value);
        changedEvt(prop);
    }
    
    public <T> T get(IPropertySet.Prop<T> prop) {
        return d_props.get(prop);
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
        
        ChangeTags comparableBehavior = (ChangeTags)comparable;
        // Operations are enum constants, so identity is enough; tags use Set.equals, so their
        // order does not matter. comparedSet is never consulted here.
        return get(OPERATION) == comparableBehavior.get(OPERATION) &&
               get(TAGS).equals(comparableBehavior.get(TAGS));
    }
}
