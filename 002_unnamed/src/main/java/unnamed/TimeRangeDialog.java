/*
 * Modal dialog for choosing an optional start and end time. pickRange writes both bounds into text
 * fields as minutes:seconds, shows the dialog and blocks until it is hidden, then reads back each
 * field whose checkbox is still selected. OK sets confirmed before hiding, Cancel only hides, and
 * each checkbox enables or disables its field. pickRange returns null unless OK was pressed and at
 * least one bound is checked. parseTime converts the text back to milliseconds.
 */
package unnamed;

import b21client.V352A21;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class TimeRangeDialog extends JDialog
    implements DialogHost, ActionListener
{
    private JButton okButton     = ComponentFactory.createButton();
    private JButton cancelButton = ComponentFactory.createButton();
    /**
     * Only OK sets this; pickRange clears it before each showing and reads it afterward.
     */
    private boolean confirmed = false;

    private JTextField startField;
    private JTextField endField;
    private JCheckBox startCheckBox;
    private JCheckBox endCheckBox;

    //--------------------------------------------------
    public TimeRangeDialog()
    {
        super();
        this.setLocale( V352A21.locale );

        this.enableEvents( AWTEvent.WINDOW_EVENT_MASK );
        this.setTitle( V352A21.s7089 );

        JPanel root = new JPanel( new BorderLayout() );

        root.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );

        root.setLayout( new BorderLayout() );

        // buttons
        this.okButton.setText( Localizer.get( StringTable.okLabel ) );
        // The dialog itself handles both buttons and both checkboxes in actionPerformed.
        okButton.addActionListener( this );
        okButton.setDefaultCapable( true );

        this.cancelButton.setText( Localizer.get( StringTable.cancelLabel ) );
        cancelButton.addActionListener( this );

        this.okButton.setOpaque( false );
        this.cancelButton.setOpaque( false );

        JPanel panel7;
        (panel7 = new JPanel( new GridBagLayout() )) .setBorder(
            BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

        root.add(
            "Center",
            ComponentFactory.createTitledPanel(
                Localizer.get( StringTable.timeRangeTitle ),
                panel7
            )
        );

        JPanel jPanel24 = new JPanel();
        jPanel24.setLayout( new BoxLayout( jPanel24, BoxLayout.X_AXIS ) );
        jPanel24.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
        jPanel24.add( Box.createHorizontalGlue() );
        jPanel24.add( okButton );
        jPanel24.add( Box.createRigidArea( new Dimension( 5, 1 ) ) );
        jPanel24.add( cancelButton );
        jPanel24.setOpaque( false );

        root.add( "South", jPanel24 );

        root.setBackground( V352A21.grayColor );
        this.getContentPane().add( root );

        this.startCheckBox = new JCheckBox( V352A21.s7090 );
        this.startField    = new JTextField();
        // The width is fixed at 80 while the field keeps its natural height.
        this.startField.setPreferredSize(
            new Dimension( 80, this.startField .getPreferredSize().height )
        );

        this.endCheckBox = new JCheckBox( V352A21.s7091 );
        this.endField    = new JTextField();
        this.endField.setPreferredSize(
            new Dimension( 80, this.endField .getPreferredSize().height )
        );

        this.startCheckBox.addActionListener( this );
        this.endCheckBox  .addActionListener( this );

        this.startCheckBox.setSelected( true );
        this.endCheckBox  .setSelected( true );

        panel7.add(
            this.startCheckBox,
            new GridConstraints( 0,0,1,1,0,0,GridConstraints.WEST, 0, new Insets(0,0,0,0) )
        );
        panel7.add(
            this.startField,
            new GridConstraints(
                1,0,1,1,0,0,GridConstraints.WEST, 0, new Insets(0,6,0,0)
            )
        );
        panel7.add(
            this.endCheckBox,
            new GridConstraints(
                0,1,1,1,0,0,GridConstraints.WEST, 0, new Insets(6,0,0,0)
            )
        );
        panel7.add(
            this.endField,
            new GridConstraints(
                1,1,1,1,0,0,GridConstraints.WEST, 0, new Insets(6,6,0,0)
            )
        );

        JPanel ttPanel;
        (ttPanel = ComponentFactory.createTitledPanel( V352A21.s7089, panel7 ))
            .setBackground( V352A21.grayColor );
        root.add( ttPanel, "Center" );
        this.getContentPane().add( root );
        this.pack();
        this.setResizable( false );
        // Because the dialog is modal, setVisible(true) in pickRange does not return until OK,
        // Cancel or closing the window hides the dialog.
        this.setModal( true );
		BrowserLauncher.center( this );
        V352A21.registerWindow( this );
    } // constructor()

    //--------------------------------------------------
    public final int[] pickRange(
        int startPos, int endPos
    )
    {
        // Inputs are in milliseconds, and integer division drops the sub-second part; for example,
        // 125900 becomes 125.
        startPos /= 1000;
        endPos   /= 1000;

        this.confirmed = false;

        NumberFormat nf = NumberFormat.getInstance();
        // Two minimum digits pad the seconds, so 125 seconds shows as 2:05. Minutes are not
        // wrapped into hours, so 3725 seconds shows as 62:05.
        nf.setMinimumIntegerDigits( 2 );

        this.startField.setText(
            StringTable.empty              +
            (startPos / 60)       +
            StringTable.colon              +
            nf.format( startPos % 60 )
        );
        this.endField.setText(
            StringTable.empty              +
            (endPos / 60)       +
            StringTable.colon              +
            nf.format( endPos % 60 )
        );

        // Each call puts both boxes back to checked and both fields back to enabled, whatever the
        // previous use left.
        this.startCheckBox.setSelected( true );
        this.endCheckBox  .setSelected( true );

        this.startField.setEnabled( true );
        this.endField  .setEnabled( true );

        this.setVisible( true );

        // -1 marks a bound left unchecked.
        int[] result = new int[]{ -1, -1 };

        if ( this.startCheckBox.isSelected() ) {
            // A checked field whose text fails to parse yields 0, not -1.
            result[0] = parseTime( this.startField.getText() );
        }
        if ( this.endCheckBox.isSelected() ) {
            result[1] = parseTime( this.endField.getText() );
        }

        // The result is null when both bounds are unchecked or the dialog closed without OK; a
        // single unchecked bound comes back as -1 next to the other value.
        if ( result[0] == result[1] && result[1] == -1 ) {
            result = null;
        } else if ( ! this.confirmed ) {
            result = null;
        }

        return result;
    } // pickRange()

    //--------------------------------------------------
    public final void close( )
    {
        // Disposes the window rather than only hiding it, unlike Cancel.
        this.dispose();
    } // close()

    //--------------------------------------------------
    private final static int parseTime( String timeText )
    {
        int result = 0;
        StringTokenizer st;
        int h,m,s;
        try {
            // Accepts h:m:s or m:s with colon delimiters. For 2:05 the third nextToken throws, so
            // the values shift to h 0, m 2, s 5, which gives 125000; 1:02:03 gives 3723000.
            st = new StringTokenizer( timeText, StringTable.colon );
            h = Integer.parseInt( st.nextToken() );
            m = Integer.parseInt( st.nextToken() );
            try {
                s = Integer.parseInt( st.nextToken() );
            } catch ( Exception _ex ) {
                // The inner handler also catches a non-numeric third token, so 1:02:x reads as 1
                // minute 2 seconds.
                s = m;
                m = h;
                h = 0;
            }
        } catch ( Exception _ex ) {
            // Fewer than two tokens or a non-numeric first or second token returns 0.
            return result;
        }
        // Parts are not range-checked, so 0:75 gives 75000; tokens after the third are ignored.
        result = ( 3600 * h + 60 * m + s )* 1000;
        return result;
    } // parseTime()

    //--------------------------------------------------
    public final void actionPerformed(ActionEvent anActionEvent)
    {
        if (anActionEvent.getSource() == this.okButton)
        {
            this.confirmed = true;
            // Hiding the dialog ends the modal wait in pickRange, which then reads confirmed.
            this.setVisible(false);
            return;
        }
        else
        if (anActionEvent.getSource() == this.cancelButton)
        {
            this.setVisible(false);
            return;
        }
        else
        if ( anActionEvent.getSource() == this.startCheckBox ) {
            // Disabling a field does not clear its text; pickRange skips the text only because the
            // box is unchecked.
            this.startField.setEnabled( this.startCheckBox.isSelected() );
        }
        else if ( anActionEvent.getSource() == this.endCheckBox ) {
            this.endField  .setEnabled( this.endCheckBox.isSelected() );
        }
    } // actionPerformed()
}
