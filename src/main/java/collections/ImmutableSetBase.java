package collections;

/**
 * Public empty abstract subclass of SetsBase; it adds no members.
 */
public abstract class ImmutableSetBase extends SetsBase {
}
