package unnamed;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Loads resource bundles. If both probe classes can be loaded, bundles are loaded
 * without locale fallback; otherwise the plain ResourceBundle lookup is used.
 */
public abstract class BundleLoader {

    /**
     * The static initializer runs the probe once, when the class loads.
     */
    private static BundleLoader instance = getInstance();

    public static BundleLoader getInstance() {
        if (instance == null) {
            try {
                Class.forName(Strings.firstProbeClass);
                Class.forName(Strings.secondProbeClass);
                instance = new NoFallbackBundleLoader();
            } catch (Exception e) {
                instance = new DefaultBundleLoader();
            }
        }

        return instance;
    }

    public abstract ResourceBundle getBundle(String name,
            Locale locale);
}
