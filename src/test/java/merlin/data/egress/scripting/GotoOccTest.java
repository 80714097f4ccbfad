/*
 * Checks GotoOcc: its defaults, the name built from its tags and tag logic, and its destination.
 * It also covers property-sheet edits and which of them send change events, restoring from a
 * snapshot, surrogate equality, serialization and the timing flags.
 */
package merlin.data.egress.scripting;

import static merlin.data.egress.scripting.GotoOcc.PROP_ARRIVAL_RADIUS;
import static merlin.data.egress.scripting.GotoOcc.PROP_DIST_PREF;
import static merlin.data.egress.scripting.GotoOcc.PROP_NO_OCCUPANTS;
import static merlin.data.egress.scripting.GotoOcc.PROP_TAGS;
import static merlin.data.egress.scripting.GotoOcc.PROP_TAG_LOGIC;
import static merlin.data.egress.scripting.GotoOcc.PROP_TRACKING;
import static merlin.data.egress.scripting.GotoOcc.PROP_UNREACHABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jscience.physics.units.SI;
import org.junit.Test;

import merlin.data.ICompElement;
import merlin.data.NamedMerlinObj;

import thunderheadeng.units.UnitDouble;

public class GotoOccTest {

    @Test
    public void defaultsAndNameFollowTagLogic() {
        // A new action has no tags, tag logic ALL, random distance preference and a 1 m arrival
        // radius; both failure cases default to SKIP.
        GotoOcc action = new GotoOcc();
        assertEquals(Set.of(), action.get(PROP_TAGS));
        assertEquals(GotoOcc.TagLogic.ALL, action.get(PROP_TAG_LOGIC));
        assertEquals(GotoOcc.DistancePref.RANDOM, action.get(PROP_DIST_PREF));
        assertEquals(GotoOcc.Tracking.DYNAMIC_ONCE, action.get(PROP_TRACKING));
        assertEquals(new UnitDouble(1.0, SI.METER), action.get(PROP_ARRIVAL_RADIUS));
        assertEquals(GotoOcc.TargetNotFound.SKIP, action.get(PROP_NO_OCCUPANTS));
        assertEquals(GotoOcc.TargetUnreachable.SKIP, action.get(PROP_UNREACHABLE));
        // The radius formatter shows 1.0 m as "1 m", without the two fixed decimals of
        // guiUtil.format.
        assertEquals("1 m", PROP_ARRIVAL_RADIUS.formatValue(action.get(PROP_ARRIVAL_RADIUS)));
        assertEquals("Any", PROP_TAG_LOGIC.formatValue(GotoOcc.TagLogic.ANY));

        // The tags are sorted into the name; ALL joins them with "and", ANY with "or".
        action.set(PROP_TAGS, Set.of("b", "a"));
        assertEquals("Goto Occ a and b", action.getName());
        action.set(PROP_TAG_LOGIC, GotoOcc.TagLogic.ANY);
        assertEquals("Goto Occ a or b", action.getName());
    }

    @Test
    public void destinationHasNoExitComponentsAndIsNeverUnreachable() {
        // The destination is never unreachable, even from a null source, and asking it for exit
        // components throws.
        IDestinationAction.IDestination destination = new GotoOcc().getDestination();
        assertNull(destination.getUnreachable(null));
        assertThrows(Exception.class, destination::getExitComponents);
    }

    @Test
    public void propertySheetEditsPropsAndDerivesName() {
        GotoOcc action = new GotoOcc();
        List<Object> events = new ArrayList<>();
        action.addChangeListener(events::add);

        assertEquals(8, action.getPropTypes(0).size());
        assertTrue(action.getPropTypes(0).contains(NamedMerlinObj.NAME));
        // Setting the name sends no event, and a key that is not a prop type reads as
        // NOT_SUPPORTED.
        action.setProperty(NamedMerlinObj.NAME, "other");
        assertSame(ICompElement.NOT_SUPPORTED, action.getProperty("unknown"));
        assertTrue(events.isEmpty());

        // One tag gives a name with no "and", and one event naming PROP_TAGS.
        action.setProperty(PROP_TAGS, Set.of("medic"));
        assertEquals(Set.of("medic"), action.getProperty(PROP_TAGS));
        assertEquals("Goto Occ medic", action.getProperty(NamedMerlinObj.NAME));
        assertEquals(List.of(PROP_TAGS), events);
    }

    @Test
    public void settingAnUnchangedValueTellsNoListener() {
        GotoOcc action = new GotoOcc();
        // INITIAL_LOC is set before the listener is added, so only the two unchanged sets below
        // are watched; 1.0 m equals the default radius.
        action.set(PROP_TRACKING, GotoOcc.Tracking.INITIAL_LOC);
        List<Object> events = new ArrayList<>();
        action.addChangeListener(events::add);

        action.setProperty(PROP_TRACKING, GotoOcc.Tracking.INITIAL_LOC);
        action.setProperty(PROP_ARRIVAL_RADIUS, new UnitDouble(1.0, SI.METER));
        assertTrue(events.isEmpty());
    }

    @Test
    public void restoreFromSnapshotBringsValuesBackAndTellsOnce() {
        GotoOcc action = new GotoOcc();
        action.set(PROP_TAGS, Set.of("a"));
        // getRestoreObj returns a GotoOcc here, so no cast is needed, and the snapshot keeps "Goto
        // Occ a" after later edits.
        GotoOcc snapshot = action.getRestoreObj();
        action.set(PROP_TAGS, Set.of("b"));
        action.set(PROP_TAG_LOGIC, GotoOcc.TagLogic.ANY);
        assertEquals("Goto Occ a", snapshot.getName());

        List<Object> events = new ArrayList<>();
        action.addChangeListener(events::add);
        // Both tags and logic come back with a single event; a ChangeTags restore object is then
        // ignored without an event.
        action.restoreFrom(snapshot);
        assertEquals(Set.of("a"), action.get(PROP_TAGS));
        assertEquals(GotoOcc.TagLogic.ALL, action.get(PROP_TAG_LOGIC));
        assertEquals(1, events.size());

        action.restoreFrom(new ChangeTags(ChangeTags.Operation.ADD, Set.of("b")));
        assertEquals(Set.of("a"), action.get(PROP_TAGS));
        assertEquals(1, events.size());
    }

    @Test
    public void surrogateEqualsHoldsAgainstSnapshotUntilAChange() {
        GotoOcc action = new GotoOcc();
        GotoOcc snapshot = action.getRestoreObj();
        assertTrue(action.surrogateEquals(snapshot));

        // Any changed prop, even the no-occupants case, breaks surrogate equality with the
        // snapshot.
        action.set(PROP_NO_OCCUPANTS, GotoOcc.TargetNotFound.WAIT);
        assertFalse(action.surrogateEquals(snapshot));
    }

    @Test
    public void survivesSerialization() throws Exception {
        GotoOcc action = new GotoOcc();
        action.set(PROP_TAGS, Set.of("staff"));
        // A non-default radius of 2.5 m survives the round trip.
        action.set(PROP_ARRIVAL_RADIUS, new UnitDouble(2.5, SI.METER));
        GotoOcc loaded = Serialization.roundTrip(action);
        assertEquals(new UnitDouble(2.5, SI.METER), loaded.get(PROP_ARRIVAL_RADIUS));
        assertTrue(loaded.surrogateEquals(action));
    }

    @Test
    public void isNeitherImmediateNorTerminalNorLast() {
        GotoOcc action = new GotoOcc();
        // Unlike the tag and profile actions, this one takes simulation time, and it neither ends
        // the script nor must come last.
        assertFalse(action.isImmediate() || action.isTerminal() || action.mustBeLast());
    }
}
