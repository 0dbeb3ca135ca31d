/*
 * Integer spinner whose model has a minimum of 0; capMaximum adds an upper bound of 1000, and
 * getIntValue returns the current value as an int.
 */
package unnamed;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class LimitSpinner extends JSpinner {

  public LimitSpinner() {
    super();
    SpinnerNumberModel model = new SpinnerNumberModel();
    setModel(model);
    model.setMinimum(new Integer(0));
  }
  
  public final void capMaximum() {
    SpinnerNumberModel model = (SpinnerNumberModel)getModel();
    model.setMaximum(new Integer(1000));
  }
  
  public final int getIntValue() {
    return ((Number)getValue()).intValue();
  }
}
