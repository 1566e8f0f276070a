/*
 * Pairs a country code with a dial-code string and derives two display values from the code: a
 * flag string built by shifting each character to a high code point, and a country name looked up
 * through java.util.Locale. Neither value is stored, so each call recomputes it. Because this is a
 * data class, equality and hashing use only iso and dialCode. The companion holds one fixed,
 * ordered list, built when the companion is first initialised. A search of that list by dialCode
 * can return several entries, since "+1" appears for four countries and "+7" for two.
 */
package com.example.isomaps.util

import java.util.Locale

/**
 * Data class representing a country with its ISO code and calling code.
 */
data class CountryCallingCode(
    val iso: String,
    val dialCode: String
) {
    /**
     * Generates the full emoji flag from the ISO code.
     */
    fun getFlag(): String {
        // Kotlin's uppercase() uses the invariant locale, so a lowercase code maps to the same
        // flag whatever the device language. Each UTF-16 char is shifted by a fixed offset and the
        // resulting code points are joined without a separator. An empty iso gives an empty
        // string, and nothing checks that iso has exactly two letters. The largest char value,
        // 65535, shifts to 192932, which is still a valid code point, so Character.toChars cannot
        // throw here.
        return iso.uppercase().map { 
            // Worked example: "us" becomes "US", then 'U' gives 85 + 127397 = 127482 and 'S' gives
            // 83 + 127397 = 127480. Both values exceed 0xFFFF, so Character.toChars returns a
            // surrogate pair for each, and the result holds four chars for a two-letter code.
            it.code + 127397 
        }.joinToString(separator = "", transform = { 
            String(Character.toChars(it))
        })
    }

    /**
     * Gets the country name in the given locale, falling back to the ISO code when it is blank.
     */
    fun localizedName(locale: Locale): String {
        // The Locale has an empty language and iso as its country, and the name is rendered in the
        // caller's locale. Under the Java Locale contract, a name missing in that locale falls
        // back to English and then to the code itself. A blank result therefore comes mainly from
        // a country part with no usable value.
        val name = Locale("", iso).getDisplayCountry(locale)
        // Returns iso exactly as stored, without the uppercasing that Locale applies to its
        // country. The result is non-blank unless iso itself is blank.
        return if (name.isBlank()) iso else name
    }

    /**
     * Callers receive the list in the order written here, which is not sorted by iso. Because
     * entries are data-class values, List.contains or indexOf matches only when iso and dialCode
     * are both equal.
     */
    companion object {
        /**
         * All countries with their calling codes.
         */
        val all = listOf(
            CountryCallingCode("AF", "+93"),
            CountryCallingCode("AL", "+355"),
            CountryCallingCode("DZ", "+213"),
            CountryCallingCode("AD", "+376"),
            CountryCallingCode("AO", "+244"),
            CountryCallingCode("AR", "+54"),
            CountryCallingCode("AM", "+374"),
            CountryCallingCode("AU", "+61"),
            CountryCallingCode("AT", "+43"),
            CountryCallingCode("AZ", "+994"),
            CountryCallingCode("BH", "+973"),
            CountryCallingCode("BD", "+880"),
            CountryCallingCode("BY", "+375"),
            CountryCallingCode("BE", "+32"),
            CountryCallingCode("BJ", "+229"),
            CountryCallingCode("BO", "+591"),
            CountryCallingCode("BA", "+387"),
            CountryCallingCode("BW", "+267"),
            CountryCallingCode("BR", "+55"),
            CountryCallingCode("BN", "+673"),
            CountryCallingCode("BG", "+359"),
            CountryCallingCode("BF", "+226"),
            CountryCallingCode("BI", "+257"),
            CountryCallingCode("KH", "+855"),
            CountryCallingCode("CM", "+237"),
            CountryCallingCode("CA", "+1"),
            CountryCallingCode("CV", "+238"),
            CountryCallingCode("CF", "+236"),
            CountryCallingCode("TD", "+235"),
            CountryCallingCode("CL", "+56"),
            CountryCallingCode("CN", "+86"),
            CountryCallingCode("CO", "+57"),
            CountryCallingCode("CG", "+242"),
            CountryCallingCode("CD", "+243"),
            CountryCallingCode("CR", "+506"),
            CountryCallingCode("CI", "+225"),
            CountryCallingCode("HR", "+385"),
            CountryCallingCode("CU", "+53"),
            CountryCallingCode("CY", "+357"),
            CountryCallingCode("CZ", "+420"),
            CountryCallingCode("DK", "+45"),
            CountryCallingCode("DJ", "+253"),
            CountryCallingCode("DO", "+1"),
            CountryCallingCode("EC", "+593"),
            CountryCallingCode("EG", "+20"),
            CountryCallingCode("SV", "+503"),
            CountryCallingCode("GQ", "+240"),
            CountryCallingCode("ER", "+291"),
            CountryCallingCode("EE", "+372"),
            CountryCallingCode("ET", "+251"),
            CountryCallingCode("FJ", "+679"),
            CountryCallingCode("FI", "+358"),
            CountryCallingCode("FR", "+33"),
            CountryCallingCode("GA", "+241"),
            CountryCallingCode("GM", "+220"),
            CountryCallingCode("GE", "+995"),
            CountryCallingCode("DE", "+49"),
            CountryCallingCode("GH", "+233"),
            CountryCallingCode("GR", "+30"),
            CountryCallingCode("GT", "+502"),
            CountryCallingCode("GN", "+224"),
            CountryCallingCode("GW", "+245"),
            CountryCallingCode("GY", "+592"),
            CountryCallingCode("HT", "+509"),
            CountryCallingCode("HN", "+504"),
            CountryCallingCode("HK", "+852"),
            CountryCallingCode("HU", "+36"),
            CountryCallingCode("IS", "+354"),
            CountryCallingCode("IN", "+91"),
            CountryCallingCode("ID", "+62"),
            CountryCallingCode("IR", "+98"),
            CountryCallingCode("IQ", "+964"),
            CountryCallingCode("IE", "+353"),
            CountryCallingCode("IL", "+972"),
            CountryCallingCode("IT", "+39"),
            CountryCallingCode("JM", "+1"),
            CountryCallingCode("JP", "+81"),
            CountryCallingCode("JO", "+962"),
            CountryCallingCode("KZ", "+7"),
            CountryCallingCode("KE", "+254"),
            CountryCallingCode("KW", "+965"),
            CountryCallingCode("KG", "+996"),
            CountryCallingCode("LA", "+856"),
            CountryCallingCode("LV", "+371"),
            CountryCallingCode("LB", "+961"),
            CountryCallingCode("LS", "+266"),
            CountryCallingCode("LR", "+231"),
            CountryCallingCode("LY", "+218"),
            CountryCallingCode("LI", "+423"),
            CountryCallingCode("LT", "+370"),
            CountryCallingCode("LU", "+352"),
            CountryCallingCode("MO", "+853"),
            CountryCallingCode("MG", "+261"),
            CountryCallingCode("MW", "+265"),
            CountryCallingCode("MY", "+60"),
            CountryCallingCode("MV", "+960"),
            CountryCallingCode("ML", "+223"),
            CountryCallingCode("MT", "+356"),
            CountryCallingCode("MR", "+222"),
            CountryCallingCode("MU", "+230"),
            CountryCallingCode("MX", "+52"),
            CountryCallingCode("MD", "+373"),
            CountryCallingCode("MC", "+377"),
            CountryCallingCode("MN", "+976"),
            CountryCallingCode("ME", "+382"),
            CountryCallingCode("MA", "+212"),
            CountryCallingCode("MZ", "+258"),
            CountryCallingCode("MM", "+95"),
            CountryCallingCode("NA", "+264"),
            CountryCallingCode("NP", "+977"),
            CountryCallingCode("NL", "+31"),
            CountryCallingCode("NZ", "+64"),
            CountryCallingCode("NI", "+505"),
            CountryCallingCode("NE", "+227"),
            CountryCallingCode("NG", "+234"),
            CountryCallingCode("MK", "+389"),
            CountryCallingCode("NO", "+47"),
            CountryCallingCode("OM", "+968"),
            CountryCallingCode("PK", "+92"),
            CountryCallingCode("PA", "+507"),
            CountryCallingCode("PG", "+675"),
            CountryCallingCode("PY", "+595"),
            CountryCallingCode("PE", "+51"),
            CountryCallingCode("PH", "+63"),
            CountryCallingCode("PL", "+48"),
            CountryCallingCode("PT", "+351"),
            CountryCallingCode("QA", "+974"),
            CountryCallingCode("RO", "+40"),
            CountryCallingCode("RU", "+7"),
            CountryCallingCode("RW", "+250"),
            CountryCallingCode("SA", "+966"),
            CountryCallingCode("SN", "+221"),
            CountryCallingCode("RS", "+381"),
            CountryCallingCode("SG", "+65"),
            CountryCallingCode("SK", "+421"),
            CountryCallingCode("SI", "+386"),
            CountryCallingCode("SO", "+252"),
            CountryCallingCode("ZA", "+27"),
            CountryCallingCode("KR", "+82"),
            CountryCallingCode("SS", "+211"),
            CountryCallingCode("ES", "+34"),
            CountryCallingCode("LK", "+94"),
            CountryCallingCode("SD", "+249"),
            CountryCallingCode("SR", "+597"),
            CountryCallingCode("SE", "+46"),
            CountryCallingCode("CH", "+41"),
            CountryCallingCode("SY", "+963"),
            CountryCallingCode("TW", "+886"),
            CountryCallingCode("TJ", "+992"),
            CountryCallingCode("TZ", "+255"),
            CountryCallingCode("TH", "+66"),
            CountryCallingCode("TG", "+228"),
            CountryCallingCode("TN", "+216"),
            CountryCallingCode("TR", "+90"),
            CountryCallingCode("TM", "+993"),
            CountryCallingCode("UG", "+256"),
            CountryCallingCode("UA", "+380"),
            CountryCallingCode("AE", "+971"),
            CountryCallingCode("GB", "+44"),
            CountryCallingCode("US", "+1"),
            CountryCallingCode("UY", "+598"),
            CountryCallingCode("UZ", "+998"),
            CountryCallingCode("VE", "+58"),
            CountryCallingCode("VN", "+84"),
            CountryCallingCode("YE", "+967"),
            CountryCallingCode("ZM", "+260"),
            CountryCallingCode("ZW", "+263")
        )
    }
}
