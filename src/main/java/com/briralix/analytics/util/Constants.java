package com.briralix.analytics.util;

public class Constants {

    /**
     * Address the cached logs are posted to. AeAgent.init replaces it with the AEDomain property
     * when that is set. The system property velvotor.server (for example "http://127.0.0.1:5555")
     * takes the place of the scheme and host part; the path stays.
     */
    public static String SERVER_URL = System.getProperty("velvotor.server", "http://ae.analytics.example") + "/ae/log";
}
