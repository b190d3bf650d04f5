/*
 * Lists the supported two-letter country codes and checks a string against their names by exact,
 * case-sensitive match.
 */
package com.qualarex.kazposttracker.enums;

public enum CountryCodeEnum {
    KZ,
    CN,
    SG,
    UA,
    RU,
    KR,
    US,
    CA,
    DE,
    HK;

    /**
     * Scans values() in order; a null or lowercase code such as "kz" yields false.
     */
    public static boolean contains(String code) {
        boolean result = false;

        for (CountryCodeEnum country : CountryCodeEnum.values()) {
            if (country.name().equals(code)) {
                result = true;
                break;
            }
        }

        return result;
    }
}
