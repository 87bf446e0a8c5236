/*
 * Supplies a ResourceBundle.Control that builds each properties bundle by stacking every
 * same-named properties file found across the directories under the server's lib/resources folder.
 * A static initializer scans that folder once, when the class loads, and records each directory
 * holding a properties file. newBundle then looks up the bundle's file in each recorded directory
 * through the given class loader and parses their joined contents as one PropertyResourceBundle.
 */
package com.adventnet.i18n;

import com.adventnet.persistence.internal.AppResources;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;

/**
 * This class overrides the ResourceBundle.Control to merge module specific properties found under the lib/resources folder.
 */
public final class HierarchicalResourceBundleControl extends ResourceBundle.Control {
    // Will load the module names present in lib/resources
    private static final Set<String> RESOURCE_MODULES;
    private static final Logger       OUT              = Logger.getLogger(HierarchicalResourceBundleControl.class.getName());

    static {
        File resourceDir = new File(AppResources.SERVER_HOME + File.separator + "lib" + File.separator + "resources");

        // A TreeSet keeps directories unique and sorted, so the empty string for files directly in
        // lib/resources comes first and a subdirectory's keys override it; for example
        // lib/resources/a/b/x.properties yields "a/b".
        RESOURCE_MODULES = new TreeSet<>();
        try {
            Files.walk(Paths.get(resourceDir.toURI()))
                    .filter(p -> FilenameUtils.getExtension(p.toString()).equals("properties"))
                    .forEach(p -> RESOURCE_MODULES.add(FilenameUtils.separatorsToUnix(FilenameUtils.getPathNoEndSeparator(p.toString()
                        .replace(resourceDir.getAbsolutePath() + File.separator, "")))));
        } catch (IOException ioExp) {
            OUT.severe("Problem while detecting I18N resource modules in lib/resources directory");
            // Failing here aborts class initialization, so the control cannot be used at all when
            // the folder cannot be walked.
            throw new RuntimeException(ioExp);
        }
    }

    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, final String format, final ClassLoader loader, final boolean reload) throws IOException {
        Vector<InputStream> inputStreams = new Vector<>();

        try {
            for(String resourceModule : RESOURCE_MODULES) {
                // For baseName "msgs" and locale fr_FR this gives "msgs_fr_FR.properties", looked
                // up as "a/b/msgs_fr_FR.properties" for module "a/b".
                String  resourceName   = toResourceName(toBundleName(baseName, locale), "properties");
                InputStream iStream    = loader.getResourceAsStream(resourceModule.equals("") ? resourceName : resourceModule + "/" + resourceName);

                if(iStream != null) {
                    inputStreams.add(iStream);
                    // Without this separator, a file lacking a trailing newline would have its
                    // last line joined to the next file's first line.
                    inputStreams.add(new ByteArrayInputStream(new byte[] {'\n'}));
                }
            }

            // Streams are concatenated in module order, each ended by a line break, so a key repeated
            // in a later module overrides earlier ones. With no streams found, an empty bundle is returned.
            try (SequenceInputStream sis = new SequenceInputStream(inputStreams.elements())) {
                return new PropertyResourceBundle(new InputStreamReader(sis, StandardCharsets.UTF_8.name()));
            }
        } finally {
            for (InputStream iStream : inputStreams) {
                if (iStream != null) {
                    // Closing every collected stream here also runs when parsing the bundle
                    // throws.
                    iStream.close();
                }
            }
        }
    }
}
