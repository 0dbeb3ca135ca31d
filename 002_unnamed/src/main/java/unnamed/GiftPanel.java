/*
 * Builds a bordered panel with a title strip, a vertical list of text labels, and a lower strip
 * that shows either a gift button or a clickable image. setContent fills the list and title and
 * picks which of the two lower widgets is visible. Both widgets lead to MainClient.showInvite with
 * the trimmed title text: the button through actionPerformed and the image label through
 * LabelClickHandler. titleLabel is read directly by LabelClickHandler, so changing its access or
 * its text format affects that class.
 */
package unnamed;

import b21client.V352A21;
import b21client.util.PanelUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

final class GiftPanel extends JPanel implements ActionListener {
    JLabel titleLabel;
    private JPanel listPanel;
    /**
     * Static, so one PanelUI instance is shared by every GiftPanel and set on both inner panels.
     */
    private static PanelUI panelUi = new PanelUI();
    private JButton giftButton;
    private JLabel imageLabel;

    GiftPanel() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createLineBorder(Localizer.lineColor));
        titleLabel = new JLabel();
        titleLabel.setBackground(Localizer.titleBackground);
        titleLabel.setForeground(Localizer.titleForeground);
        titleLabel.setFont(Localizer.titleFont);
        titleLabel.setOpaque(true);
        // BorderLayout.NORTH uses only the preferred height, so the title strip is 18 pixels tall
        // and as wide as the panel.
        titleLabel.setMinimumSize(new Dimension(20, 18));
        titleLabel.setPreferredSize(new Dimension(20, 18));
        titleLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Localizer.lineColor));
        listPanel = new JPanel();
        listPanel.setBackground(Localizer.panelBackground);
        listPanel.setUI(panelUi);
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
        listPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 0));
        JPanel lowerPanel = new JPanel(new BorderLayout());
        lowerPanel.setBackground(Localizer.panelBackground);
        lowerPanel.setUI(panelUi);
        lowerPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        giftButton = new JButton(V352A21._giftIcon);
        giftButton.setRequestFocusEnabled(false);
        giftButton.setPreferredSize(new Dimension(36, 36));
        giftButton.setMargin(new Insets(2, 2, 2, 2));
        giftButton.addActionListener(this);
        // Both lower widgets start hidden, so nothing shows below the list until setContent picks
        // one.
        giftButton.setVisible(false);
        lowerPanel.add(giftButton, BorderLayout.WEST);

        imageLabel = new JLabel();
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setVerticalAlignment(SwingConstants.CENTER);
        imageLabel.setVisible(false);
        imageLabel.addMouseListener(new LabelClickHandler(this));
        lowerPanel.add(imageLabel, BorderLayout.CENTER);

        add(titleLabel, BorderLayout.NORTH);
        add(listPanel, BorderLayout.CENTER);
        add(lowerPanel, BorderLayout.SOUTH);
        setMinimumSize(new Dimension(20, 20));
    }

    /**
     * items must be an ArrayList of Strings or a String[]; other types fail with
     * ClassCastException, and null reaches the String[] branch and fails on length. Old labels are
     * removed first, so repeated calls replace the list rather than append to it.
     */
    public final void setContent(String title, Object items, String imageName) {
        listPanel.removeAll();
        JLabel label;
        String text;
        int count;
        if (items instanceof ArrayList) {
            count = ((ArrayList)items).size();
        } else {
            count = ((String[])items).length;
        }
        for (int i = 0; i < count; i++) {
            if (items instanceof ArrayList) {
                text = (String)((ArrayList)items).get(i);
            } else {
                text = ((String[])items)[i];
            }
            label = new JLabel(text);
            label.setFont(Localizer.itemFont);
            listPanel.add(label);
        }
        // The prefix is stored as part of the label text, so showInvite later receives prefix plus
        // title, trimmed.
        titleLabel.setText(StringTable.labelPrefix + title);
        // An image name equal to defaultText selects the button. Any other name loads ImagePaths.basePath +
        // name + imageSuffix. If that load returns null, the label is shown with its previous
        // icon.
        if (StringTable.defaultText.equals(imageName)) {
            giftButton.setVisible(true);
            imageLabel.setVisible(false);
        } else {
            BufferedImage image;
            if ((image = Resources.loadImage(ImagePaths.basePath + imageName
                    + StringTable.imageSuffix)) != null) {
                imageLabel.setIcon(new ImageIcon(image));
            }
            giftButton.setVisible(false);
            imageLabel.setVisible(true);
        }
        // Needed because labels were removed and added and the lower widgets changed visibility;
        // without it the new list may not be laid out.
        revalidate();
    }

    public final void actionPerformed(ActionEvent event) {
        // The source check keeps any other registered source from triggering showInvite.
        if (event.getSource() == giftButton) {
            MainClient.showInvite(titleLabel.getText().trim());
        }
    }
}
