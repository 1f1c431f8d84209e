/*
 * Builds a MutexImpl exposed as a Waiter, and exposes the NO_OWNER symbol through getNoOwner.
 */
package semaphore;

import kotlinx.coroutines.internal.Symbol;

public abstract class MutexKt {
   private static final Symbol noOwner = new Symbol("NO_OWNER");
   private static final Symbol alreadyLockedByOwner = new Symbol("ALREADY_LOCKED_BY_OWNER");

   public static final Waiter createMutex(boolean locked) {
      return new MutexImpl(locked);
   }

   // Bit 0 of the mask selects the default value (false) for locked
   public static Waiter createMutex(boolean locked, int mask, Object marker) {
      // With mask 1, locked becomes false whatever was passed. With mask 0, the argument is kept.
      // The marker is never read.
      if ((mask & 1) != 0) {
         locked = false;
      }
      return createMutex(locked);
   }

   public static final Symbol getNoOwner() {
      return noOwner;
   }
}
