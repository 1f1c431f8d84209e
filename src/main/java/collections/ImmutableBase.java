/*
 * Public empty abstract subclass of CollectionsBase; it adds no members.
 */
package collections;

public abstract class ImmutableBase extends CollectionsBase {
}
