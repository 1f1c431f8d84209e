/*
 * Unchecked final exception whose only constructor takes the message text.
 */
package lang;

public final class MessageException extends RuntimeException {
   public MessageException(String msg) {
      super(msg);
   }
}
