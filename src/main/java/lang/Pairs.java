/*
 * Static factory that returns a new Pair of the two given objects on each call.
 */
package lang;

public abstract class Pairs {
   public static final Pair of(Object first, Object second) {
      return new Pair(first, second);
   }
}
