/*
 * Panel that fills a gray background, draws a blue box outlined in black on its left, bottom and
 * right sides, and on every paint sets the bounds of the owner dialog's title bar, check boxes,
 * fields and buttons at fixed pixel positions.
 */
package unnamed;

import b21client.V352A21;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

final class OptionDialogPainter extends JComponent {

	private OptionDialog owner;

	OptionDialogPainter(OptionDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void paintComponent(Graphics g) {
		int width  = this.getSize().width;
		int height = this.getSize().height;

		g.setColor(V352A21.grayColor);
		g.fillRect(0, 0, width, height);
		g.setColor(V352A21.blueColor);
		g.fillRect(   15, 55, 450, 105);
		g.setColor(Color.black);
		g.drawLine(   15, 55,  15, 159);
		g.drawLine(   15,159, 464, 159);
		g.drawLine(  464, 54, 464, 159);

		// Positions are set here rather than in OptionDialog, so they are reapplied on each
		// repaint, and all owner controls must exist before the first paint.
		owner.titleBar.reshape( 15, 35,  450, 20);

		owner.option1.reshape(  35, 77,   18, 18);
		owner.option2.reshape( 270, 77,   18, 18);

		owner.option3.reshape(  35,127,   13, 13);
		owner.option4.reshape(  35,152,   13, 13);

		owner.option5.reshape( 270, 77,   13, 13);
		owner.option6.reshape( 270,102,   13, 13);
		owner.option7.reshape( 270,127,   13, 13);
		owner.option8.reshape( 270,152,   13, 13);

		owner.hostField.reshape(  70, 73, 130, 20);
		owner.portField.reshape( 305, 73, 130, 20);
		owner.userField.reshape(  70,120, 130, 20);
		owner.passField.reshape(  70,145, 130, 20);

		owner.emailField.reshape( 305, 70, 130, 20);
		owner.regionField.reshape(305, 95, 130, 20);
		owner.nickField.reshape(  305,120, 130, 20);
		owner.langField.reshape(  305,145, 130, 20);

		owner.okButton.reshape(    240,185,103, 26);
		owner.cancelButton.reshape(356,185,103, 26);
	}

}
