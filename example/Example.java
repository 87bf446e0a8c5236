/*
 * Builds a class loader over the resources folder under the server home and loads the bundle named
 * by the first argument through HierarchicalResourceBundleControl. It then prints every key with
 * its value.
 */
import com.adventnet.i18n.HierarchicalResourceBundleControl;
import com.adventnet.persistence.internal.AppResources;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeSet;

/**
 * Prints the merged bundle named by the first argument, for the optional language tag in the second.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        URL            resources = new File(AppResources.SERVER_HOME, "lib" + File.separator + "resources").toURI().toURL();
        // With only one argument the root locale is used; otherwise a tag such as fr-CA becomes
        // the locale.
        Locale         locale    = args.length > 1 ? Locale.forLanguageTag(args[1]) : Locale.ROOT;
        ResourceBundle bundle    = ResourceBundle.getBundle(args[0], locale, new URLClassLoader(new URL[] {resources}), new HierarchicalResourceBundleControl());

        // The TreeSet sorts the keys, so the printed order does not depend on the bundle's key
        // order.
        for(String key : new TreeSet<>(bundle.keySet())) {
            System.out.println(key + "=" + bundle.getString(key));
        }
    }
}
