/*
 * Each action is edited through setProperty as a property sheet would edit it, and its derived
 * name is printed. The speed action then gets a domain so that getErrors reports on it. It is then
 * written to an in-memory Java object stream and read back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

import javax.measure.unit.SI;

import merlin.data.MerlinData;
import merlin.data.egress.agents.OccProfile;
import merlin.data.egress.scripting.ChangeProfileProp;
import merlin.data.egress.scripting.ChangeTags;
import merlin.data.egress.scripting.GotoOcc;

import thunderheadeng.units.UnitDouble;

/**
 * Builds the three actions of a behaviour script, edits them as a property sheet would, checks
 * one and saves and loads it.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        ChangeTags tags = new ChangeTags(ChangeTags.Operation.ADD, Set.of("zeta"));
        // Replacing the tags changes the derived name, which lists them sorted: "+ alpha; zeta".
        tags.setProperty(ChangeTags.TAGS, Set.of("zeta", "alpha"));
        System.out.println(tags.getName());

        GotoOcc gotoOcc = new GotoOcc();
        gotoOcc.setProperty(GotoOcc.PROP_TAGS, Set.of("staff", "medic"));
        // ANY joins the sorted tags with "or", so this prints "Goto Occ medic or staff".
        gotoOcc.setProperty(GotoOcc.PROP_TAG_LOGIC, GotoOcc.TagLogic.ANY);
        System.out.println(gotoOcc.getName());

        ChangeProfileProp<UnitDouble> speed =
                new ChangeProfileProp<>(OccProfile.SPEED, new UnitDouble(1.0, SI.METERS_PER_SECOND));
        speed.setProperty(ChangeProfileProp.VALUE, new UnitDouble(1.5, SI.METERS_PER_SECOND));
        System.out.println(speed.getName());

        // Without a domain getErrors reports nothing; a speed of 0 fails the check for a value
        // above 0, giving one CRITICAL error.
        speed.setDomain(new MerlinData());
        speed.setProperty(ChangeProfileProp.VALUE, new UnitDouble(0, SI.METERS_PER_SECOND));
        speed.getErrors(e -> System.out.println(e.level + ": " + e.message + " " + e.fix));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes it, so the bytes are complete before toByteArray reads them.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(speed);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            ChangeProfileProp<?> loaded = (ChangeProfileProp<?>)in.readObject();
            System.out.println("Loaded: " + loaded.getName());
        }
    }
}
