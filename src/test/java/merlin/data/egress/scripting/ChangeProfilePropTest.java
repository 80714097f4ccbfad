/*
 * Checks the action that changes one occupant-profile property: which props it accepts, the name
 * it derives from prop and value, and the errors it reports once it has a domain. It also covers
 * property-sheet edits and the change events they send, restoring from a snapshot, serialization,
 * and dependencies that pass through the profile prop. Most cases start from OccProfile.SPEED with
 * a speed in metres per second.
 */
package merlin.data.egress.scripting;

import static merlin.data.egress.scripting.ChangeProfileProp.PROFILE_PROP;
import static merlin.data.egress.scripting.ChangeProfileProp.PROP_FILTER;
import static merlin.data.egress.scripting.ChangeProfileProp.VALUE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.measure.unit.SI;

import org.junit.Test;

import merlin.data.ICompElement;
import merlin.data.MerlinData;
import merlin.data.NamedMerlinObj;
import merlin.data.egress.SimError;
import merlin.data.egress.agents.OccProfile;
import merlin.data.property.DetailedProp;

import thunderheadeng.dependencies.DepList;
import thunderheadeng.units.UnitDouble;

public class ChangeProfilePropTest {

    private static UnitDouble speed(double metersPerSecond) {
        return new UnitDouble(metersPerSecond, SI.METERS_PER_SECOND);
    }

    /**
     * Sets the domain before asking for errors, since with a null domain getErrors reports
     * nothing; the domain stays set on the action afterwards.
     */
    private static List<SimError> errorsIn(MerlinData domain, ChangeProfileProp<?> action) {
        action.setDomain(domain);
        List<SimError> errors = new ArrayList<>();
        action.getErrors(errors::add);
        return errors;
    }

    @Test
    public void filterAcceptsSpeedWhichIsTheDefaultProp() {
        // SPEED is both accepted by the filter and the very instance that PROFILE_PROP starts
        // with.
        assertTrue(PROP_FILTER.test(OccProfile.SPEED));
        assertSame(OccProfile.SPEED, PROFILE_PROP.defaultValue);
    }

    @Test
    public void filterRejectsPropsWithoutGroupOrSimulatorCounterpart() {
        assertFalse(PROP_FILTER.test(GotoOcc.PROP_TAGS));
        // DetailedProp's own group is empty, so this one overrides it to "Movement"; its key
        // "test" matches no prop of OccProfileSim, which declares only SPEED.
        DetailedProp<Integer> noSimProp = new DetailedProp<>("test", "Test", "", 0, (md, inline) -> null, v -> v, null) {
            @Override public String getGroupDisplayName() { return "Movement"; }
        };
        assertFalse(PROP_FILTER.test(noSimProp));
    }

    @Test
    public void nameShowsPropAndFormattedValue() {
        // SPEED's formatter keeps two decimals, so 1.5 m/s shows as "1.50 m/s"; with a null value
        // the " to" part is dropped, and with no prop the name is "<invalid>".
        assertEquals("Change <Speed> to 1.50 m/s", new ChangeProfileProp<>(OccProfile.SPEED, speed(1.5)).getName());
        assertEquals("Change <Speed>", new ChangeProfileProp<>(OccProfile.SPEED, null).getName());
        assertEquals("<invalid>", new ChangeProfileProp<>(null, null).getName());
    }

    @Test
    public void getErrorsReportsNothingWithoutADomain() {
        assertTrue(errorsIn(null, new ChangeProfileProp<>(null, null)).isEmpty());
    }

    @Test
    public void getErrorsWantsAProp() {
        // With a domain but no prop there is exactly one CRITICAL error, whose source is the
        // action itself.
        ChangeProfileProp<?> action = new ChangeProfileProp<>(null, null);
        List<SimError> errors = errorsIn(new MerlinData(), action);
        assertEquals(1, errors.size());
        assertEquals(SimError.Level.CRITICAL, errors.get(0).level);
        assertEquals("A property must be specified.", errors.get(0).message);
        assertSame(action, errors.get(0).source);
    }

    @Test
    public void getErrorsChecksTheSpeed() {
        // SpeedProp wants a value above 0, so 0 m/s gives one error and 1.2 m/s none.
        ChangeProfileProp<UnitDouble> action = new ChangeProfileProp<>(OccProfile.SPEED, speed(0));
        List<SimError> errors = errorsIn(new MerlinData(), action);
        assertEquals(1, errors.size());
        assertEquals(SimError.Level.CRITICAL, errors.get(0).level);

        action.set(VALUE, speed(1.2));
        assertTrue(errorsIn(new MerlinData(), action).isEmpty());
    }

    @Test
    public void propertySheetEditsValueAndDerivesName() {
        ChangeProfileProp<UnitDouble> action = new ChangeProfileProp<>(OccProfile.SPEED, speed(1.5));
        List<Object> events = new ArrayList<>();
        action.addChangeListener(events::add);

        assertEquals(Set.of(NamedMerlinObj.NAME, PROFILE_PROP, VALUE), action.getPropTypes(0));
        // Setting the name changes nothing, as the name stays derived; setting VALUE to the speed
        // it already holds sends no event either.
        action.setProperty(NamedMerlinObj.NAME, "other");
        assertSame(ICompElement.NOT_SUPPORTED, action.getProperty("unknown"));
        action.setProperty(VALUE, speed(1.5));
        assertTrue(events.isEmpty());

        // Only a real change sends an event, naming VALUE, and the derived name follows it to
        // "2.00 m/s".
        action.setProperty(VALUE, speed(2));
        assertEquals(speed(2), action.getProperty(VALUE));
        assertEquals("Change <Speed> to 2.00 m/s", action.getProperty(NamedMerlinObj.NAME));
        assertEquals(List.of(VALUE), events);
    }

    @Test
    public void restoreFromSnapshotBringsPropAndValueBackAndTellsOnce() {
        ChangeProfileProp<UnitDouble> action = new ChangeProfileProp<>(OccProfile.SPEED, speed(1.5));
        Object snapshot = action.getRestoreObj();
        action.set(PROFILE_PROP, null);
        action.set(VALUE, speed(3));
        assertFalse(action.surrogateEquals(snapshot));

        List<Object> events = new ArrayList<>();
        action.addChangeListener(events::add);
        // Restoring brings both props back together and sends one event in total, not one per
        // prop.
        action.restoreFrom(snapshot);
        assertSame(OccProfile.SPEED, action.getProp());
        assertEquals(speed(1.5), action.getValue());
        assertTrue(action.surrogateEquals(snapshot));
        assertEquals(1, events.size());

        // A restore object of another action type is ignored: no value changes and no event is
        // sent.
        action.restoreFrom(new GotoOcc());
        assertEquals(speed(1.5), action.getValue());
        assertEquals(1, events.size());
    }

    @Test
    public void surrogateEqualsHoldsAgainstSnapshotUntilAChange() {
        ChangeProfileProp<UnitDouble> action = new ChangeProfileProp<>(OccProfile.SPEED, speed(1.5));
        Object snapshot = action.getRestoreObj();
        assertTrue(action.surrogateEquals(snapshot));

        action.set(VALUE, speed(1.6));
        assertFalse(action.surrogateEquals(snapshot));
    }

    @Test
    public void loadedActionSharesTheProfilePropAndWritingLeavesItUnchanged() throws Exception {
        ChangeProfileProp<UnitDouble> action = new ChangeProfileProp<>(OccProfile.SPEED, speed(1.5));
        // The loaded action holds the same OccProfile.SPEED instance, not a copy, and writing
        // leaves the original's prop in place.
        ChangeProfileProp<?> loaded = Serialization.roundTrip(action);
        assertSame(OccProfile.SPEED, loaded.getProp());
        assertEquals(speed(1.5), loaded.getValue());
        assertSame(OccProfile.SPEED, action.getProp());
        assertTrue(action.surrogateEquals(loaded));
    }

    @Test
    public void dependenciesGoThroughTheProfileProp() {
        ChangeProfileProp<UnitDouble> action = new ChangeProfileProp<>(OccProfile.SPEED, speed(1.5));
        DepList deps = new DepList();
        // A UnitDouble is not a model object, so it adds no dependency.
        action.takeDepSnapshot(deps);
        assertTrue(deps.isEmpty());

        GotoOcc old = new GotoOcc();
        GotoOcc replacement = new GotoOcc();
        // A GotoOcc value is recorded as the only dependency, and replacing it swaps in the
        // replacement since the value is the old object.
        action.set(VALUE, old);
        action.takeDepSnapshot(deps);
        assertEquals(List.of(old), deps);
        action.replaceDependency(new MerlinData(), old, replacement);
        assertSame(replacement, action.getValue());

        // With no prop there is nothing to delegate to, so the value stays the old object.
        ChangeProfileProp<?> noProp = new ChangeProfileProp<>(null, old);
        noProp.replaceDependency(new MerlinData(), old, replacement);
        assertSame(old, noProp.getValue());
    }

    @Test
    public void isImmediateNotTerminalNorLast() {
        ChangeProfileProp<UnitDouble> action = new ChangeProfileProp<>(OccProfile.SPEED, speed(1.5));
        // Changing a prop takes no simulation time and does not end the script.
        assertTrue(action.isImmediate());
        assertFalse(action.isTerminal() || action.mustBeLast());
    }
}
