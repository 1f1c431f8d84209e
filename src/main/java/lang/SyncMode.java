/*
 * Three constants, whose declaration order sets ordinals 0, 1 and 2.
 */
package lang;

public enum SyncMode {
   SYNCHRONIZED,
   PUBLICATION,
   NONE;
}
