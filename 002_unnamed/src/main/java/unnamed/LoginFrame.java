package unnamed;

import b21client.ClientActions;
import b21client.V352A21;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The login window: user name, password, a box to remember both, OK and a status line. OK starts
 * the connection; MainClient reports its progress in the status line and locks the inputs
 * meanwhile.
 */
public final class LoginFrame extends JFrame implements ActionListener {

    public JTextField usernameField;
    public JPasswordField passwordField;
    public JCheckBox rememberCheckBox;
    public JButton okButton;
    public JLabel statusLabel;

    public LoginFrame() {
        super(V352A21.s3);
        usernameField = new JTextField(16);
        passwordField = new JPasswordField(16);
        rememberCheckBox = new JCheckBox(StringTable.loginRememberLabel);
        okButton = new JButton(StringTable.loginOkLabel);
        statusLabel = new JLabel(StringTable.empty);
        okButton.addActionListener(this);
        JPanel fieldPanel = new JPanel(new GridLayout(0, 2, 5, 5));
        fieldPanel.add(new JLabel(StringTable.loginNameLabel));
        fieldPanel.add(usernameField);
        fieldPanel.add(new JLabel(StringTable.loginPasswordLabel));
        fieldPanel.add(passwordField);
        fieldPanel.add(rememberCheckBox);
        fieldPanel.add(okButton);
        JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.add(fieldPanel, BorderLayout.CENTER);
        contentPanel.add(statusLabel, BorderLayout.SOUTH);
        getContentPane().add(contentPanel);
        setIconImage(V352A21.icon);
        pack();
        setLocationRelativeTo(null);
    }

    public final void actionPerformed(ActionEvent event) {
        MainClient.connectToServer();
    }

    /**
     * Closing the login window closes the client, as closing the main window does.
     */
    @Override
    protected final void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            ClientActions.closeApplicationAction.perform();
    }

    public final void disableLoginInputs() {
        setInputsEnabled(false);
    }

    public final void enableLoginInputs() {
        setInputsEnabled(true);
    }

    private void setInputsEnabled(boolean enabled) {
        usernameField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        rememberCheckBox.setEnabled(enabled);
        okButton.setEnabled(enabled);
    }
}
