package unnamed;

import java.util.ArrayList;

/**
 * Holds a raw list that code in this package reads and writes directly, without synchronization.
 */
public final class ListHolder {
  ArrayList items = new ArrayList();
}
