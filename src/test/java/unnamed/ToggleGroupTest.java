package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JRadioButtonMenuItem;

import org.junit.jupiter.api.Test;

class ToggleGroupTest {
  @Test
  void selectingOneMemberClearsTheOthers() {
    SelectionGroup group = new SelectionGroup();
    ToggleAction first = new ToggleAction("first", group);
    ToggleAction second = new ToggleAction("second", group);
    JRadioButtonMenuItem firstItem = first.getMenuItem();

    first.setSelected(true);
    second.setSelected(true);
    assertFalse(first.isSelected());
    assertTrue(second.isSelected());
    assertFalse(firstItem.isSelected());

    second.setSelected(false);
    assertTrue(second.isSelected());
  }
}
