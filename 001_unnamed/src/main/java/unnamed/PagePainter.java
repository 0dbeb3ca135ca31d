/*
 * Callbacks for measuring and drawing rows on a Graphics, with hooks around each page.
 */
package unnamed;

import java.awt.Graphics;

public interface PagePainter {

    public int measureRow(Graphics g);

    public int drawRow(Graphics g, int row, int x, int y);

    public void beginPage();

    public void endPage();
}
