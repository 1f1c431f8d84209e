package collections;

/**
 * Package-private empty abstract subclass of ListsBase; it adds no members.
 */
abstract class ImmutableListBase extends ListsBase {
}
