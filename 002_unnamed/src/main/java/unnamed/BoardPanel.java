package unnamed;

import b21client.V352A21;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The main room's seek graph. Each open seek is a 16x16 CardIcon placed by its time across and
 * its rating up. Hovering a card shows the InfoPopup, and a click is posted to the listeners.
 */
public final class BoardPanel extends JPanel implements ActionTarget {

    /**
     * Rows are the game types 0 to 5, then grayed, highlighted and marked; columns are the
     * colours. Null until the first graph is built.
     */
    static Image[][] images;
    static Image[][] cardImages;
    /**
     * Guest first, then the eight rating classes, which are also the ranks a seek accepts.
     */
    static Color[] colors = {V352A21.rgbGuest, V352A21.rgbAprendiz, V352A21.rgbNovato, V352A21.rgbClub,
        V352A21.rgbAvanzado, V352A21.rgbExperto, V352A21.rgbMaestro, V352A21.rgbGM, V352A21.rgbStar};

    ChannelInfo selectedEntry;
    InfoPopup infoPopup = new InfoPopup();
    CardIcon hoveredCard;
    private ClientBase listeners = new ClientBase();

    public BoardPanel() {
        setLayout(null);
        setBackground(V352A21.whiteColor);
        if (images == null)
            buildImages();
    }

    /**
     * Each icon is the game type's image in a ring of the column's colour.
     */
    private static void buildImages() {
        Image[] types = {V352A21.classicGame, V352A21.blindGame, V352A21.looserGame, V352A21.randomGame,
            V352A21.wildGame, V352A21.atomicGame};
        Image[][] built = new Image[types.length + 3][colors.length];
        for (int row = 0; row < built.length; row++) {
            for (int col = 0; col < colors.length; col++) {
                BufferedImage icon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = icon.createGraphics();
                if (row == types.length + 1) {
                    g.setColor(V352A21.selectColor);
                    g.fillRect(0, 0, 16, 16);
                }
                g.setColor(colors[col]);
                g.fillOval(0, 0, 15, 15);
                Image type = types[row < types.length ? row : 0];
                if (type != null)
                    g.drawImage(type, 3, 3, 10, 10, null);
                if (row == types.length) {
                    g.setColor(new Color(192, 192, 192, 170));
                    g.fillOval(0, 0, 15, 15);
                } else if (row == types.length + 2) {
                    g.setColor(V352A21.blackColor);
                    g.fillRect(12, 12, 4, 4);
                }
                g.dispose();
                built[row][col] = icon;
            }
        }
        cardImages = new Image[][]{built[0]};
        images = built;
    }

    /**
     * The colour of the seeker's rating class; guests and unrated players take column 0.
     */
    static int imageIndexFor(ChannelInfo entry) {
        if (entry.pages <= 0)
            return 0;
        int[] limits = {1400, 1600, 1800, 2000, 2200, 2400, 2600};
        int col = 1;
        while (col <= limits.length && entry.pages > limits[col - 1])
            col++;
        return col;
    }

    /**
     * The place of a seek on a 1000 x 1000 grid: the expected game time (minutes plus two thirds
     * of the increment) on a log scale up to an hour across, the rating from 1000 to 2800 up.
     */
    static Point anchorFor(ChannelInfo entry) {
        double minutes = entry.width + entry.height * 2 / 3.0;
        int x = (int) (1000 * Math.log(1 + Math.max(0, minutes)) / Math.log(61));
        int y = (entry.pages - 1000) * 1000 / 1800;
        return new Point(Math.max(0, Math.min(1000, x)), Math.max(0, Math.min(1000, y)));
    }

    public final void addListener(ActionTarget listener) {
        listeners.addListener(listener);
    }

    final void post(Message2 message) {
        listeners.fireLater(message);
    }

    /**
     * One new seek, or the whole list of them.
     */
    public final void onEvent(Message2 event) {
        if (event.getName().equals(PacketHandler.cmdLogin)) {
            add(new CardIcon(this, (ChannelInfo) event.getValue()));
        } else if (event.getName().equals(PacketHandler.cmdPageList)) {
            removeAll();
            ArrayList list = (ArrayList) event.getValue();
            for (int i = 0; i < list.size(); i++)
                add(new CardIcon(this, (ChannelInfo) list.get(i)));
        } else {
            return;
        }
        doLayout();
        repaint();
    }

    public final void doLayout() {
        Insets insets = getInsets();
        Dimension size = getSize();
        int width = size.width - insets.left - insets.right - 16;
        int height = size.height - insets.top - insets.bottom - 16;
        Component[] cards = getComponents();
        for (int i = 0; i < cards.length; i++) {
            Point anchor = ((CardIcon) cards[i]).anchor;
            cards[i].setLocation(insets.left + anchor.x * width / 1000, insets.top + height - anchor.y * height / 1000);
        }
    }
}
