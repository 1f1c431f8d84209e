package collections;

/**
 * Public empty abstract subclass of SequencesBase; it adds no members.
 */
public abstract class ImmutableSequenceBase extends SequencesBase {
}
