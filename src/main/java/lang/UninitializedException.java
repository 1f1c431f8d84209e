/*
 * Unchecked, subclassable exception created without a message or cause.
 */
package lang;

public class UninitializedException extends RuntimeException {
   public UninitializedException() {
   }
}
