package com.adventnet.persistence.internal;

/**
 * This class gives the locations of the server, set by the system property server.home.
 */
public final class AppResources {
    // Home folder of the server, the working directory when server.home is unset
    public static final String SERVER_HOME = System.getProperty("server.home", ".");
}
