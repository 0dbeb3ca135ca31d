/*
 * Modal dialog that asks for one line of text and returns it, or null if the user backs out.
 * prompt fills the field, shows the dialog and blocks until actionPerformed hides it. OK or Enter
 * in the field sets the confirmed flag before hiding, while Cancel hides without setting it. close
 * disposes the dialog.
 */
package unnamed;

import b21client.V352A21;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class InputDialog
	extends JDialog
	implements DialogHost, ActionListener {
	public InputDialog() {
		super();
		setLocale(V352A21.locale);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setTitle(V352A21.s7097);

		JPanel fieldPanel = new JPanel();
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// The button fields are initialised right after super() and before the rest of this body,
		// so they already exist here.
		okButton.setText(Localizer.get(StringTable.nM));
		cancelButton.setText(Localizer.get(StringTable.sm));
		okButton.addActionListener(this);
		okButton.setDefaultCapable(true);
		cancelButton.addActionListener(this);

		JPanel mainPanel=new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add("Center", ComponentFactory.createTitledPanel(V352A21.s7097, fieldPanel));

		JPanel buttonPanel=new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 1)));
		buttonPanel.add(cancelButton);

    okButton.setOpaque(false);
    cancelButton.setOpaque(false);

		buttonPanel.setOpaque(false);
		mainPanel.add("South", buttonPanel);

		mainPanel.setBackground(V352A21.grayColor);
		getContentPane().add(mainPanel);

		JLabel inputLabel = new JLabel(V352A21.s405);
		inputField      = new JTextField();
		// A JTextField built without a column count is very narrow, so this fixes the preferred
		// width at 160 and keeps the default height, giving the FlowLayout of fieldPanel a usable
		// width.
		inputField.setPreferredSize(new Dimension(160, inputField.getPreferredSize().height));
		inputField.addActionListener(this);

		fieldPanel.add(inputLabel);
		fieldPanel.add(inputField);

		JPanel titledPanel=ComponentFactory.createTitledPanel(V352A21.s7097, fieldPanel);titledPanel.setBackground(V352A21.grayColor);
		mainPanel.add(titledPanel,"Center");

		getContentPane().add(mainPanel);
		pack();

		setResizable(false);
		setModal(true);
		BrowserLauncher.center( this);
		V352A21.registerWindow(this);
	}

	public final String prompt(String default1) {
		// Reset on every call so an OK from an earlier prompt cannot make this one return text.
		confirmed=false;

		inputField.setText(default1);
		// Because the dialog is modal, this call blocks until actionPerformed hides it or the
		// window is closed, which a JDialog by default handles by hiding.
		setVisible(true);

		int[] range = {
			-1, -1};
		if (confirmed) {
			// Text is returned as typed, without trimming, and an untouched empty field gives an
			// empty string rather than null.
			return inputField.getText();
		} else {
			return null;
		}
	}

	public final void close() {
		dispose();
	}

	public final void actionPerformed(final ActionEvent actionEvent) {
		// A JTextField fires an action event when Enter is pressed, so Enter in the field counts
		// as OK.
		if (actionEvent.getSource() == okButton ||
		    actionEvent.getSource() == inputField) {
			confirmed=true;
			setVisible(false);
		} else if (actionEvent.getSource() == cancelButton) {
			setVisible(false);
		}
	}

	private JTextField inputField;
	private JButton okButton = ComponentFactory.createButton();
	private JButton cancelButton = ComponentFactory.createButton();
	private boolean confirmed=false;
}
