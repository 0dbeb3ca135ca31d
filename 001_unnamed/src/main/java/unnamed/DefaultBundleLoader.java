/*
 * Bundle loader using the standard ResourceBundle lookup, with its usual locale fallback.
 */
package unnamed;

import java.util.Locale;
import java.util.ResourceBundle;

final class DefaultBundleLoader extends BundleLoader {

    public ResourceBundle getBundle(String name, Locale loc) {
        return java.util.ResourceBundle.getBundle(name, loc);
    }
}
