package unnamed;

import javax.swing.JFrame;

/**
 *	The abstract BaseFrame class, based on Swing's JFrame.
 *
 *	@see javax.swing.JFrame
 */
public abstract class BaseFrame extends JFrame implements WindowContract {

}
