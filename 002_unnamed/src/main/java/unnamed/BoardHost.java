/*
 * Contract for a flippable board that exposes its layer components and its model and can redraw.
 */
package unnamed;

import java.awt.Component;

public interface BoardHost extends NodeListener, Cell {

    void setFlipped(boolean flipped);

    Component getPieceLayer();

    Component getBoardLayer();

    Component getOverlay();

    BoardListener getModel();

    void redraw();
}
