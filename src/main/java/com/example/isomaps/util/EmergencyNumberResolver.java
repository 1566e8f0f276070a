package com.example.isomaps.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

/**
 * Maps a (lat, lng) to the emergency number of the country the user is in.
 * The country code is taken from, in order:
 *
 * <ul>
 *   <li>{@link Geocoder} reverse lookup of the given coordinates.
 *   <li>The SIM country, then the network country.
 *   <li>The device's default locale.
 * </ul>
 *
 * Countries listed in {@link #OVERRIDES} get their own number; every other
 * country, or an unknown one, gets 112.
 */
public abstract class EmergencyNumberResolver {

    /**
     * Keys must be upper-case two-letter codes, because the lookup below uses a trimmed,
     * upper-cased code and a lower-case key would never match.
     */
    public static final Map<String, String> OVERRIDES = MapsKt.mapOf(
            kotlin.TuplesKt.to("US", "911"),
            kotlin.TuplesKt.to("CA", "911"),
            kotlin.TuplesKt.to("MX", "911"),
            kotlin.TuplesKt.to("AR", "911"),
            kotlin.TuplesKt.to("AU", "000"),
            kotlin.TuplesKt.to("NZ", "111")
    );

    /**
     * Never returns null. A null lat or lng skips geocoding. Any source that throws or gives a
     * blank value falls through to the next source, and the last fallback is "112".
     */
    public static String resolveEmergencyNumber(Context context, Double lastLat, Double lastLng) {
        String rawCc = null;
        if (lastLat != null && lastLng != null) {
            try {
                // Only the first address is asked for and used.
                List<Address> result = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(lastLat, lastLng, 1);
                Address addr = result != null ? (Address) CollectionsKt.firstOrNull(result) : null;
                String cc = addr != null ? addr.getCountryCode() : null;
                if (cc != null && !StringsKt.isBlank(cc)) {
                    rawCc = cc.toUpperCase(Locale.ROOT);
                }
            } catch (Exception ignored) {}
        }
        if (rawCc == null) {
            try {
                Object svc = context.getSystemService(Context.TELEPHONY_SERVICE);
                TelephonyManager tm = svc instanceof TelephonyManager ? (TelephonyManager) svc : null;
                // The network country is consulted only when the SIM country is null or blank,
                // never to override it.
                String sim = tm != null ? tm.getSimCountryIso() : null;
                if (sim != null && !StringsKt.isBlank(sim)) {
                    rawCc = sim.toUpperCase(Locale.ROOT);
                } else {
                    String net = tm != null ? tm.getNetworkCountryIso() : null;
                    if (net != null && !StringsKt.isBlank(net)) {
                        rawCc = net.toUpperCase(Locale.ROOT);
                    }
                }
            } catch (Exception ignored) {}
        }
        if (rawCc == null) {
            try {
                String cc = Locale.getDefault().getCountry();
                if (cc != null && !StringsKt.isBlank(cc)) {
                    rawCc = cc.toUpperCase(Locale.ROOT);
                }
            } catch (Exception ignored) {}
        }
        // Trim after upper-casing so a padded value such as " us" still matches the "US" key.
        String cc = rawCc != null ? StringsKt.trim(rawCc).toString().toUpperCase(Locale.ROOT) : null;
        if (cc == null || StringsKt.isBlank(cc)) return "112";
        String number = OVERRIDES.get(cc);
        // Any country without an override, e.g. "FR", gets "112".
        return number != null ? number : "112";
    }
}
