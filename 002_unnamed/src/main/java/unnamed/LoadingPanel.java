/*
 * Translucent overlay that stands in for a previous view while it shows a weighted random tip, a
 * link line and a progress bar. showRandomTip picks a tip from the RecordList given to
 * setTipSource, fills the title and body, swaps this panel in for the previous view and starts a
 * Swing timer. Each timer tick then drives one timeline: fade-in, progress run, fade-out, and
 * finally a swap back to the previous view with the timer stopped. The alpha field links the
 * parts: the tick handler writes it and paint reads it.
 */
package unnamed;

import b21client.V352A21;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Random;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.Timer;

public final class LoadingPanel extends JPanel
    implements ActionListener, MouseListener
{
    //-------------------------------------------------------------------------
    public LoadingPanel( Component previousView )
    {
        super();

        Random r = new Random();
        this.previousView = previousView;

        JPanel jPanel4 = new JPanel();
        jPanel4.setLayout( new GridBagLayout() );
        this.setLayout( new BorderLayout() );

        this.add( jPanel4, "Center" );
        jPanel4.setOpaque( false );

        this.tipTitleLabel = new JLabel();

        this.tipTitleLabel = new JLabel();
        this.tipTitleLabel.setFont( V352A21.f3 );

        this.tipBodyPane = new JTextPane();
        this.tipBodyPane.setEditable( false );

        this.tipBodyPane.setFont( V352A21.f10 );
        // Preferred and maximum size pin the body pane at 400 by 400 pixels whatever the length of
        // its text.
        this.tipBodyPane.setPreferredSize( new Dimension( 400, 400 ) );
        this.tipBodyPane.setMaximumSize( new Dimension( 400, 400 ) );

        // Title goes in grid row 0 and body in row 1, both anchored west; the last two arguments
        // are internal padding added to width and height.
        jPanel4.add(
            tipTitleLabel,
            new GridBagConstraints(
                0,0,1,1,0,0,GridBagConstraints.WEST,0,new Insets(0,0,0,0),6,12
            )
        );
        jPanel4.add(
            tipBodyPane,
            new GridBagConstraints(
                0,1,1,1,0,0,GridBagConstraints.WEST,0,new Insets(0,0,0,0),12,6
            )
        );

        this.tipBodyPane .setDoubleBuffered( true );

        this.tipBodyPane .setForeground ( V352A21.yellowColor );
        this.tipTitleLabel.setForeground( V352A21.whiteColor );

        this.setOpaque( false );
        this.tipBodyPane  .setOpaque( false );
        this.tipBodyPane.setFocusable( false );

        // Pressing either tip component opens the current tip's link, and hovering over either
        // switches both to a hand cursor.
        this.tipBodyPane .addMouseListener( this );
        this.tipTitleLabel.addMouseListener( this );

        // build the link text
        this.linkPane.setContentType( StringTable.htmlContentType );
        // The link pane shows an HTML line that wraps V352A21.vipURL between two translated texts,
        // and HyperlinkOpener is registered for its hyperlink events.
        this.linkPane.setText(
            StringTable.htmlHead                        +
            V352A21.s7133                               +
            StringTable.htmlBeforeUrl                  +
            V352A21.vipURL                    +
            StringTable.htmlAfterUrl                   +
            V352A21.s7134                               +
            StringTable.htmlTail
        );
        this.linkPane.setForeground( V352A21.whiteColor );
        this.linkPane.setEditable( false );
        this.linkPane.setOpaque( false );
        this.linkPane.setFocusable( false );
        this.linkPane.addHyperlinkListener( new HyperlinkOpener() );

        this.add( this.linkPane   , "North" );
        this.add( this.progressBar, "South" );

        this.timer.addActionListener( this );
        this.progressBar.setMinimum( 0 );
        // A maximum of 40000 equals the span of the progress phase in actionPerformed, where the
        // bar value runs from elapsed minus 3000 up to 40000.
        this.progressBar.setMaximum( 40000 );

        // The overlay starts fully transparent and hidden, with the previous view showing, until a
        // tip is picked.
        this.alpha = 0;
        this.setVisible( false );
        previousView.setVisible( true );
    } // constructor()

    //--------------------------------------------------
   @Override
public final void paintComponent( Graphics graphics )
   {
       // Fills the whole panel with black at alpha 180 of 255, darkening whatever lies beneath the
       // non-opaque panel.
       graphics.setColor( new Color( 0,0,0,180 ) );
       graphics.fillRect( 0,0,this.getWidth(), this.getHeight() );
   }

    //--------------------------------------------------
   @Override
public final void paint( Graphics graphics )
   {
        Graphics2D g2d = (Graphics2D)graphics;
        Composite saveComposite = g2d.getComposite();
        // The whole subtree paints through a SRC_ATOP composite with opacity alpha/150, so 0 is
        // invisible, 75 is half and 150 is full. The saved composite is restored afterward so
        // later painting on the same Graphics is unaffected.
        g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_ATOP, (float)this.alpha / 150F ) );
        super.paint(graphics);
        g2d.setComposite(saveComposite);
   }

    //-------------------------------------------------------------------------
    public final void setTipSource( RecordList source )
    {
        this.source = source;
    }

    //-------------------------------------------------------------------------
    public final void showRandomTip()
    {
        // Without a source the call does nothing and does not count toward the three-call cycle.
        if ( this.source == null ) return;

        // Only every third call goes on to pick a tip; the other two calls in each three only bump
        // the counter.
        this.tickCount++;
        if ( ( this.tickCount % 3 ) != 0 ) {
            return;
        }

        // weighted pick: each entry covers "weight" slots out of 100
        PlayerRecord tip;
        RecordList list = this.source;
        if ( list.records != null && list.records.size() != 0 ) {
            // The roll runs from 0 to 99, and each record owns the range from the running sum of
            // earlier ratings up to that sum plus its own rating. With ratings 30 and 50, a roll
            // of 42 skips 0 to 29 and lands in 30 to 79, picking the second record. A roll of 80
            // or more matches nothing, so no tip is shown.
            int roll = list.random.nextInt( 100 );
            int lower = 0;
            PlayerRecord picked = null;
            for ( PlayerRecord candidate : (List<PlayerRecord>)list.records ) {
                if ( lower <= roll && roll < lower + candidate.rating ) {
                    picked = candidate;
                    break;
                }
                lower += candidate.rating;
            }
            tip = picked;
        } else {
            tip = null;
        }
        if ( tip == null ) {
            return;
        }

        // Swap in: the fade starts from zero, this panel becomes visible and the previous view is
        // hidden.
        this.linkPane.setVisible( true );
        this.alpha = 0;
        this.setVisible( true );
        this.previousView.setVisible( false );
        String title = tip.title;
        String name  = tip.name;
        String note  = tip.note;
        String text  = name;
        String text2 = title;
        LoadingPanel lp = this;
        // The record's name becomes the HTML body, its title becomes the label, and its note
        // becomes the link opened on a mouse press.
        lp.tipBodyPane.setContentType( StringTable.htmlContentType );
        lp.tipBodyPane.setText( text );
        lp.tipLink = note;
        lp.tipTitleLabel.setText( text2 );
        lp.validate();

        // Resetting elapsed and the bar restarts the timeline from its fade-in phase.
        this.timer.start();
        this.elapsed = 0;
        this.progressBar.setValue( 0 );
    }

    //-------------------------------------------------------------------------
    public final void mouseEntered( MouseEvent e )
    {
       this.tipTitleLabel.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
        this.tipBodyPane.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
   }

    //-------------------------------------------------------------------------
    public final void mouseExited( MouseEvent e )
    {
       this.tipTitleLabel.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
        this.tipBodyPane .setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
   }

    //-------------------------------------------------------------------------
    public final void mousePressed( MouseEvent e )
    {
        // Opens the note of the most recently shown tip; before any tip is shown, tipLink is null
        // and a press does nothing.
        if ( this.tipLink != null ) {
            BrowserLauncher.openUrl( this.tipLink );
        }
   }

    //-------------------------------------------------------------------------
    public final void mouseReleased( MouseEvent e ) { }
    public final void mouseClicked( MouseEvent e ) { }

    //-------------------------------------------------------------------------
    public final void actionPerformed( ActionEvent anActionEvent )
    {
        // Every tick adds 100 to elapsed, and the phase limits below are in these units.
        this.elapsed += 100;
        if ( this.elapsed > 43000 ) {
            if ( this.elapsed < 46000 ) {
                // During the fade-out from 43000 to 46000, alpha falls linearly from 150; for
                // example, elapsed 44500 gives 150*(3000-1500)/3000 = 75.
                this.alpha = 150 * ( 3000 - ( this.elapsed - 40000 - 3000 ) ) / 3000;
                this.repaint();
            } else {
                LoadingPanel lp = this;
                // At 46000 or more the overlay hides, the previous view returns and the timer
                // stops, which ends the cycle.
                this.setVisible( false );
                lp.previousView.setVisible( true );
                lp.timer.stop();
            }
        } else if ( this.elapsed > 3000 ) {
            // In the progress phase, elapsed 3100 to 43000 maps to bar values 100 to 40000,
            // matching the bar's maximum.
            int xElapsed = ( this.elapsed - 3000 );
            this.progressBar.setValue( xElapsed );
        } else {
            // During the fade-in, alpha rises from 0 toward 150; for example, elapsed 1500 gives
            // 75. Each step repaints to apply the new composite.
            this.alpha = 150 * this.elapsed / 3000;
            this.repaint();
        }
    }

    private JLabel  tipTitleLabel;
    private JTextPane tipBodyPane;
    private String   tipLink;
    private RecordList  source;

    private JTextPane  linkPane     = new JTextPane();
    private JProgressBar progressBar = new JProgressBar();
    /**
     * Timer with a 50 ms delay; the constructor adds this panel as its only listener.
     */
    private Timer         timer      = new Timer( 50, null );
    /**
     * Timeline position: zero each time a tip is shown, then advanced by 100 per tick.
     */
    private int           elapsed;
    /**
     * Fade level from 0 to 150, divided by 150 in paint to get the composite opacity.
     */
    private int           alpha;
    private Component     previousView;
    private int tickCount;
}
