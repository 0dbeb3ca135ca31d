/*
 * Modal dialog with eight text fields, eight check boxes that behave as one radio group, and OK
 * and Cancel buttons. The constructor builds the controls and puts them in an OptionDialogPainter,
 * which sets their bounds on each paint, inside a fixed 480x200 content panel. actionPerformed
 * handles every control: a check box stores its number in selection and updateSelection leaves
 * only that box checked, Cancel resets selection to 0, and both buttons hide the dialog.
 * showDialog marks the stored option, blocks in show() and returns selection.
 */
package unnamed;

import b21client.V352A21;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public final class OptionDialog extends JDialog implements DialogHost, ActionListener {

	private int width;
	private int height;

	InputField hostField;
	InputField portField;
	InputField userField;
	InputField passField;
	InputField emailField;
	InputField nickField;
	InputField regionField;
	InputField langField;
	CheckBox   option1;
	CheckBox   option2;
	CheckBox   option3;
	CheckBox   option4;
	CheckBox   option5;
	CheckBox   option6;
	CheckBox   option7;
	CheckBox   option8;
	JButton    okButton;
	JButton    cancelButton;
	StyledTextField titleBar;

	/**
	 * Chosen option, 1 to 8, or 0 for none or Cancel; written only by actionPerformed and
	 * showDialog.
	 */
	private int selection;

	public OptionDialog() {
		setLocale(V352A21.locale);
		setTitle(V352A21.s800);
		width  = 480;
		height = 200;

		hostField   = new InputField(130, V352A21.grey, V352A21.s802, V352A21.f2);
		hostField.prepare();
		portField   = new InputField(130, V352A21.grey, V352A21.s803, V352A21.f2);
		portField.prepare();
		userField   = new InputField(130, V352A21.grey, V352A21.s804, V352A21.f2);
		userField.prepare();
		passField   = new InputField(130, V352A21.grey, V352A21.s805, V352A21.f2);
		passField.prepare();
		emailField  = new InputField(130, V352A21.grey, V352A21.s806, V352A21.f2);
		emailField.prepare();
		nickField   = new InputField(130, V352A21.grey, V352A21.s807, V352A21.f2);
		nickField.prepare();
		regionField = new InputField(130, V352A21.grey, V352A21.s808, V352A21.f2);
		regionField.prepare();
		langField   = new InputField(130, V352A21.grey, V352A21.s809, V352A21.f2);
		langField.prepare();

		option1  = new CheckBox();
		option1.addActionListener(this);
		option2  = new CheckBox();
		option2.addActionListener(this);
		option3  = new CheckBox();
		option3.addActionListener(this);
		option4  = new CheckBox();
		option4.addActionListener(this);
		option5  = new CheckBox();
		option5.addActionListener(this);
		option6  = new CheckBox();
		option6.addActionListener(this);
		option7  = new CheckBox();
		option7.addActionListener(this);
		option8  = new CheckBox();
		option8.addActionListener(this);
		okButton = new JButton(V352A21.s46);
		cancelButton = new JButton(V352A21.s47);
		okButton.setOpaque(false);
		cancelButton.setOpaque(false);

		titleBar = new StyledTextField(V352A21.s104, V352A21.f2, V352A21.titleBgColor,
				V352A21.blackColor, V352A21.whiteColor);
		titleBar.setSize(450, 20);

		JComponent panel = new OptionDialogPainter(this);
		panel.setLayout(null);
		panel.add(hostField);
		panel.add(portField);
		panel.add(option1);
		panel.add(option2);
		panel.add(okButton);
		panel.add(cancelButton);
		panel.add(titleBar);
		// The painter is moved up 30 px and made 40 px taller than the 200 px content panel, so
		// only its rows 30 to 230 are visible; e.g. the title bar painted at y 35 appears 5 px
		// below the top.
		panel.setLocation(0, -30);
		panel.setSize(width, height + 40);

		JPanel p = new JPanel(null);
		p.setBackground(V352A21.grayColor);
		p.add(panel);
		p.setPreferredSize(new Dimension(width, height));
		getContentPane().add(p);
		selection = 0;

		setResizable(false);
		setModal(true);
		pack();
		BrowserLauncher.center(this);

		V352A21.registerWindow(this);

		// add listeners
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	/**
	 * Hides without changing selection.
	 */
	public final void close() {
		hide();
	}

	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if( source == option1 ) {
			selection = 1;
			updateSelection();
		} else if( source == option2 ) {
			selection = 2;
			updateSelection();
		} else if( source == option3 ) {
			selection = 3;
			updateSelection();
		} else if( source == option4 ) {
			selection = 4;
			updateSelection();
		} else if( source == option5 ) {
			selection = 5;
			updateSelection();
		} else if( source == option6 ) {
			selection = 6;
			updateSelection();
		} else if( source == option7 ) {
			selection = 7;
			updateSelection();
		} else if( source == option8 ) {
			selection = 8;
			updateSelection();
		} else if( source == cancelButton ) {
			selection = 0;
			hide();
		} else if( source == okButton ) {
			hide();
		}
	}

	/**
	 * Keeps only the check box of the current selection checked.
	 */
	private void updateSelection() {
		// Clears every other checked box first, then checks the selected one; with selection 0 all
		// eight end up cleared. E.g. clicking box 3 while 5 is checked clears 5 and leaves 3
		// checked, even if that click had just unchecked 3.
		if( selection != 1 && option1.isSelected())
			option1.setSelected(false);
		if( selection != 2 && option2.isSelected())
			option2.setSelected(false);
		if( selection != 3 && option3.isSelected())
			option3.setSelected(false);
		if( selection != 4 && option4.isSelected())
			option4.setSelected(false);
		if( selection != 5 && option5.isSelected())
			option5.setSelected(false);
		if( selection != 6 && option6.isSelected())
			option6.setSelected(false);
		if( selection != 7 && option7.isSelected())
			option7.setSelected(false);
		if( selection != 8 && option8.isSelected())
			option8.setSelected(false);

		if( selection == 1 ) {
			option1.setSelected(true);
		} else if( selection == 2 ) {
			option2.setSelected(true);
		} else if( selection == 3 ) {
			option3.setSelected(true);
		} else if( selection == 4 ) {
			option4.setSelected(true);
		} else if( selection == 5 ) {
			option5.setSelected(true);
		} else if( selection == 6 ) {
			option6.setSelected(true);
		} else if( selection == 7 ) {
			option7.setSelected(true);
		} else if( selection == 8 ) {
			option8.setSelected(true);
		}
	}

	/**
	 * Shows the dialog box and returns the selected option.
	 */
	public final int showDialog() {
		// init selection
		selection = MainClient.loginInfo.selectedOption;
		// Checks the box of the option saved in loginInfo, so the dialog opens showing the current
		// choice.
		updateSelection();

		// From here the result reflects only this showing: it stays 0 unless a box is clicked
		// before OK, and Cancel forces 0.
		selection = 0;
		// Because the dialog is modal, show() blocks until a button calls hide().
		show();
		return selection;
	}

}
