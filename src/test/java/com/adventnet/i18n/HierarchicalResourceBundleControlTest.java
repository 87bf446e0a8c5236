/*
 * Tests HierarchicalResourceBundleControl against fixture files under src/test/resources/home,
 * loaded from its lib/resources folder. They check the values seen for the root and French
 * locales, an empty bundle for an unknown name, and that the control class fails to initialise
 * when server.home names a missing folder.
 */
package com.adventnet.i18n;

import com.adventnet.persistence.internal.AppResources;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.io.FilenameUtils;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class HierarchicalResourceBundleControlTest {
    private static final String HOME = "src/test/resources/home";

    static {
        // Set before the control's class loads, as it detects the modules once.
        System.setProperty("server.home", HOME);
    }

    private static ResourceBundle load(String name, Locale locale) throws Exception {
        URL resources = new File(HOME, "lib/resources").toURI().toURL();
        // The null parent keeps the loader from finding bundle files on the test classpath, so
        // only the fixture folder is searched.
        return ResourceBundle.getBundle(name, locale, new URLClassLoader(new URL[] {resources}, null), new HierarchicalResourceBundleControl());
    }

    @Test
    public void mergesModulesInAlphabeticalOrder() throws Exception {
        // a/x ends without a line break, so b would otherwise join its last line
        ResourceBundle bundle = load("Messages", Locale.ROOT);
        assertEquals("root", bundle.getString("title"));
        assertEquals("b", bundle.getString("shared"));
        assertEquals("a/x", bundle.getString("nested"));
        assertEquals("caf\u00e9", bundle.getString("name"));
    }

    @Test
    public void localeFilesMergeAndFallBackToBase() throws Exception {
        ResourceBundle bundle = load("Messages", Locale.FRENCH);
        assertEquals("b fr", bundle.getString("shared"));
        assertEquals("a/x", bundle.getString("nested"));
    }

    @Test
    public void missingBundleIsEmpty() throws Exception {
        // With no files for the name, getBundle returns an empty bundle here rather than throwing
        // MissingResourceException.
        assertTrue(load("Missing", Locale.ROOT).keySet().isEmpty());
    }

    @Test
    public void missingResourceDirectoryFailsLoading() throws Exception {
        URL[] classes = {AppResources.class.getProtectionDomain().getCodeSource().getLocation(), FilenameUtils.class.getProtectionDomain().getCodeSource().getLocation()};
        System.setProperty("server.home", "missing");
        try {
            // A fresh loader with no parent loads new copies of these classes, so their static
            // initialisers run again and see server.home set to missing; passing true makes
            // initialisation happen now.
            Class.forName(HierarchicalResourceBundleControl.class.getName(), true, new URLClassLoader(classes, null));
            fail();
        } catch(ExceptionInInitializerError expected) {
        } finally {
            // Restores the fixture home for the tests that run later.
            System.setProperty("server.home", HOME);
        }
    }
}
