package collections;

/**
 * Public empty abstract subclass of MapsBase; it adds no members.
 */
public abstract class ImmutableMapBase extends MapsBase {
}
