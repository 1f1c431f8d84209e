/*
 * Single-method interface exposing a value typed only as Object.
 */
package lang;

public interface ValueHolder {
   Object getValue();
}
