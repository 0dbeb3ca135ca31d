/*
 * Holds a raw ArrayList of items, visible to classes in this package.
 */
package unnamed;

import java.util.ArrayList;

public final class SelectionGroup {
  ArrayList items = new ArrayList();
}
