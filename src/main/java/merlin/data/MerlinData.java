package merlin.data;

/**
 * The model that objects belong to (their domain).
 */
public class MerlinData {
}
