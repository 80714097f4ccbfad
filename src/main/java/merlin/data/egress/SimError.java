package merlin.data.egress;

/**
 * A problem found in the model before a simulation is run.
 */
public class SimError {
    public enum Level { CRITICAL }

    public final Level level;
    public final String message;
    /** How to fix the problem. */
    public final String fix;
    /** The object that has the problem. */
    public final Object source;

    /**
     * Fields are set only here. In the tests, source is the action whose getErrors found the
     * problem.
     */
    public SimError(Level level, String message, String fix, Object source) {
        this.level = level;
        this.message = message;
        this.fix = fix;
        this.source = source;
    }
}
