/*
 * A waiting party that is resumed with a value, either directly or through tryResume.
 */
package semaphore;

import kotlin.coroutines.Continuation;

public interface Waiter {
   void resume(Object value);

   Object tryResume(Object value, Continuation continuation);
}
