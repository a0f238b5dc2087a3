/*
 * Tests a country code for India or Pakistan, ignoring case; a null code matches neither.
 */
package com.lanreza.vidmate.manager.country;

public class CountryUtils {

    public static boolean isIndia(String countryCode) {
        return "IN".equalsIgnoreCase(countryCode);
    }

    public static boolean isPakistan(String countryCode) {
        return "PK".equalsIgnoreCase(countryCode);
    }
}
