package com.example.isomaps.util

import android.content.Context

import com.isomaps.R

import java.time.LocalDate

/**
 * Yearly price label: the price changes from CUTOFF on, the currency symbol
 * follows the device country.
 */
object PricingHelper {
    val CUTOFF: LocalDate = LocalDate.of(2026, 7, 13)

    fun yearlyFormatted(context: Context): String {
        // LocalDate.now() uses the device's default time zone; on CUTOFF itself the price is
        // already 59.
        val price = if (LocalDate.now().isBefore(CUTOFF)) "29,99" else "59"
        return context.getString(R.string.price_per_year_fmt, price, currencySymbol(context))
    }

    fun currencySymbol(context: Context): String {
        val country = try {
            context.resources.configuration.locales[0].country
        } catch (_: Exception) { "" }
        // Every other country, and a failed lookup, gets €.
        return if (country == "CH") "CHF" else "€"
    }
}
