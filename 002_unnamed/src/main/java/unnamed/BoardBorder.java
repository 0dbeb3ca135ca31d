/*
 * Matte border that frames the board and draws coordinate labels in its margins: a letter under
 * each column and a number beside each row. Painting is skipped when the clip lies wholly inside
 * the board. The labels follow the board's flipped state and cell size, and any change to the tile
 * icon or colour triggers a board repaint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.border.MatteBorder;

final class BoardBorder extends MatteBorder {
    /**
     * Source of cellSize and flipped, and the component repainted when the border changes.
     */
    private BoardPanel3 board;
    /**
     * Chooses the label font: 1 the secondary font, 0 the primary font, any other value the
     * default.
     */
    private int fontIndex;

    public BoardBorder(BoardPanel3 boardPanel, int top, int left, int bottom,
            int right, Color color, int fontIndex) {
        super(top, left, bottom, right, color);
        this.board = boardPanel;
        this.fontIndex = fontIndex;
    }

    /**
     * Writes the inherited MatteBorder field and repaints the board, since a border is not a
     * component and cannot repaint itself.
     */
    public final void setTileIcon(Icon tileIcon) {
        this.tileIcon = tileIcon;
        board.repaint();
    }

    public final void setColor(Color color) {
        this.color = color;
        board.repaint();
    }

    public final void paintBorder(Component component, Graphics g, int i, int j,
            int k, int l) {
        Rectangle clip = g.getClipBounds();
        Insets borderInsets = getBorderInsets(component);
        Dimension size = component.getSize();

        // A clip that stays strictly inside the insets on all four sides touches no border pixel,
        // so the labels are not redrawn for interior repaints; a null clip always paints.
        if (clip != null
                && ((clip.x > borderInsets.left)
                        && (clip.x + clip.width < size.width - borderInsets.right)
                        && (clip.y > borderInsets.top) && (clip.y
                        + clip.height < size.height
                        - borderInsets.bottom)))
            return;

        super.paintBorder(component, g, i, j, k, l);
        Graphics2D g2d = (Graphics2D) g;
        RenderingHints hints = g2d.getRenderingHints();
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        double cellSize = board.cellSize;
        String fileNames = Strings.fileLetters;

        if (fontIndex == 1)
            g.setFont(Messages.secondaryCoordinateFont);
        else if (fontIndex == 0)
            g.setFont(Messages.primaryCoordinateFont);
        else
            g.setFont(Messages.defaultCoordinateFont);

        FontMetrics fontMetrics = g.getFontMetrics();
        int fontHeight = fontMetrics.getHeight();
        int rankWidth = fontMetrics.stringWidth(Strings.fileLabelSample);
        int fileWidth = fontMetrics.stringWidth(Strings.okCommand);
        // Centre of the first column minus half the sample width: with cellSize 40, left inset 20
        // and rankWidth 11 the first label starts at 20 + 20 - 5 = 35, because integer halving
        // drops the .5.
        double x = cellSize / 2.0D + borderInsets.left - rankWidth / 2;
        // Row centre plus half the ascent places the baseline so the number sits vertically
        // centred on its row.
        double y = cellSize / 2.0D + borderInsets.top + fontMetrics.getAscent() / 2;
        g.setColor(BoardPanel3.borderTextColor);

        for (int n1 = 0; n1 < 8; n1++) {
            // When flipped the order reverses: n1 = 0 gives index 7, so the first column shows
            // fileNames.charAt(7) and the top row shows 8 - 7 = 1.
            int fileIndex = board.flipped ? 7 - n1 : n1;

            Resources.drawText(board, g, Strings.labelPrefix + fileNames.charAt(fileIndex),
                    (int) x, size.height - borderInsets.top
                    + (borderInsets.bottom - fontHeight) / 2
                    + fontMetrics.getAscent());

            Resources.drawText(board, g, Strings.labelPrefix + (8 - fileIndex),
                    (borderInsets.left - fileWidth) / 2, (int) y);

            x += cellSize;
            y += cellSize;
        }

        g2d.setRenderingHints(hints);
    }
}
