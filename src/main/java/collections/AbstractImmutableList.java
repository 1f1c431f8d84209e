/*
 * List base that routes size() to count() and index removal via remove(int) to removeAt. Both are
 * final, so subclasses override the abstract methods instead.
 */
package collections;

import java.util.AbstractList;
import java.util.List;

import markers.CollectionMarker;

public abstract class AbstractImmutableList<T> extends AbstractList<T> implements List<T>, CollectionMarker {
   protected AbstractImmutableList() {
   }

   public abstract int count();

   public abstract T removeAt(int index);

   @Override
   public final T remove(int i) {
      return this.removeAt(i);
   }

   @Override
   public final int size() {
      return this.count();
   }
}
