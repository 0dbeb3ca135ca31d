/*
 * Panel that acts as its own layout manager for one child, the board, keeping it square. On each
 * layout the board's inner area is fitted to a multiple of eight pixels across the available
 * width. When that would be too tall, the available height is used instead. The board is then
 * positioned and validated so its own children follow the new size.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class BoardPanel4 extends JPanel implements LayoutManager {
    private BoardPanel3 board;

    /**
     * The board is the only child that layoutBoard positions, so the add and remove callbacks
     * below do nothing.
     */
    BoardPanel4(BoardPanel3 boardPanel) {
        this.board = boardPanel;
        setLayout(this);
        add(boardPanel);
        setPreferredSize(new Dimension(350, 350));
        setMinimumSize(new Dimension(100, 100));
    }

    /**
     * Grid width is snapped down to whole eighths so each square gets an integer pixel size.
     */
    final void layoutBoard() {
        Dimension bounds = getSize();
        Insets outerInsets = getInsets();
        Insets boardInsets = board.getInsets();
        int width = (bounds.width - outerInsets.left) - outerInsets.right;
        int innerHeightTop = boardInsets.top;
        int innerHeightBottom = boardInsets.bottom;

        if (board == null) {
            int contentHeight = width
                    - boardInsets.left;
            contentHeight -= boardInsets.right;
            contentHeight -= 10;
            contentHeight /= 10;
            contentHeight *= 8;
            contentHeight += boardInsets.top;
            contentHeight += boardInsets.bottom;

            if (contentHeight
                    + outerInsets.top + outerInsets.bottom > bounds.height) {
                int boardSize = (bounds.height - outerInsets.top) - outerInsets.bottom;
                int squareSize = (boardSize - boardInsets.top - boardInsets.bottom) / 8;
                int tileSize = squareSize * 8;
                tileSize += boardInsets.left;
                tileSize += boardInsets.right;
                tileSize += 10;
                tileSize += squareSize << 1;

                int xPos = ((bounds.width - outerInsets.left) - outerInsets.right)
                        - tileSize;
                xPos /= 2;
                board.setLocation(xPos + outerInsets.left, outerInsets.top);
                board.setSize(boardSize, boardSize);
                return;
            }

            int yPos = ((bounds.height - outerInsets.top) - outerInsets.bottom)
                    - contentHeight;
            yPos /= 2;
            innerHeightTop = boardInsets.top;
            innerHeightBottom = boardInsets.bottom;
            board.setLocation(outerInsets.left, yPos + outerInsets.top);
            board.setSize(contentHeight, contentHeight);
        } else {
            // Example: width 350 with board insets left 20, right 0, top 0 and bottom 20 gives 330
            // / 8 = 41, 41 * 8 = 328, plus 20 = 348 as the side length.
            int contentHeight = width
                    - boardInsets.left;
            contentHeight -= boardInsets.right;
            contentHeight /= 8;
            contentHeight *= 8;
            contentHeight += boardInsets.top;
            contentHeight += boardInsets.bottom;

            // Too tall for the panel, so the side becomes the available height and the board is
            // pinned to the top edge.
            if (contentHeight
                    + outerInsets.top + outerInsets.bottom > bounds.height) {
                int boardSize = (bounds.height - outerInsets.top) - outerInsets.bottom;
                int tileSize = boardSize
                        - boardInsets.top;
                tileSize -= boardInsets.bottom;
                tileSize /= 8;
                tileSize *= 8;
                tileSize += boardInsets.left;
                tileSize += boardInsets.right;

                // Horizontal centring uses the snapped grid width plus the left and right insets,
                // while the board itself gets the full unsnapped height as its side.
                int xPos = ((bounds.width - outerInsets.left) - outerInsets.right)
                        - tileSize;
                xPos /= 2;
                board.setLocation(xPos + outerInsets.left, outerInsets.top);
                board.setSize(boardSize, boardSize);
                return;
            }

            // Otherwise the board keeps the width-derived side, sits at the left inset and is
            // centred vertically in the leftover height.
            int yPos = ((bounds.height - outerInsets.top) - outerInsets.bottom)
                    - contentHeight;
            yPos /= 2;
            innerHeightTop = boardInsets.top;
            innerHeightBottom = boardInsets.bottom;
            board.setLocation(outerInsets.left, yPos + outerInsets.top);
            board.setSize(contentHeight, contentHeight);
        }
    }

    public final void addLayoutComponent(String s, Component component1) {
    }

    public final void removeLayoutComponent(Component component) {
    }

    /**
     * Size requests are answered from the panel's own preferred and minimum sizes, set to 350 and
     * 100 square in the constructor.
     */
    public final Dimension preferredLayoutSize(Container container) {
        return getPreferredSize();
    }

    public final Dimension minimumLayoutSize(Container container) {
        return getMinimumSize();
    }

    /**
     * The board is validated after its bounds change so its own layout sees the new size.
     */
    public final void layoutContainer(Container container) {
        layoutBoard();
        board.validate();
    }
}
