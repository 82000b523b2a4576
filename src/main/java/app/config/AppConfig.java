/*
 * Static app-wide settings: the backend base address, a privacy policy address and a string debug
 * flag.
 */
package app.config;

import java.io.Serializable;

public class AppConfig implements Serializable {

    public static String baseUrl = "https://backend.example/admin/";
    public static String privacyPolicyUrl = "https://privacy.example/privacy-policy/";

    public static String debugFlag = "false";
}
