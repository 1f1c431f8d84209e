package collections;

/**
 * Package-private empty abstract class extending ImmutableIntBase, with no members.
 */
abstract class ImmutableIntImpl extends ImmutableIntBase {
}
