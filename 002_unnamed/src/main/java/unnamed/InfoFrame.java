/*
 * Shows a fixed, read-only block of wrapped text under a titled border, with two buttons below it.
 * The frame is built once and then hidden and shown again. The OK and close buttons pass their
 * clicks to OkAction and CancelAction, each given this frame. showWindow brings the frame forward
 * and schedules an update through CommonActions, and a title-bar close only hides it. The
 * remaining listener and ActionTarget methods have empty bodies, so those events change nothing
 * here.
 */
package unnamed;

import b21client.V352A21;

import b21db.CommonActions;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class InfoFrame
        extends BaseFrame
        implements ActionListener, MouseListener, ChangeListener, ActionTarget {

    private JPanel mainPanel;
    private JButton okButton;
    private JButton closeButton;

    public InfoFrame() {
        super();
        setLocale(V352A21.locale);
        JTextArea textArea;
        (textArea = new JTextArea()).setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setBackground(Messages.backgroundColor);
        textArea.setText(V352A21.s8003);
        textArea.setFont(V352A21.f12);
        textArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
        textArea.setEditable(false);
        JPanel textPanel;
        (textPanel = new JPanel(new BorderLayout())).add(textArea, "North");
        JPanel buttonPanel;
        (buttonPanel = new JPanel()).setBackground(V352A21.grayColor);
        // Axis 0 is BoxLayout.X_AXIS; the glue added first pushes both buttons to the right edge,
        // with the close button left of OK.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, 0));
        this.okButton = new JButton(V352A21.s8001);
        this.okButton.addActionListener(new OkAction(this));
        this.closeButton = new JButton(V352A21.s8002);
        this.closeButton.addActionListener(new CancelAction(this));
        new JPanel(new GridLayout(0, 5));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(this.closeButton);
        this.closeButton.setOpaque(false);
        BrowserLauncher.applyButtonTheme(this.closeButton);
        buttonPanel.add(this.okButton);
        this.okButton.setOpaque(false);
        BrowserLauncher.applyButtonTheme(this.okButton);
        JPanel contentPanel = new JPanel(new BorderLayout());
        JPanel innerPanel;
        (innerPanel = new JPanel(new BorderLayout(3, 3))).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        innerPanel.add(textPanel, "North");
        contentPanel.add(ComponentFactory.createTitledPanel(V352A21.s8000, innerPanel), "Center");
        // pack takes the frame size from this fixed 440 by 280 preference, so the text wraps
        // within that width however long it is.
        contentPanel.setPreferredSize(new Dimension(440, 280));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        contentPanel.add(buttonPanel, "South");
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentPanel.setBackground(V352A21.grayColor);
        this.mainPanel = new JPanel(new BorderLayout());
        this.mainPanel.setBackground(V352A21.grayColor);
        this.mainPanel.add(contentPanel);
        this.getContentPane().add(this.mainPanel);
        this.pack();
        BrowserLauncher.center(this);
        V352A21.registerWindow(this);
        this.setTitle(V352A21.s8000);
        // Enabling window events makes sure processWindowEvent below is called even when no window
        // listener is registered.
        this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        this.setIconImage(V352A21.icon);
    }

    public final void actionPerformed(ActionEvent event) {
    }

    public final void mouseEntered(MouseEvent event) {
    }

    public final void mouseExited(MouseEvent event) {
    }

    public final void mousePressed(MouseEvent event) {
    }

    public final void mouseReleased(MouseEvent event) {
    }

    public final void mouseClicked(MouseEvent event) {
    }

    public final void stateChanged(ChangeEvent event) {
    }

    public final void onDismiss() {
    }

    public final void hideWindow() {
        this.setVisible(false);
    }

    /**
     * Only an invisible frame is made visible, so a repeated call does not show it again; every
     * call still schedules an update and raises the frame to the front.
     */
    public final void showWindow() {
        if (!this.isVisible())
            this.setVisible(true);
        CommonActions.scheduleUpdate();
        this.toFront();
    }

    public final void onEvent(Message2 message) {
    }

    /**
     * The superclass handles the event first; on a close request the frame is then hidden, not
     * disposed, so showWindow can display the same instance again.
     */
    @Override
    public final void processWindowEvent(WindowEvent event) {
        super.processWindowEvent(event);
        switch (event.getID()) {
            case WindowEvent.WINDOW_CLOSING:
                this.setVisible(false);
                break;
        }
    }
}
