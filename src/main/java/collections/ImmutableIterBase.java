package collections;

/**
 * Package-private empty abstract subclass of IterablesBase; it adds no members.
 */
abstract class ImmutableIterBase extends IterablesBase {
}
