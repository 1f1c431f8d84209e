/*
 * Stateless singleton whose toString always returns the same fixed name string.
 */
package lang;

public final class UnitValue {
   public static final UnitValue INSTANCE = new UnitValue();

   private UnitValue() {
   }

   @Override
   public String toString() {
      return "kotlin.Unit";
   }
}
