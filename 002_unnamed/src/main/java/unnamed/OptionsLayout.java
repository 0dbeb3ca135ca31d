/*
 * Draws the backdrop of a ConfigDialog's options area and moves that dialog's controls to fixed
 * pixel positions on top of it each time it paints. The backdrop is four blue sections, each
 * framed in black on the left, bottom and right. A header bar from the dialog sits just above each
 * section. Card images and game pictures are drawn next to the option controls they illustrate.
 * Apart from the gray fill, which covers the whole area, nothing depends on the component's size.
 */
package unnamed;

import b21client.V352A21;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class OptionsLayout
        extends JComponent {

    /**
     * The dialog whose package-visible controls are read and repositioned in paintComponent; all
     * of them must exist before the first paint.
     */
    private ConfigDialog model;

    private OptionsLayout(ConfigDialog dialog) {
        super();
        this.model = dialog;
    }

    public final void paintComponent(Graphics graphics) {
        // Only the gray fill uses the current size. Everything after it is drawn at fixed
        // coordinates, so an area smaller than about 465 by 576 cuts off the lower sections and
        // the buttons.
        int width = this.getSize().width;
        int height = this.getSize().height;
        graphics.setColor(V352A21.grayColor);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(V352A21.blueColor);
        // Example for the first section: fillRect(15, 55, 450, 63) covers x 15 to 464 and y 55 to
        // 117, so the black lines at x = 15, x = 464 and y = 117 below sit on its outer pixels.
        graphics.fillRect(15, 55, 450, 63);
        graphics.fillRect(15, 145, 450, 160);
        graphics.fillRect(15, 325, 450, 70);
        graphics.fillRect(15, 415, 450, 125);
        graphics.setColor(Color.black);
        graphics.drawLine(15, 55, 15, 117);
        graphics.drawLine(15, 117, 464, 117);
        graphics.drawLine(464, 54, 464, 117);
        graphics.drawLine(15, 145, 15, 305);
        graphics.drawLine(15, 305, 464, 305);
        graphics.drawLine(464, 144, 464, 305);
        graphics.drawLine(15, 335, 15, 395);
        graphics.drawLine(15, 395, 464, 395);
        graphics.drawLine(464, 334, 464, 395);
        graphics.drawLine(15, 425, 15, 540);
        graphics.drawLine(15, 540, 464, 540);
        graphics.drawLine(464, 424, 464, 540);
        // Each header bar is 20 high and ends just where its section starts, e.g. 35 + 20 = 55 for
        // the first, and that bar forms the section's top edge. reshape is the older name of
        // setBounds.
        model.headerBarTop.reshape(15, 35, 450, 20);
        model.headerBarMiddle.reshape(15, 125, 450, 20);
        model.headerBarExtra.reshape(15, 315, 450, 20);
        model.headerBarBottom.reshape(15, 405, 450, 20);
        model.plainOption.reshape(25, 154, 18, 18);
        model.flagBit0Option.reshape(25, 459, 18, 18);
        model.flagBit1Option.reshape(25, 484, 18, 18);
        model.rankBit0Option.reshape(35, 180, 18, 18);
        model.rankBit1Option.reshape(35, 204, 18, 18);
        model.rankBit2Option.reshape(35, 229, 18, 18);
        model.rankBit3Option.reshape(35, 253, 18, 18);
        model.rankBit4Option.reshape(270, 180, 18, 18);
        model.rankBit5Option.reshape(270, 204, 18, 18);
        model.rankBit6Option.reshape(270, 229, 18, 18);
        model.rankBit7Option.reshape(270, 253, 18, 18);
        // Card images 1 to 8 from row 0 of BoardPanel.cardImages sit 25 pixels right of the eight
        // rank controls, in two columns of four on the controls' rows. Passing this as observer
        // repaints the component when an image finishes loading.
        graphics.drawImage(BoardPanel.cardImages[0][1], 60, 179, this);
        graphics.drawImage(BoardPanel.cardImages[0][2], 60, 204, this);
        graphics.drawImage(BoardPanel.cardImages[0][3], 60, 229, this);
        graphics.drawImage(BoardPanel.cardImages[0][4], 60, 253, this);
        graphics.drawImage(BoardPanel.cardImages[0][5], 295, 179, this);
        graphics.drawImage(BoardPanel.cardImages[0][6], 295, 204, this);
        graphics.drawImage(BoardPanel.cardImages[0][7], 295, 229, this);
        graphics.drawImage(BoardPanel.cardImages[0][8], 295, 253, this);
        model.captionA.reshape(80, 174, 68, 20);
        model.captionB.reshape(80, 199, 68, 20);
        model.captionC.reshape(80, 224, 68, 20);
        model.captionD.reshape(80, 248, 68, 20);
        model.captionE.reshape(315, 174, 68, 20);
        model.captionF.reshape(315, 199, 68, 20);
        model.captionG.reshape(315, 224, 68, 20);
        model.captionH.reshape(315, 248, 68, 20);
        model.captionO.reshape(157, 174, 88, 20);
        model.captionP.reshape(157, 199, 88, 20);
        model.captionQ.reshape(157, 224, 80, 20);
        model.captionR.reshape(157, 248, 80, 20);
        model.captionS.reshape(380, 174, 82, 20);
        model.captionT.reshape(380, 199, 80, 20);
        model.captionV.reshape(380, 224, 80, 20);
        model.captionU.reshape(380, 248, 82, 20);
        model.level0Option.reshape(25, 344, 18, 18);
        model.level1Option.reshape(200, 344, 18, 18);
        model.level2Option.reshape(25, 369, 18, 18);
        model.level3Option.reshape(200, 369, 18, 18);
        model.level4Option.reshape(330, 344, 18, 18);
        model.level5Option.reshape(330, 369, 18, 18);
        model.p0Option.reshape(25, 280, 18, 18);
        model.mode0Option.reshape(25, 434, 18, 18);
        model.mode1Option.reshape(260, 434, 18, 18);
        model.mode2Option.reshape(260, 459, 18, 18);
        model.flagBit3Option.reshape(260, 484, 18, 18);
        model.customOption.reshape(25, 509, 18, 18);
        graphics.drawImage(V352A21.clubisIcon, 60, 509, this);
        model.flagBit2Option.reshape(260, 509, 18, 18);
        model.captionI.reshape(25, 60, 150, 20);
        model.captionK.reshape(260, 60, 150, 20);
        model.captionL.reshape(100, 86, 70, 20);
        model.captionM.reshape(335, 86, 70, 20);
        model.captionN.reshape(60, 150, 150, 20);
        model.captionAb.reshape(70, 339, 150, 20);
        model.captionAc.reshape(245, 339, 150, 20);
        model.captionAd.reshape(70, 364, 150, 20);
        model.captionAe.reshape(245, 364, 150, 20);
        model.captionAi.reshape(375, 339, 150, 20);
        model.captionAj.reshape(375, 364, 150, 20);
        model.captionW.reshape(60, 455, 200, 20);
        model.captionX.reshape(60, 480, 200, 20);
        model.captionAa.reshape(60, 430, 200, 20);
        model.captionY.reshape(60, 276, 200, 20);
        model.captionZ.reshape(35, 275, 190, 20);
        model.captionAf.reshape(295, 430, 150, 20);
        model.captionAg.reshape(295, 455, 150, 20);
        model.captionAh.reshape(295, 480, 150, 20);
        model.captionJ.reshape(295, 504, 150, 20);
        // The link label gets its preferred width minus one pixel and its preferred height, so its
        // width follows its text, unlike the fixed sizes around it.
        model.linkLabel.reshape(80, 507, model.linkLabel.getPreferredSize().width - 1, model.linkLabel.getPreferredSize().height);
        model.levelCombo.reshape(175, 507, 60, 20);
        model.customTextField.reshape(235, 278, 220, 20);
        // The three buttons are 103 wide and start at 138, 249 and 361; the help button ends at
        // 361 + 103 = 464, in line with the sections' right border.
        model.okButton.reshape(138, 550, 103, 26);
        model.cancelButton.reshape(249, 550, 103, 26);
        model.helpButton.reshape(361, 550, 103, 26);
        model.firstValueField.reshape(35, 89, 50, 20);
        model.secondValueField.reshape(270, 89, 50, 20);
        // Each game picture sits 25 pixels right of and 2 pixels below one level control. For
        // example, level0 at (25, 344) gets the image at (50, 346), and level5 at (330, 369) gets
        // the one at (355, 371).
        graphics.drawImage(V352A21.classicGame, 50, 346, this);
        graphics.drawImage(V352A21.blindGame, 225, 346, this);
        graphics.drawImage(V352A21.looserGame, 50, 371, this);
        graphics.drawImage(V352A21.randomGame, 225, 371, this);
        graphics.drawImage(V352A21.wildGame, 355, 346, this);
        graphics.drawImage(V352A21.atomicGame, 355, 371, this);
    }

    // Package-level entry point to the private constructor; the extra argument is ignored.
    OptionsLayout(ConfigDialog dialog, byte marker) {
        this(dialog);
    }
}
