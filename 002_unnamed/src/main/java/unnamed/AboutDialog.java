/*
 * Builds and shows a modal about box whose texts, icon and link target come from static members of
 * V352A21, StringTable, Localizer and Messages. The constructor sets locale and title, then
 * initComponents creates the labels and button, lays them out on one GridBagLayout panel, wires
 * the icon and link label to listeners that open V352A21.U2, packs, centres and finally shows the
 * dialog. Because the dialog is modal and shown inside the constructor, creating an AboutDialog
 * does not return until it is disposed by the Close button or the window's close control.
 */
package unnamed;

import b21client.V352A21;
import b21client.util.PanelUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public final class AboutDialog extends JDialog {
    private JLabel iconLabel;
    private JLabel releaseDateLabel;
    private JPanel contentPanel;
    private JLabel linkLabel;
    private JLabel descriptionLabel;
    private JLabel nameLabel;
    private JLabel footerLabel;
    private JLabel titleLabel;
    private JButton closeButton;
    private JLabel versionLabel;

    public AboutDialog(Component comp) {
        // The root of comp is cast to Frame to become the owner, so comp must sit in a window tree
        // topped by a Frame; the title passed here is replaced by setTitle just below.
        super((Frame)SwingUtilities.getRoot(comp), V352A21.M7_4, true);
        setLocale(V352A21.locale);
        setTitle(V352A21.s347);
        initComponents();
    }

    private void initComponents() {
        this.contentPanel = new JPanel();
        this.titleLabel = new JLabel();
        this.versionLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.releaseDateLabel = new JLabel();
        this.linkLabel = new JLabel();
        this.descriptionLabel = new JLabel();
        this.footerLabel = new JLabel();
        this.closeButton = new JButton();

        // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window frees it just as the Close
        // button does.
        setDefaultCloseOperation(2);

        this.contentPanel.setLayout(new GridBagLayout());

        this.contentPanel.setBorder(new EmptyBorder(new Insets(20, 20, 20, 20)));


        this.iconLabel = new JLabel(new ImageIcon(V352A21.backImage));

        // The hand cursor marks the icon as clickable.
        this.iconLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // A single click on the icon goes to IconLinkListener, which opens the same V352A21.U2
        // target as the link label.
        this.iconLabel.addMouseListener(new IconLinkListener());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;

        gridBagConstraints.gridy = 0;

        // Spanning five rows keeps the title, name and link rows (0 to 2) to the right of the
        // icon; anchor 18 is NORTHWEST, pinning the icon to the top-left of that block.
        gridBagConstraints.gridheight = 5;

        gridBagConstraints.anchor = 18;

        gridBagConstraints.insets = new Insets(0, 0, 20, 20);


        this.contentPanel.add(this.iconLabel, gridBagConstraints);


        this.titleLabel.setText(V352A21.s348);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

        gridBagConstraints2.gridx = 1;

        gridBagConstraints2.gridy = 0;

        // Anchor 17 is WEST; title in column 1 and version in column 2 form row 0, the version
        // pushed 20 pixels right by its left inset.
        gridBagConstraints2.anchor = 17;

        gridBagConstraints2.insets = new Insets(0, 0, 20, 0);


        this.contentPanel.add(this.titleLabel, gridBagConstraints2);


        this.versionLabel.setText(V352A21.version);
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();

        gridBagConstraints3.gridx = 2;

        gridBagConstraints3.gridy = 0;

        gridBagConstraints3.anchor = 17;

        gridBagConstraints3.insets = new Insets(0, 20, 20, 0);


        this.contentPanel.add(this.versionLabel, gridBagConstraints3);


        // Row 1 pairs the name in column 1 with the release date in column 2, mirroring row 0.
        this.nameLabel.setText(V352A21.s349);
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();

        gridBagConstraints4.gridx = 1;

        gridBagConstraints4.gridy = 1;

        gridBagConstraints4.anchor = 17;

        gridBagConstraints4.insets = new Insets(0, 0, 20, 0);


        this.contentPanel.add(this.nameLabel, gridBagConstraints4);


        this.releaseDateLabel.setText(V352A21.releaseDate);
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();

        gridBagConstraints5.gridx = 2;

        gridBagConstraints5.gridy = 1;

        gridBagConstraints5.anchor = 17;

        gridBagConstraints5.insets = new Insets(0, 20, 20, 0);


        this.contentPanel.add(this.releaseDateLabel, gridBagConstraints5);


        this.linkLabel.setText(V352A21.s3);
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();

        gridBagConstraints6.gridx = 1;

        gridBagConstraints6.gridy = 2;

        // Spanning two columns lets the link run under both the title and version columns.
        gridBagConstraints6.gridwidth = 2;

        gridBagConstraints6.anchor = 18;

        gridBagConstraints6.insets = new Insets(0, 0, 20, 0);

        // Blue text plus a one-pixel blue bottom border from createMatteBorder draw the label as
        // an underlined link.
        this.linkLabel.setForeground(Color.BLUE);

        this.linkLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLUE));

        this.linkLabel.addMouseListener(new TextLinkListener());


        this.linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));


        this.contentPanel.add(this.linkLabel, gridBagConstraints6);


        this.descriptionLabel.setText(V352A21.s350);
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();

        // Row 5 lies below the icon's rows 0 to 4; description and footer span columns 0 and 1,
        // leaving column 2 for the Close button.
        gridBagConstraints7.gridx = 0;

        gridBagConstraints7.gridy = 5;

        gridBagConstraints7.gridwidth = 2;

        gridBagConstraints7.anchor = 18;

        this.contentPanel.add(this.descriptionLabel, gridBagConstraints7);

        // Screen readers announce this label by StringTable.linkName instead of its visible text.
        this.descriptionLabel.getAccessibleContext().setAccessibleName(StringTable.linkName);


        // Only the footer text goes through Localizer.get; the other labels use their strings as
        // stored.
        this.footerLabel.setText(Localizer.get(StringTable.footerText));
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();

        gridBagConstraints8.gridx = 0;

        gridBagConstraints8.gridy = 6;

        gridBagConstraints8.gridwidth = 2;

        gridBagConstraints8.anchor = 18;

        this.contentPanel.add(this.footerLabel, gridBagConstraints8);


        this.closeButton.setText(StringTable.closeText);

        this.closeButton.setPreferredSize(new Dimension(85, 26));

        this.closeButton.addActionListener(new DismissListener(this));
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();

        gridBagConstraints9.gridx = 2;

        gridBagConstraints9.gridy = 5;

        // Spanning rows 5 and 6 with anchor 14 (SOUTHEAST) puts the button at the bottom-right,
        // beside the description and footer.
        gridBagConstraints9.gridheight = 2;

        gridBagConstraints9.anchor = 14;

        this.contentPanel.add(this.closeButton, gridBagConstraints9);


        this.contentPanel.setUI(new PanelUI());

        this.contentPanel.setBackground(Messages.backgroundColor);

        getContentPane().add(this.contentPanel, "Center");


        // pack() sizes the dialog to its preferred layout before it is centred and shown;
        // setResizable(false) then holds that size.
        pack();

        setModal(true);

        setResizable(false);

        BrowserLauncher.center(this);

        setDefaultCloseOperation(2);

        // Shown last because a modal setVisible(true) blocks here until the dialog is disposed, so
        // any line after it would run only once the dialog has closed.
        setVisible(true);
    }
}
