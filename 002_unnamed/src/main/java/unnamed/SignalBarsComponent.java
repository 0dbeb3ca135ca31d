/*
 * Draws fifteen bar cells and lights as many as level, which PingPanel.setLatency sets. While the
 * pointer is over the component, it shows pingMs in the owner's readout label.
 */
package unnamed;

import b21client.V352A21;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

final class SignalBarsComponent extends JComponent
{
    //--------------------------------------------------
    SignalBarsComponent( PingPanel newOwner )
    {
        super();

        this.owner = newOwner;
        this.level = 0;
        // Fifteen cells 4 pixels apart take 60 pixels, and the extra 5 leave room for the last
        // outline; a height of 20 covers y 3 to 16.
        Dimension dim = new Dimension( ( 4 * 15 ) + 5, 20 );
        this.setPreferredSize( dim );
        this.setMinimumSize( dim );
        this.setMaximumSize( dim );

        // Mouse events are enabled without adding a listener, so processMouseEvent receives enter
        // and exit events.
        this.enableEvents( AWTEvent.MOUSE_EVENT_MASK );
        this.setOpaque( false );
    } // constructor()

    //--------------------------------------------------
    @Override
    public final void paint( Graphics g )
    {
        // Colour by level: 11 to 15 is green, 6 to 10 is yellow, and 0 to 5 is red.
        if ( this.level > 10 ) g.setColor( Color.green  );
        else if ( this.level > 5 ) g.setColor( Color.yellow );
        else g.setColor( Color.red );

        // Bar i fills 3 pixels from x 4i+1, inside outline i drawn at x 4i; for i = 2 the fill
        // covers x 9 to 11 and the outline x 8 to 12.
        for ( int i=0; i < this.level; i++ ) g.fillRect( (i<<2) + 1, 4, 3, 12 );

        g.setColor( Color.black );
        for ( int i=0; i<15; i++ ) g.drawRect( i<<2, 3, 4, 13 );
    } // paint()

    //--------------------------------------------------
    @Override
	protected final void processMouseEvent( MouseEvent evt )
    {
        // super.processMouseEvent is not called, so MouseListeners added to this component receive
        // no events.
        if ( evt.getID() == MouseEvent.MOUSE_ENTERED ) {

            owner.valueLabel.setText(
                V352A21.s3001                              +
                StringTable.separator                      +
                this.pingMs                                +
                StringTable.separator                      +
                V352A21.s3002
            );

        } else if ( evt.getID() == MouseEvent.MOUSE_EXITED ) {

            owner.valueLabel.setText( StringTable.empty );

        }
    } // processMouseEvent()

    int level;
    long pingMs = 0;

    private PingPanel owner;
  // class SignalBarsComponent
}
