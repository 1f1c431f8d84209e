/*
 * Holds a fixed block of semaphore slots in a linked Segment. Each slot is an atomic reference, so
 * cancelled waiters can be marked without locking.
 */
package semaphore;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class SemaphoreSegment extends Segment {
   /**
    * The array length and getNumberOfSlots both come from SemaphoreDefaults.getSegmentSize(), so
    * they stay equal.
    */
   private final AtomicReferenceArray slots = new AtomicReferenceArray(SemaphoreDefaults.getSegmentSize());

   public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
      super(id, prev, pointers);
   }

   @Override
   public int getNumberOfSlots() {
      return SemaphoreDefaults.getSegmentSize();
   }

   @Override
   public void onCancellation(int index, Throwable cause, CoroutineContext context) {
      Symbol CANCELLED = SemaphoreDefaults.getCancelled();
      // The cancelled slot is overwritten with the CANCELLED symbol, and then onSlotCleaned lets
      // the base Segment count it as cleaned.
      this.getSlots().set(index, CANCELLED);
      this.onSlotCleaned();
   }

   public final AtomicReferenceArray getSlots() {
      return this.slots;
   }

   @Override
   public String toString() {
      return "SemaphoreSegment[id=" + this.id + ", hashCode=" + this.hashCode() + "]";
   }
}
