package merlin.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import thunderheadeng.util.ISurrogate;

/**
 * A named object of the model that tells its listeners when it changes.
 */
public abstract class NamedMerlinObj implements ICompElement, ISurrogate, Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    /** The name property. */
    public static final Object NAME = new Object();

    private String d_name;
    /**
     * Domain, listeners and pause count are transient. A loaded object has no domain, no listeners
     * and is not paused.
     */
    private transient MerlinData d_domain;
    private transient List<Consumer<Object>> d_listeners;
    private transient int d_pauseCount;

    public NamedMerlinObj() { }

    public NamedMerlinObj(String name) {
        d_name = name;
    }

    public String getName() {
        return d_name;
    }

    public void setName(String name) {
        d_name = name;
        // Fires even when the name is unchanged.
        changedEvt(NAME);
    }

    public boolean isSetNameSupported() {
        return true;
    }

    /** The model this object belongs to, or null. */
    public Object getDomain() {
        return d_domain;
    }

    public void setDomain(MerlinData domain) {
        d_domain = domain;
    }

    /** The listener is given the changed prop, or null when anything may have changed. */
    public void addChangeListener(Consumer<Object> listener) {
        if (d_listeners == null) {
            d_listeners = new ArrayList<>();
        }
        d_listeners.add(listener);
    }

    protected void changedEvt(Object prop) {
        // While paused, events are dropped, not queued. The outermost resumeUpdates sends a single
        // null event in their place.
        if (d_listeners == null || d_pauseCount > 0) {
            return;
        }
        // Iterates a copy, so a listener may add listeners while being told.
        for (Consumer<Object> listener : new ArrayList<>(d_listeners)) {
            listener.accept(prop);
        }
    }

    /** Tells the listeners that anything may have changed. */
    protected void changedEvt() {
        changedEvt(null);
    }

    /** Holds back change events until the matching resumeUpdates. */
    protected void pauseUpdates() {
        d_pauseCount++;
    }

    /** When the outermost pause ends, one change event tells that anything may have changed. */
    protected void resumeUpdates() {
        // Only the outermost resume fires. Two pauses need two resumes.
        if (--d_pauseCount == 0) {
            changedEvt();
        }
    }

    /** The copy starts with no listeners and not paused. */
    @Override
    public Object clone() {
        try {
            NamedMerlinObj copy = (NamedMerlinObj)super.clone();
            // super.clone copies the list reference. Without clearing, the copy would tell the
            // original's listeners.
            copy.d_listeners = null;
            copy.d_pauseCount = 0;
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
