/*
 * Package-private empty abstract subclass of IntsBase; it adds no members.
 */
package collections;

abstract class ImmutableIntBase extends IntsBase {
}
