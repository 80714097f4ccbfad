/*
 * Checks the action that adds, removes or sets an occupant's tags: its derived name, including how
 * long tag lists are cut, and property-sheet edits and which of them send change events. It also
 * covers restoring from a snapshot, surrogate equality, serialization and the timing flags.
 */
package merlin.data.egress.scripting;

import static merlin.data.egress.scripting.ChangeTags.OPERATION;
import static merlin.data.egress.scripting.ChangeTags.TAGS;
import static merlin.data.egress.scripting.ChangeTags.Operation.ADD;
import static merlin.data.egress.scripting.ChangeTags.Operation.REMOVE;
import static merlin.data.egress.scripting.ChangeTags.Operation.SET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import merlin.data.ICompElement;
import merlin.data.NamedMerlinObj;

public class ChangeTagsTest {

    @Test
    public void nameShowsOperationAndSortedTags() {
        // The name is the operation's prefix ("+ ", "- " or "Set Tags: ") then the tags sorted and
        // joined with "; "; only SET may have no tags.
        assertEquals("+ a; b", new ChangeTags(ADD, Set.of("b", "a")).getName());
        assertEquals("- a", new ChangeTags(REMOVE, Set.of("a")).getName());
        assertEquals("Set Tags: ", new ChangeTags(SET, Set.of()).getName());
        assertTrue(SET.tagsCanBeEmpty);
        assertFalse(ADD.tagsCanBeEmpty || REMOVE.tagsCanBeEmpty);
    }

    @Test
    public void nameCutsTagsLongerThan25Characters() {
        // "abcdefghijk; lmnopqrstuvw" is 11 + 2 + 12 = 25 characters and is kept whole; one more
        // letter makes 26, so the first 25 are kept and "..." is added.
        assertEquals("+ abcdefghijk; lmnopqrstuvw", new ChangeTags(ADD, Set.of("abcdefghijk", "lmnopqrstuvw")).getName());
        assertEquals("+ abcdefghijk; lmnopqrstuvw...", new ChangeTags(ADD, Set.of("abcdefghijk", "lmnopqrstuvwx")).getName());
    }

    @Test
    public void propertySheetEditsOperationAndTagsAndDerivesName() {
        ChangeTags action = new ChangeTags(ADD, Set.of("a"));
        List<Object> events = new ArrayList<>();
        action.addChangeListener(events::add);

        assertEquals(Set.of(NamedMerlinObj.NAME, OPERATION, TAGS), action.getPropTypes(0));
        // Setting the name sends no event and leaves it derived from operation and tags.
        action.setProperty(NamedMerlinObj.NAME, "other");
        assertSame(ICompElement.NOT_SUPPORTED, action.getProperty("unknown"));
        assertTrue(events.isEmpty());

        // Switching ADD to REMOVE changes the prefix to "- " and sends one event naming OPERATION.
        action.setProperty(OPERATION, REMOVE);
        assertEquals(REMOVE, action.getProperty(OPERATION));
        assertEquals("- a", action.getProperty(NamedMerlinObj.NAME));
        assertEquals(List.of(OPERATION), events);
    }

    @Test
    public void settingAnUnchangedValueTellsNoListener() {
        ChangeTags action = new ChangeTags(REMOVE, Set.of("a"));
        List<Object> events = new ArrayList<>();
        action.addChangeListener(events::add);

        // Both values equal the current ones, so no listener is told.
        action.setProperty(OPERATION, REMOVE);
        action.setProperty(TAGS, Set.of("a"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void restoreFromSnapshotBringsValuesBackAndTellsOnce() {
        ChangeTags action = new ChangeTags(ADD, Set.of("a"));
        // The snapshot keeps "+ a" after the action's later edits, so those edits do not reach it.
        ChangeTags snapshot = (ChangeTags)action.getRestoreObj();
        action.set(OPERATION, SET);
        action.set(TAGS, Set.of("b"));
        assertEquals("+ a", snapshot.getName());

        List<Object> events = new ArrayList<>();
        action.addChangeListener(events::add);
        // One event for the whole restore; a restore object of another type then changes nothing
        // and sends none.
        action.restoreFrom(snapshot);
        assertEquals("+ a", action.getName());
        assertEquals(1, events.size());

        action.restoreFrom(new GotoOcc());
        assertEquals("+ a", action.getName());
        assertEquals(1, events.size());
    }

    @Test
    public void surrogateEqualsHoldsAgainstSnapshotUntilAChange() {
        ChangeTags action = new ChangeTags(ADD, Set.of("a"));
        Object snapshot = action.getRestoreObj();
        assertTrue(action.surrogateEquals(snapshot));

        action.set(TAGS, Set.of("a", "b"));
        assertFalse(action.surrogateEquals(snapshot));
    }

    @Test
    public void survivesSerialization() throws Exception {
        ChangeTags action = new ChangeTags(REMOVE, Set.of("a", "b"));
        // The loaded action's name shows REMOVE and both tags sorted, and it surrogate-equals the
        // original.
        ChangeTags loaded = Serialization.roundTrip(action);
        assertEquals("- a; b", loaded.getName());
        assertTrue(loaded.surrogateEquals(action));
    }

    @Test
    public void isImmediateNotTerminalNorLast() {
        ChangeTags action = new ChangeTags(ADD, Set.of("a"));
        assertTrue(action.isImmediate());
        assertFalse(action.isTerminal() || action.mustBeLast());
    }
}
