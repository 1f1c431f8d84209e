/*
 * Unchecked exception that cannot be subclassed and carries no message or cause.
 */
package lang;

public final class FailureException extends RuntimeException {
}
