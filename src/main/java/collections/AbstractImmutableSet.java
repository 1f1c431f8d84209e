/*
 * Set base whose final size() returns count(), so subclasses supply the element count there
 * instead.
 */
package collections;

import java.util.AbstractSet;
import java.util.Set;

import markers.CollectionMarker;

public abstract class AbstractImmutableSet<T> extends AbstractSet<T> implements Set<T>, CollectionMarker {
   protected AbstractImmutableSet() {
   }

   public abstract int count();

   @Override
   public final int size() {
      return this.count();
   }
}
