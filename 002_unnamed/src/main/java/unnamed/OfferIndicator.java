package unnamed;

import b21client.V352A21;

import javax.swing.JLabel;

/**
 * The line under the game's board that tells an offer of the opponent waits for an answer (the
 * accept and decline commands); it shows only while active.
 */
public final class OfferIndicator extends JLabel {

    public OfferIndicator() {
        super(V352A21.s23);
        setFont(V352A21.f2);
        setForeground(Localizer.retoColor);
        setVisible(false);
    }

    public final void setActive(boolean active) {
        setVisible(active);
    }
}
