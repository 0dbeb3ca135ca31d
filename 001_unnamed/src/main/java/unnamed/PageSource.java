/*
 * Source of printable content, painted slot by slot until isDone; PrintJobRunner drives it.
 */
package unnamed;

import java.awt.Graphics;

public interface PageSource {

    public void start();

    public boolean paintPage(Graphics g, int y, int h, int v);

    public boolean isDone();
}
