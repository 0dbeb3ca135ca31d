package unnamed;

import b21db.CommonActions;
import b21db.Config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Two image slots with their info panels stacked between them. All instances share one visibility
 * setting.
 */
public final class PhotoPanel extends JPanel {
    private ImagePanel firstSlot;
    private ImagePanel secondSlot;
    private GiftPanel firstInfo;
    private GiftPanel secondInfo;
    private JPanel topPanel;
    private JPanel bottomPanel;
    private JPanel middlePanel;
    private boolean swapped = false;
    /**
     * Panels currently in a displayed hierarchy, kept so setPhotoPanelVisible reaches each of
     * them.
     */
    private static ArrayList instances = new ArrayList<>();

    static {
        // Runs at class load so the action's checked state matches the stored setting.
        setPhotoPanelVisible(Config.PhotoPanel_Visible);
    }

    /**
     * Saves the setting, applies it to every registered panel and mirrors it in the action.
     */
    public static void setPhotoPanelVisible(boolean visible) {
        Config.PhotoPanel_Visible = visible;
        for (int i = 0; i < instances.size(); ++i) {
            ((PhotoPanel)instances.get(i)).setVisible(visible);
            ((PhotoPanel)instances.get(i)).revalidate();
        }
        CommonActions.setPhotoPanelVisibleAction.setSelected(visible);
    }

    public PhotoPanel() {
        this.topPanel = new JPanel();
        this.bottomPanel = new JPanel();
        this.setPreferredSize(new Dimension(108, 200));
        this.setMinimumSize(new Dimension(58, 58));
        this.topPanel.setOpaque(false);
        this.topPanel.setLayout(new BorderLayout());
        this.topPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Localizer.borderColor), BorderFactory.createEmptyBorder(0, 0, 5, 5)));
        this.bottomPanel.setOpaque(false);
        this.bottomPanel.setLayout(new BorderLayout());
        this.bottomPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Localizer.borderColor), BorderFactory.createEmptyBorder(5, 0, 0, 5)));
        this.middlePanel = new JPanel();
        this.middlePanel.setBackground(Localizer.infoBackground);
        this.middlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Localizer.borderColor), BorderFactory.createEmptyBorder(5, 5, 5, 0)));
        this.middlePanel.setLayout(new GridBagLayout());
        this.firstSlot = new ImagePanel();
        this.secondSlot = new ImagePanel();
        // The unswapped layout puts the second slot on top and the first below, matching
        // swapSlots(false).
        this.bottomPanel.add(this.firstSlot, "Center");
        this.topPanel.add(this.secondSlot, "Center");
        this.firstInfo = new GiftPanel();
        this.secondInfo = new GiftPanel();
        this.middlePanel.add(this.secondInfo, new GridConstraints(0, 0, 1, 1, 1.0, 1.0, 17, 1, new Insets(0, 0, 5, 0)));
        this.middlePanel.add(this.firstInfo, new GridConstraints(0, 1, 1, 1, 1.0, 1.0, 17, 1, new Insets(0, 0, 0, 0)));
        this.setBackground(Localizer.photoPanelBackground);
        this.setLayout(new GridBagLayout());
        this.add(this.topPanel, new GridConstraints(0, 0, 1, 1, 1.0, 0.0, 12, 0, new Insets(0, 0, 0, 0)));
        this.add(this.middlePanel, new GridConstraints(0, 1, 1, 1, 1.0, 1.0, 13, 1, new Insets(0, 0, 0, 0)));
        this.add(this.bottomPanel, new GridConstraints(0, 2, 1, 1, 1.0, 0.0, 14, 0, new Insets(0, 0, 0, 0)));
        this.topPanel.setPreferredSize(new Dimension(108, 107));
        this.bottomPanel.setPreferredSize(new Dimension(108, 107));
        this.middlePanel.setMinimumSize(new Dimension(108, 0));
        this.middlePanel.setPreferredSize(new Dimension(108, 60));
        this.setMinimumSize(new Dimension(108, 120));
    }

    @Override
    public final void addNotify() {
        // A panel is registered only while displayed and dropped in removeNotify, so a removed
        // panel is not kept alive by the list. It takes its visibility from the action to match
        // the others.
        super.addNotify();
        instances.add(this);
        this.setVisible(CommonActions.setPhotoPanelVisibleAction.isSelected());
    }

    @Override
    public final void removeNotify() {
        super.removeNotify();
        instances.remove(this);
    }

    /**
     * first* values always go to firstSlot and firstInfo. Swapping changes only where they appear.
     */
    public final void setPlayerInfo(String firstLabel, String firstImageUrl, Object firstValue, String firstDetail, String secondLabel, String secondImageUrl, Object secondValue, String secondDetail) {
        this.firstSlot.setImageUrl(firstImageUrl);
        this.secondSlot.setImageUrl(secondImageUrl);
        this.firstInfo.setContent(firstLabel, firstValue, firstDetail);
        this.secondInfo.setContent(secondLabel, secondValue, secondDetail);
    }

    public final void swapSlots(boolean swap) {
        // Does nothing when already in the requested state. swap=true puts the first slot and its
        // info on top.
        if (this.swapped != swap) {
            this.swapped = swap;
            this.topPanel.removeAll();
            this.bottomPanel.removeAll();
            this.middlePanel.removeAll();
            if (swap) {
                this.topPanel.add(this.firstSlot, "Center");
                this.bottomPanel.add(this.secondSlot, "Center");
                this.middlePanel.add(this.firstInfo, new GridConstraints(0, 0, 1, 1, 1.0, 1.0, 17, 1, new Insets(0, 0, 5, 0)));
                this.middlePanel.add(this.secondInfo, new GridConstraints(0, 1, 1, 1, 1.0, 1.0, 17, 1, new Insets(0, 0, 0, 0)));
            } else {
                this.topPanel.add(this.secondSlot, "Center");
                this.bottomPanel.add(this.firstSlot, "Center");
                this.middlePanel.add(this.secondInfo, new GridConstraints(0, 0, 1, 1, 1.0, 1.0, 17, 1, new Insets(0, 0, 5, 0)));
                this.middlePanel.add(this.firstInfo, new GridConstraints(0, 1, 1, 1, 1.0, 1.0, 17, 1, new Insets(0, 0, 0, 0)));
            }
            this.revalidate();
        }
    }
}
