/*
 * Combo box model in which picking the placeholder string Strings.noSelectionItem clears the
 * selection to null; every other item is selected as given.
 */
package unnamed;

import javax.swing.DefaultComboBoxModel;

final class ChoiceComboModel extends DefaultComboBoxModel {
    ChoiceComboModel(Object[] ItemList) {
        super(ItemList);
    }

    public final void setSelectedItem(Object obj) {
        if (obj instanceof String && ((String) obj).equals(Strings.noSelectionItem))
            super.setSelectedItem(null);
        else
            super.setSelectedItem(obj);
    }
}
