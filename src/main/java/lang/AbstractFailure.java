/*
 * Public empty abstract subclass of FailureBase; it adds no members.
 */
package lang;

public abstract class AbstractFailure extends FailureBase {
}
