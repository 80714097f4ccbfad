package merlin.data.egress.scripting;

/**
 * An action of an occupant's behavior script.
 */
public interface IBehaviorAction {
    /** Whether the action must be the last of its script. */
    boolean mustBeLast();

    /** Whether the occupant's script ends with this action. */
    boolean isTerminal();

    /** Whether the action completes at once, taking no simulation time. */
    boolean isImmediate();
}
