/*
 * Wraps an array as a raw fixed-size List backed by it, so writes show in both.
 */
package collections;

import java.util.Arrays;
import java.util.List;

abstract class ListUtils {
   static List asList(Object[] items) {
      return Arrays.asList(items);
   }
}
