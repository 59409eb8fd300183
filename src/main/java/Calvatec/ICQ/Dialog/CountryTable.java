/*
 * Two parallel arrays map a list position to a country name and its dialling code. indexOfCountry
 * scans the codes, and countryName goes from a code to a name through that index. Both arrays must
 * keep the same length and the same order, or names and codes will no longer line up.
 */
package Calvatec.ICQ.Dialog;

/**
 * The countries offered in the user details, with the international dialling code that is
 * stored as the country code. Entry 0 is "Not Entered" (code -1).
 */
final class CountryTable {
    static final String[] countryNames = {
        "Not Entered", "Argentina", "Australia", "Austria", "Belgium", "Brazil", "Bulgaria",
        "Chile", "China", "Colombia", "Croatia", "Czech Republic", "Denmark", "Egypt", "Finland",
        "France", "Germany", "Greece", "Hong Kong", "Hungary", "Iceland", "India", "Indonesia",
        "Iran", "Ireland", "Israel", "Italy", "Japan", "Korea (South)", "Luxembourg", "Malaysia",
        "Mexico", "Netherlands", "New Zealand", "Norway", "Pakistan", "Peru", "Philippines",
        "Poland", "Portugal", "Romania", "Russia", "Saudi Arabia", "Singapore", "Slovakia",
        "Slovenia", "South Africa", "Spain", "Sweden", "Switzerland", "Taiwan", "Thailand",
        "Turkey", "Ukraine", "United Kingdom", "USA / Canada", "Venezuela"
    };
    static final int[] countryCodes = {
        -1, 54, 61, 43, 32, 55, 359,
        56, 86, 57, 385, 420, 45, 20, 358,
        33, 49, 30, 852, 36, 354, 91, 62,
        98, 353, 972, 39, 81, 82, 352, 60,
        52, 31, 64, 47, 92, 51, 63,
        48, 351, 40, 7, 966, 65, 421,
        386, 27, 34, 46, 41, 886, 66,
        90, 380, 44, 1, 58
    };

    /**
     * The list index of a country code; an unknown code gives 0, "Not Entered".
     */
    static int indexOfCountry(int code) {
        // Linear scan where the first match wins, so each code must appear only once: 44 gives
        // index 54, United Kingdom.
        for (int i = 0; i < countryCodes.length; i++)
            if (countryCodes[i] == code) return i;
        return 0;
    }

    static String countryName(int code) {
        // An unknown code such as 999 gives "Not Entered" rather than an exception, the same as
        // -1.
        return countryNames[indexOfCountry(code)];
    }
}
