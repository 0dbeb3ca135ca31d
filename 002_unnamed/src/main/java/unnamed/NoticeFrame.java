/*
 * Window that shows one notice at a time: a header line, a detail line, a scrollable log text and
 * a logging checkbox. showMessage fills the labels, resets the log, unchecks the box and shows the
 * frame; hideNotice and close only hide it. Clicks on the checkbox go through NoticeCheckListener,
 * which leaves the box as it was and sends the requested state to every target registered with
 * addListener. setLoggingEnabled is what sets the box, and it logs a line when enabling.
 */
package unnamed;

import b21client.V352A21;
import b21client.util.BgViewportUI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class NoticeFrame extends JFrame implements DialogHost
{
    //--------------------------------------------------
    public NoticeFrame( )
    {
        super();

        this.setLocale( V352A21.locale );
        this.setIconImage( V352A21.icon );

        JPanel jPanel19;
        (jPanel19 = new JPanel()).setBackground( V352A21.grayColor );
        jPanel19.setBorder( BorderFactory.createEmptyBorder(5,5,5,5) );

        jPanel19.setLayout( new GridBagLayout() );

        this.headerLabel = new JLabel();
        this.detailLabel = new JLabel();
        this.logArea     = new JTextArea();
        this.logArea.setEditable( false );
        this.logArea.setWrapStyleWord( true );
        this.logArea.setLineWrap( true );
        this.logArea.setOpaque( false );
        // The log area starts with the same fixed text that showMessage resets it to.
        this.logArea.setText( V352A21.s701 );

        this.loggingCheckBox = new JCheckBox();
        this.loggingCheckBox.setCursor(
            Cursor.getPredefinedCursor( Cursor.HAND_CURSOR )
        );
        // The listener reads the package-private loggingCheckBox and calls back notifyListeners on
        // this frame.
        this.loggingCheckBox.addActionListener(
            new NoticeCheckListener( this )
        );

        JScrollPane logScrollPane;
        logScrollPane = new JScrollPane( logArea );

        // The background image and viewport colour are applied only when the viewport uses
        // BgViewportUI; with any other UI the default background stays.
        if ( logScrollPane.getViewport().getUI() instanceof BgViewportUI ) {
            ((BgViewportUI)logScrollPane.getViewport().getUI()).setBackgroundRenderer(
                new BackgroundRenderer( new ImageIcon( Resources.loadImage( StringTable.bgImagePath ) ) )
            );
            logScrollPane.getViewport().setBackground( Localizer.viewportColor );
        }

        jPanel19.add(
            this.headerLabel,
            new GridConstraints(0,0,1,1,1,0,GridConstraints.NORTHWEST,0,new Insets(0,0,0,0))
        );
        jPanel19.add(
            this.detailLabel,
            new GridConstraints(0,1,1,1,1,0,GridConstraints.NORTHWEST,0,new Insets(5,0,0,0))
        );
        jPanel19.add(
            logScrollPane,
            new GridConstraints(0,2,1,1,1,1,GridConstraints.NORTHWEST,GridConstraints.BOTH,new Insets(5,0,0,0))
        );
        jPanel19.add(
            this.loggingCheckBox,
            new GridConstraints(0,3,1,1,1,0,GridConstraints.NORTHWEST,0,new Insets(5,0,0,0))
        );

        jPanel19.setBackground( V352A21.blueColor );
        this.loggingCheckBox.setText( V352A21.s7003 );
        this.loggingCheckBox.setForeground( Color.red );

        jPanel19.setPreferredSize( new Dimension( 300, 350 ) );

        JPanel cp;
        (cp = ComponentFactory.createTitledPanel( V352A21.s700, jPanel19 ))
            .setBorder( BorderFactory.createEmptyBorder(5,5,5,5) );
        cp.setBackground( V352A21.grayColor );
        this.getContentPane().add( cp );
        this.setTitle( V352A21.s700 );
        this.pack();

        BrowserLauncher.center( this );
        V352A21.registerWindow( this );
    } // constructor()

    //--------------------------------------------------
    public final void close()
    {
        setVisible( false );
    } // close()

    //--------------------------------------------------
    public final void showMessage(
        String text1,
        String text2,
        String headerText,
        String eventID,
        int state
    )
    {
        this.logArea.setText( StringTable.empty );
        this.logArea.setText( V352A21.s701  );

        // The header joins headerText, the state's text and eventID with separators from the
        // string table; trim removes only leading and trailing whitespace.
        this.headerLabel.setText(
            new String( headerText + StringTable.separator + V352A21.getPlayerStateText( state ) + StringTable.sepB + eventID ).trim()
        );
        this.detailLabel.setText( text1 + StringTable.sepC + text2 );
        // Each new notice starts with the box unchecked, whatever earlier calls to
        // setLoggingEnabled set.
        this.loggingCheckBox.setSelected( false );
        // Packing again lets the frame grow or shrink to fit the new label texts before it is
        // shown.
        this.pack();
        setVisible( true );
    } // showMessage()

    //--------------------------------------------------
    public final void hideNotice( )
    {
        setVisible( false );
    } // hideNotice()

    //--------------------------------------------------
    public final void addListener( ActionTarget at )
    {
        // Targets are Hashtable keys, so adding the same target twice keeps one entry; the TRUE
        // value is never read.
        listeners.put( at, Boolean.TRUE );
    } // addListener()

    //--------------------------------------------------
    final void notifyListeners( Message2 msg )
    {
        // Notification follows Hashtable key order, which is unspecified and need not match the
        // order of registration.
        Enumeration enumeration = listeners.keys();
        while ( enumeration.hasMoreElements() ) {
            ((ActionTarget)enumeration.nextElement()).onEvent( msg );
        }
    } // notifyListeners()

    //--------------------------------------------------
   @Override
   protected final void processWindowEvent( WindowEvent e )
   {
       // Because super.processWindowEvent is not called, a close request only appends a line to
       // the log and scrolls to it. The frame stays open, and registered window listeners hear of
       // no window event.
       switch ( e.getID() ) {
       case WindowEvent.WINDOW_CLOSING:
           try {
           logArea.getDocument().insertString(
               logArea.getDocument().getLength(), StringTable.lineBreak + V352A21.s710, null
           );
           logArea.setCaretPosition( logArea.getDocument().getLength() );
           } catch ( Exception _ex ) {}
           break;
       } // switch()
   } // processWindowEvent()

    //--------------------------------------------------
    public final void setLoggingEnabled( boolean value )
    {
        // The box is set directly here, unlike a user click. Enabling also appends a line and
        // moves the caret to the end so the log scrolls to it; disabling only clears the box.
        this.loggingCheckBox.setSelected( value );
        if ( value ) {
            try {
            logArea.getDocument().insertString( logArea.getDocument().getLength(), StringTable.lineBreak + V352A21.s709, null );
            logArea.setCaretPosition( logArea.getDocument().getLength() );
            } catch ( Exception _ex ) {}
        }
    } // setLoggingEnabled()

    private JLabel   headerLabel = null;
    private JLabel   detailLabel = null;
            /**
             * Package-private so NoticeCheckListener can compare it with the event source and flip
             * it.
             */
            JCheckBox loggingCheckBox;

    private  JTextArea logArea = null;

    private Hashtable listeners = new Hashtable();
} // class NoticeFrame
