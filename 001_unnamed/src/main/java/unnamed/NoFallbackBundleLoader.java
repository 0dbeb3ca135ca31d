/*
 * Bundle loader that reads only properties bundles and does not fall back to the JVM default
 * locale when the requested one is missing.
 */
package unnamed;

import java.util.Locale;
import java.util.ResourceBundle;

final class NoFallbackBundleLoader extends BundleLoader {

    public ResourceBundle getBundle(String name, Locale loc) {
        return java.util.ResourceBundle.getBundle(name, loc, java.util.ResourceBundle.Control.getNoFallbackControl(java.util.ResourceBundle.Control.FORMAT_PROPERTIES));
    }
}
