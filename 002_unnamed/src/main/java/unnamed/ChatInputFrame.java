/*
 * Small window where the user types one line and sends it as a name lookup through the side panel,
 * with a status line reporting each outcome. The constructor places every component at fixed pixel
 * positions over a BackgroundPanel, whose painted box sits behind the prompt, entry and status
 * rows. Pressing Enter in the entry field and clicking the send button both go through
 * sendMessage. The cancel button and the window's close box both go through hideWindow, which also
 * blanks the status line.
 */
package unnamed;

import b21client.V352A21;

import b21db.CommonActions;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JTextField;

public final class ChatInputFrame extends BaseFrame implements ActionListener
{
   private StyledTextField titleLabel;
   private InputField promptLabel, statusLabel;
   private JTextField messageField;
   private JButton sendButton, cancelButton;

   public ChatInputFrame() {
      setLocale(V352A21.locale);
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      setIconImage(V352A21.icon);
      setTitle(V352A21.s8006);

      BackgroundPanel contentPanel = new BackgroundPanel((byte) 0);
      // With a null layout every child needs explicit bounds from the reshape calls below, or it
      // stays zero-sized and does not show.
      contentPanel.setLayout(null);
      contentPanel.setBackground(V352A21.grayColor);

      titleLabel = new StyledTextField(V352A21.s8006,
                                             V352A21.f2,
                                             V352A21.titleBgColor,
                                             V352A21.blackColor,
                                             V352A21.whiteColor);
      titleLabel.setSize(450, 20);

      messageField = new JTextField();
      messageField.addActionListener(this);

      promptLabel = new InputField(70, V352A21.blackColor,
                                    V352A21.s406,
                                    V352A21.f2);
      promptLabel.prepare();

      statusLabel = new InputField(200, V352A21.rgbAvanzado,
                                         Strings.EMPTY,
                                         V352A21.f8);
      statusLabel.prepare();

      sendButton = new JButton(V352A21.sb3);
      cancelButton = new JButton(V352A21.sb4);

      contentPanel.add(titleLabel);
      contentPanel.add(promptLabel);
      contentPanel.add(messageField);
      contentPanel.add(statusLabel);
      contentPanel.add(sendButton);
      contentPanel.add(cancelButton);

      // These coordinates line up with the box BackgroundPanel paints, which starts at x 15, y 35
      // and is 450 wide; the title sits just above it at y 15.
      titleLabel.reshape(15, 15, 450, 20);
      promptLabel.reshape(25, 44, 70, 20);
      messageField.reshape(105, 45, 340, 20);
      statusLabel.reshape(25, 65, 200, 20);

      sendButton.reshape(253, 97, 103, 24);
      cancelButton.reshape(360, 97, 103, 24);
      sendButton.setOpaque(false);
      cancelButton.setOpaque(false);
      sendButton.addActionListener(this);
      cancelButton.addActionListener(this);
      // pack() uses this preferred size, since a null layout cannot compute one from its children.
      contentPanel.setPreferredSize(new Dimension(480, 130));

      setResizable(false);
      getContentPane().add(contentPanel, BorderLayout.CENTER);
      pack();
      BrowserLauncher.center(this);
      V352A21.registerWindow(this);
  }

  public final void processWindowEvent(WindowEvent e) {
      super.processWindowEvent(e);
      // Going through hideWindow means that closing with the window's box also blanks the status
      // line, just as cancel does.
      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
        hideWindow();
      }
  }

  public final void hideWindow() {
     setVisible(false);
     statusLabel.showMessage(Strings.EMPTY);
  }

  /**
   * The checks run in a fixed order: a blank or whitespace-only entry shows s408 and stops, then a
   * loginInfo.level below 30 shows s8007 and stops. Only after both checks pass does the trimmed
   * text go out, so "  abc " at level 30 is sent as "abc", after markup is stripped when loginInfo
   * does not allow it.
   */
  private void sendMessage() {
     String cmd = messageField.getText();
     if (cmd.trim().equals(Strings.EMPTY)) {
        statusLabel.showMessage(V352A21.s408);
        return;
     }
     if(MainClient.loginInfo.level < 30) {
         statusLabel.showMessage(V352A21.s8007);
         return;
     } else {
        cmd = cmd.trim();
        if (!MainClient.loginInfo.markupAllowed) {
           cmd = ChatPanel.stripMarkup(cmd);
        }
        MainClient.sidePanel.sendNameLookup(cmd);
        statusLabel.showMessage(V352A21.s409);
        // The entry is cleared only after a send; on either rejection the typed text stays in
        // place for editing.
        messageField.setText(Strings.EMPTY);
     }
  }

  public final void actionPerformed(ActionEvent e) {
     // Enter in the text field fires this same listener, so pressing Enter sends exactly as the
     // button does.
     if(e.getSource() == messageField) {
        sendMessage();
     }
     else if(e.getSource() == sendButton) {
        sendMessage();
     } else if(e.getSource() == cancelButton) {
        hideWindow();
     }
  }

  public final void bringToFront()
  {
     // Shows the window only when it is hidden, then calls scheduleUpdate and raises the window in
     // every case, so on an open window it just brings it forward.
     if(!isVisible())
     {
        this.setVisible(true);
     }
     CommonActions.scheduleUpdate();
     toFront();
  }
}
