package unnamed;

import b21client.V352A21;
import b21client.util.PanelUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Shows the player's level with either one action button or progress details, never both.
 */
public final class PlayerInfoPanel extends JPanel {
    private JLabel titleLabel = new JLabel();
    private JTextArea descriptionArea;
    private ActionButton actionButton;
    private JLabel statsLabel;
    private JLabel infoLabel;
    private LegendStrip detailList;
    private ActionButton secondButton;
    private JLabel photoLabel;
    /**
     * The session last passed to showInfo.
     */
    SessionSettings info;

    public PlayerInfoPanel() {
        this.descriptionArea = new JTextArea();
        this.actionButton = new ActionButton();
        this.statsLabel = new JLabel();
        this.infoLabel = new JLabel();
        this.detailList = new LegendStrip();
        this.secondButton = new ActionButton();
        this.photoLabel = new JLabel();
        this.setUI(new PanelUI());
        this.setLayout(new MigLayout(new LC().fillX().insets(StringTable.layoutGap)));
        this.setMinimumSize(new Dimension(10, 10));
        this.setBorder(new LineBorder(Color.gray));
        ActionButton helpLink = new ActionButton();
        helpLink.setText(StringTable.helpLinkPrefix + V352A21.translate(StringTable.helpLinkKey, new Object[0]) + StringTable.helpLinkSuffix);
        helpLink.addListener(new HelpActionListener());
        this.add(helpLink, new CC().pos(StringTable.helpLinkX, StringTable.helpLinkY));
        JPanel innerPanel = new JPanel(new MigLayout(new LC().insets(StringTable.innerInsets).gridGapY(StringTable.layoutGap).fill(), new AC().gap(StringTable.layoutGap).size(StringTable.iconColumnSize).grow(1.0f).gap(), new AC()));
        innerPanel.setOpaque(false);
        innerPanel.add(this.photoLabel, new CC().spanY(3).alignX(StringTable.iconAlignX).alignY(StringTable.iconAlignY));
        innerPanel.add(this.titleLabel, new CC().wrap());
        this.titleLabel.setFont(this.titleLabel.getFont().deriveFont(Font.BOLD, 24.0f));
        innerPanel.add(this.descriptionArea, new CC().wrap().growX().minWidth(StringTable.descriptionMinWidth));
        this.descriptionArea.setLineWrap(true);
        this.descriptionArea.setWrapStyleWord(true);
        this.descriptionArea.setFocusable(false);
        this.descriptionArea.setOpaque(false);
        innerPanel.add(this.actionButton);
        this.add(innerPanel, new CC().growX(1.0f).wrap(StringTable.layoutGap));
        this.add(this.infoLabel, new CC().wrap());
        this.statsLabel.setFont(this.statsLabel.getFont().deriveFont(Font.BOLD));
        this.add(this.statsLabel, new CC().wrap());
        this.add(this.detailList, new CC().growX().height(StringTable.legendHeight).wrap(StringTable.layoutGap));
        this.secondButton.addListener(new ConfirmListener(this));
        this.add(this.secondButton);
    }

    public final void showInfo(SessionSettings session) {
        this.info = session;
        // Integer division makes three levels share one icon. For example, versions 6 to 8 all use
        // icon 2.
        int iconIndex = session.version / 3;
        this.photoLabel.setIcon(new ImageIcon(Resources.loadImage(StringTable.levelIconPrefix + iconIndex + StringTable.levelIconSuffix)));
        ActionListener[] listeners;
        // Old listeners are removed first so repeated calls don't stack them. The second button's
        // listener is added once, in the constructor.
        for (ActionListener listener : listeners = this.actionButton.getListeners()) {
            this.actionButton.removeListener(listener);
        }
        this.titleLabel.setText(V352A21.translate(StringTable.levelTitleKey, new Object[0]) + StringTable.separator + session.version);
        // Guests are checked first, so they see the guest text at any level. The VIP prompt comes
        // before the level-21 branch, so a non-VIP at level 21 sees the VIP prompt.
        if (V352A21.isWebLink(MainClient.loginInfo.name)) {
            this.descriptionArea.setText(V352A21.translate(StringTable.guestDescriptionKey, new Object[0]));
            this.actionButton.setText(V352A21.translate(StringTable.guestButtonKey, new Object[0]));
            this.actionButton.addListener(new OpenUrlListener());
            this.setDetailsVisible(false);
        } else if (session.version >= 7 && !MainClient.loginInfo.vip) {
            this.descriptionArea.setText(V352A21.translate(StringTable.vipDescriptionKey, new Object[0]));
            this.actionButton.setText(V352A21.translate(StringTable.vipButtonKey, new Object[0]));
            this.actionButton.addListener(new OpenVipUrlListener());
            this.setDetailsVisible(false);
        } else if (session.version == 21) {
            this.descriptionArea.setText(V352A21.translate(StringTable.maxLevelDescriptionKey, new Object[0]));
            this.actionButton.setText(StringTable.emptyText);
            this.infoLabel.setText(StringTable.emptyText);
            this.actionButton.addListener(new NoOpListener());
            this.setDetailsVisible(false);
        } else {
            this.setDetailsVisible(true);
            this.descriptionArea.setText(V352A21.translate(StringTable.levelDescriptionKey, new Object[0]) + StringTable.labelSeparator + V352A21.translate(StringTable.levelNameKeyPrefix + session.version, new Object[0]));
            this.infoLabel.setText(V352A21.translate(StringTable.progressInfoKey, new Object[0]));
            // The percentage uses integer arithmetic. For example, revision 45 and channel 120
            // give 37. A channel of 0 throws ArithmeticException.
            this.statsLabel.setText(V352A21.translate(StringTable.progressKey, new Object[0]) + StringTable.labelSeparator + session.revision * 100 / session.channel + StringTable.percentSuffix);
            // A missing property is split as emptyText.
            String[] legendEntries = session.settings.getProperty(StringTable.legendPropertyKey, StringTable.emptyText).split(StringTable.legendDelimiter);
            this.detailList.setProgress(session.revision, session.channel, legendEntries);
            int factor = SessionSettings.computeFactor(session.values);
            this.secondButton.setText(V352A21.translate(StringTable.factorButtonKey, factor));
        }
    }

    /**
     * The details and the action button are mutually exclusive: showing one hides the other.
     */
    private void setDetailsVisible(boolean visible) {
        this.statsLabel.setVisible(visible);
        this.detailList.setVisible(visible);
        this.secondButton.setVisible(visible);
        this.actionButton.setVisible(!visible);
    }
}
