/*
 * Single shared instance with a private constructor and no state, compared by identity.
 */
package lang;

public final class Marker {
   public static final Marker INSTANCE = new Marker();

   private Marker() {
   }
}
