/*
 * Opens the invite for a GiftPanel's title when its image label is clicked; only events with a
 * click count of exactly 1 act.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LabelClickHandler extends MouseAdapter {
    private GiftPanel owner;

    LabelClickHandler(GiftPanel giftPanel) {
        this.owner = giftPanel;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 1) {
            MainClient.showInvite(owner.titleLabel.getText().trim());
        }
    }
}
