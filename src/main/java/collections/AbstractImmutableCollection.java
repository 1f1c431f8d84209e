/*
 * Base for collections that report size only through count(); size() is final, so subclasses
 * implement count instead.
 */
package collections;

import java.util.AbstractCollection;
import java.util.Collection;

import markers.CollectionMarker;

public abstract class AbstractImmutableCollection<T> extends AbstractCollection<T> implements Collection<T>, CollectionMarker {
   protected AbstractImmutableCollection() {
   }

   public abstract int count();

   @Override
   public final int size() {
      return this.count();
   }
}
