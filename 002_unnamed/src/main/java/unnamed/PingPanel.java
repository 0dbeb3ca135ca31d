/*
 * Row of latency widgets: a readout label, a caption, the signal bars and a clock button.
 * setLatency turns a millisecond value into a bar count for SignalBarsComponent, which also writes
 * the readout label while the pointer hovers over it. A click on the clock button travels through
 * PingClickListener into fireActionPerformed, which re-sends it to every listener added with
 * addActionListener.
 */
package unnamed;

import b21client.V352A21;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Displays a text label followed by latency signal bars.
 * A clock-shaped button notifies the registered action listeners.
 */
public final class PingPanel extends JPanel
{
    //--------------------------------------------------
    public PingPanel()
    {
        super();

        this.valueLabel.setFont    ( V352A21.f10 );
        this.valueLabel.setForeground( V352A21.blackColor );
        this.setOpaque( false );

        JLabel pingLabel;

        this.setLayout   ( new BoxLayout( this, BoxLayout.X_AXIS ) );
        this.add         ( this.valueLabel );
        // Horizontal glue after the readout pushes the caption, bars and button to the right end.
        this.add         ( javax.swing.Box.createHorizontalGlue() );
        (pingLabel = new JLabel( V352A21.s110 )).setFont(
            V352A21.f10
        );
        pingLabel.setForeground( V352A21.blackColor );
        this.add         ( pingLabel );
        this.add         ( javax.swing.Box.createHorizontalStrut( 5 ) );
        this.add         ( signalBars );
        this.clockButton = new LinkButton(
            StringTable.empty,
            V352A21.clock,
            V352A21.blueColor,
            V352A21.whiteColor,
            V352A21.f2,
            19, 19
        );
        // Preferred, maximum and minimum size are all 19 by 19, so BoxLayout neither stretches nor
        // squeezes the button.
        Dimension dim = new Dimension( 19, 19 );
        this.clockButton.setPreferredSize( dim );
        this.clockButton.setMaximumSize( dim );
        this.clockButton.setMinimumSize( dim );
        this.clockButton.addActionListener( new PingClickListener( this ) );
        this.add( Box.createHorizontalStrut( 5 ) );
        this.add( this.clockButton );
    } // constructor()

    //--------------------------------------------------
    /**
       Updates the latency value and the number of lit signal bars.
    */
    public final void setLatency( final long val )
    {
        // pingMs is kept for the hover readout; level is what paint draws.
        this.signalBars.pingMs = val;
        this.signalBars.level = 0;
        // Lower latency means more bars. For example, 250 gives 15; 1200 fails every test below
        // 1500 and gets 10; 7000 or more gets 1. A negative value also gets 15.
        if ( val < 300 ) this.signalBars.level = 15; else
        if ( val < 500 ) this.signalBars.level = 14; else
        if ( val < 700 ) this.signalBars.level = 13; else
        if ( val < 900 ) this.signalBars.level = 12; else
        if ( val < 1100) this.signalBars.level = 11; else
        if ( val <1500 ) this.signalBars.level = 10; else
        if ( val <1900 ) this.signalBars.level = 9;  else
        if ( val <2300 ) this.signalBars.level = 8;  else
        if ( val <2700 ) this.signalBars.level = 7;  else
        if ( val <3000 ) this.signalBars.level = 6;  else
        if ( val <4000 ) this.signalBars.level = 5;  else
        if ( val <5000 ) this.signalBars.level = 4;  else
        if ( val <6000 ) this.signalBars.level = 3;  else
        if ( val <7000 ) this.signalBars.level = 2; else
            this.signalBars.level = 1;

        this.signalBars.repaint();
    } // setLatency()

    //--------------------------------------------------
    public final void addActionListener( final ActionListener listener )
    {
        // Uses the listenerList inherited from JComponent, which fireActionPerformed reads.
        listenerList.add( ActionListener.class, listener );
    } // addActionListener()

    //--------------------------------------------------
    protected final void fireActionPerformed( ActionEvent e )
    {
        Object[] listeners = listenerList.getListenerList();
        ActionEvent e2 = null;

         // process the listeners last to first, notifying
         // those that are interested in this event
         for ( int i = listeners.length-2; i >= 0; i -=2 ) {
             if ( listeners[i]==ActionListener.class ) {
                 // One event is built lazily for the first matching listener and shared by all of
                 // them. Its source becomes this panel, a null command becomes empty, and the
                 // modifiers are copied.
                 if( e2 == null ) {
                     String actionCommand = e.getActionCommand();
                     if( actionCommand == null ) {
                         actionCommand = StringTable.empty;
                     }
                     e2 = new ActionEvent
                         ( this, ActionEvent.ACTION_PERFORMED, actionCommand,
                           e.getModifiers() );
                 }
                 ( (ActionListener)listeners[i+1] ).actionPerformed( e2 );
             }
         }
  } // fireActionPerformed()

    /**
       Label to show the latency readout while the signal bars are hovered.
    */
    final JLabel valueLabel = new JLabel();

    /**
     * The bars receive this panel so they can write valueLabel on hover.
     */
    private SignalBarsComponent signalBars = new SignalBarsComponent( this );
    private LinkButton clockButton;

    // class PingPanel
}
