/*
 * Writes an object to an in-memory byte array with Java serialization and reads back a new copy,
 * so tests can check that a value survives saving and loading.
 */
package merlin.data.egress.scripting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Saves and loads an object with Java serialization, as a model file does. */
final class Serialization {
    private Serialization() { }

    @SuppressWarnings("unchecked")
    static <T> T roundTrip(T obj) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing this stream before reading flushes its buffered bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T)in.readObject();
        }
    }
}
