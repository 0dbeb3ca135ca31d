/*
 * Modal dialog that shows a configuration object for editing and, on OK, writes the edits back
 * into that same object. editConfig puts the url field into a text field and puts every other
 * public field into a three-column table of name, current value and localized description. It then
 * blocks in setVisible(true) until actionPerformed hides the dialog. OK sets the confirmed flag
 * before hiding, so editConfig then converts each row's text back to its field's type by
 * reflection and rebuilds the url. Long fields are shown as minutes and seconds and read back
 * through parseDuration.
 */
package unnamed;

import b21client.V352A21;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public final class UrlConfigDialog extends JDialog implements DialogHost, ActionListener
{
   private JButton okButton = ComponentFactory.createButton(), cancelButton = ComponentFactory.createButton();
   JButton browseButton;
   /**
    * Only the OK button sets this flag. editConfig resets it to false on entry, so an OK from an
    * earlier call cannot carry over into the next one.
    */
   private boolean confirmed = false;
   private DefaultTableModel parameterModel;
   private JTable parameterTable;
   JTextField urlField;

   /**
    * Modal dialog that edits a b21db.conv.Config: the URL in a text field and every other public
    * field as a row in the parameter table.
    */
   public UrlConfigDialog()
   {
      setLocale(V352A21.locale);
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      setTitle(V352A21.s7115);

      JPanel contentPane;

      javax.swing.JPanel configPanel = new javax.swing.JPanel();
      configPanel.setLayout(new GridBagLayout());
      configPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      okButton.setText(Localizer.get(Strings.OK_KEY));
      cancelButton.setText(Localizer.get(Strings.CANCEL_KEY));

      okButton.addActionListener(this);
      okButton.setDefaultCapable(true);
      cancelButton.addActionListener(this);
      okButton.setOpaque(false);
      cancelButton.setOpaque(false);

      browseButton = new JButton(Strings.BROWSE_LABEL);
      browseButton.addActionListener(this);

      contentPane = new JPanel(new BorderLayout());
      contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      contentPane.setLayout(new BorderLayout());
      contentPane.add("Center", ComponentFactory.createTitledPanel(Localizer.get(Strings.URL_TITLE_KEY), configPanel));
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(okButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(5, 1)));
      buttonPanel.add(cancelButton);
      buttonPanel.setOpaque(false);
      contentPane.add("South", buttonPanel);
      contentPane.setBackground(V352A21.grayColor);
      getContentPane().add(contentPane);

      // configuration panel
      urlField = new JTextField();
      urlField.setPreferredSize(new Dimension(260, urlField.getPreferredSize().height));
      JLabel browserLabel = new JLabel(V352A21.s7116 + Strings.SEPARATOR);
      configPanel.add(browserLabel, new GridConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5)));
      configPanel.add(urlField, new GridConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 5, 5)));
      configPanel.add(browseButton, new GridConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5)));

      JLabel label1 = new JLabel(V352A21.s7117 + Strings.SEPARATOR);
      configPanel.add(label1, new GridConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5)));

      // The table gets no model here. editConfig installs a fresh ConfigTableModel on every call,
      // which also drops the rows left from the previous call.
      parameterTable = new JTable();

      configPanel.add(new JScrollPane(parameterTable), new GridConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0)));

      // center panel
      javax.swing.JPanel centerPanel = ComponentFactory.createTitledPanel(V352A21.s7089, configPanel);
      centerPanel.setBackground(V352A21.grayColor);
      contentPane.add(centerPanel, BorderLayout.CENTER);
      contentPane.setPreferredSize(new Dimension(600, 400));
      // add and pack
      getContentPane().add(contentPane);
      pack();

      // dialog settings
      setModal(true);
      BrowserLauncher.center(this);
      V352A21.registerWindow(this);
   }

   /**
    * edits the parameters
    */
   final b21db.conv.Config editConfig(b21db.conv.Config configObject) {
     // Any reflection or conversion failure ends the edit with null; a non-number in an int row
     // also shows message s311 first.
     try {
      confirmed = false;
      urlField.setText(configObject.url);

      String[] columnHeaders = new String[]{V352A21.s7118,
         V352A21.s7119, V352A21.s7120};
      // Because ConfigTableModel makes only column 1 editable, the names in column 0 stay as
      // listed, so the getField lookups in the write-back loop find them again.
      parameterModel = new ConfigTableModel(columnHeaders);
      parameterTable.setModel(parameterModel);
      parameterTable.clearSelection();
      parameterTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
      parameterTable.getColumnModel().getColumn(0).setPreferredWidth(100);
      parameterTable.getColumnModel().getColumn(2).setPreferredWidth(500);

      // getFields returns only public fields, inherited ones included, and each of them except url
      // becomes one table row.
      Field[] fields = configObject.getClass().getFields();
      for (int ii = 0; ii < fields.length; ii++) {
         Field field = fields[ii];
         // skip url parameter as that gets set interactively later
         if (field.getName().equals(Strings.URL_FIELD)) {
            continue;
         }
         Object value = field.get(configObject);
         // field.get boxes a long field into a Long, so the cast below holds. The stored
         // milliseconds are shown as whole minutes, the separator, then seconds padded to two
         // digits. For example, 330000 ms shows 5 minutes and 30, and 65000 ms shows 1 minute and
         // 05.
         if (value != null && field.getType() == long.class) {
            // override times
            Long millis = (Long)value;
            java.text.NumberFormat fmt = java.text.NumberFormat.getInstance();
            fmt.setMinimumIntegerDigits(2);
            value = Strings.EMPTY + (millis.longValue() / 1000 / 60) + Strings.SEPARATOR
                  + fmt.format((millis.longValue() / 1000 % 60));
         }
         // A null value shows as an empty cell, and the string branch of the write-back turns an
         // empty cell back into null.
         parameterModel.addRow(new String[]{
               field.getName(),
               value != null ? (Strings.EMPTY + value) : Strings.EMPTY,
               Localizer.get(Strings.DESCRIPTION_KEY_PREFIX + field.getName())
            });
      }

      // The dialog is modal, so this call blocks until OK, Cancel or the close box hides it;
      // confirmed then tells which of them it was.
      setVisible(true);
      // Values are written back only on OK; Cancel returns null and leaves the config untouched.
      if (!confirmed) {
         return null;
      }
      // Each row is written back according to its field type. Int rows go through new Integer,
      // which throws NumberFormatException on text that is not a number. Long rows go through
      // parseDuration, which yields 0 instead of throwing. Boolean rows become true only for the
      // text true in any letter case. All other rows store the text as it is, or null when the
      // text is empty.
      for (int i = 0; i < parameterModel.getRowCount(); i++) {
         String param = (String)parameterModel.getValueAt(i, 0);
         String value = (String)parameterModel.getValueAt(i, 1);
         Field field = configObject.getClass().getField(param);
         if (field.getType() == int.class) {
            field.set(configObject, new Integer(value));
         } else if (field.getType() == long.class) {
            field.set(configObject, new Long(parseDuration(value)));
         } else if (field.getType() == boolean.class) {
            field.set(configObject, new Boolean(value));
         } else {         // string field
            if (value != null && !Strings.EMPTY.equals(value)) {
               field.set(configObject, value);
            } else {
               field.set(configObject, null);
            }
         }
      }
      // The url is rebuilt from the text field only after every row has been written. URL_PREFIX
      // is put in front when the text lacks URL_SCHEME_MARKER.
      configObject.url = urlField.getText();
      if (configObject.url.indexOf(Strings.URL_SCHEME_MARKER) == -1) {
         configObject.url = Strings.URL_PREFIX + configObject.url;
      }
      // crypto is read after the write-back loop, so a value the user has just changed in the
      // table decides this step. URL_SUFFIX is added only if missing, before CRYPTO_URL_SUFFIX is
      // appended.
      if (configObject.crypto == 20) {
         if (!configObject.url.endsWith(Strings.URL_SUFFIX)) {
            configObject.url = configObject.url + Strings.URL_SUFFIX;
         }
         configObject.url = configObject.url + Strings.CRYPTO_URL_SUFFIX;
      }
      // confirmed is always true at this point, so this returns the same object that was passed
      // in, now edited in place.
      return confirmed ? configObject : null;
     } catch (NumberFormatException e) {
        // A number row holds text that is not a number: nothing is added, and the user is told.
        JOptionPane.showMessageDialog(this, V352A21.s311);
        return null;
     } catch (Exception ignore) {
        return null;
     }
   }

   /**
    * Reads the table's time text back into milliseconds by splitting on Strings.SEPARATOR. Three
    * parts are hours, minutes and seconds: 1, 2 and 3 give (3600 + 120 + 3) * 1000 = 3723000. Two
    * parts are minutes and seconds, matching what editConfig displays: 5 and 30 give 330000, and
    * 75 and 00 give 4500000. A single part, empty text or any part that is not a number returns 0.
    */
   private static long parseDuration(String input)
   {
      long h = 0, m = 0, s = 0;
      try {
         java.util.StringTokenizer tok = new java.util.StringTokenizer(input, Strings.SEPARATOR);
         h = Integer.parseInt(tok.nextToken());
         m = Integer.parseInt(tok.nextToken());
         try {
            s = Integer.parseInt(tok.nextToken());
         } catch (Exception e) {
            // only two parts: minutes and seconds
            s = m;
            m = h;
            h = 0;
         }
      } catch(Exception ignore) {
         return 0;
      }
      return (h * 3600 + m * 60 + s) * 1000;
   }

   /**
    * Unlike OK and Cancel, which only hide the dialog, this disposes it.
    */
   public final void close() {
      dispose();
   }

   /**
    * OK and Cancel only hide the dialog, which lets the blocked setVisible call in editConfig
    * return. The same dialog can then be used for further editConfig calls until close disposes
    * it.
    */
   public final void actionPerformed(ActionEvent e)
   {
      if (e.getSource() == okButton) {
         confirmed = true;
         setVisible(false);
      } else if (e.getSource() == cancelButton) {
         setVisible(false);
      } else if (e.getSource() == browseButton) {
         // The chosen path is put after URL_PREFIX, so the url field always holds the scheme. A
         // failure in getPath or in setting the text is swallowed and leaves the field as it was.
         Storage handle = SessionPanel.dataStore.open();
         try {
            urlField.setText(Strings.URL_PREFIX + handle.getPath());
         } catch (Exception ignore) { }
      }
   }
}
