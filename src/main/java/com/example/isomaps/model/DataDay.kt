/*
 * Holds one decoded block of daily weather and air-quality values, with each JSON key bound to a
 * Kotlin property through Gson's SerializedName so property names can differ from the key names.
 * Every field is a nullable list, so a key the response leaves out decodes to null rather than an
 * empty list, and callers must check before indexing.
 */
package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/**
 * Some names do not mirror their keys: snowfallMean reads snowaccumulation and snowmeltMean reads
 * snowmelt, so renaming a property leaves decoding unchanged, but editing an annotation string
 * changes which JSON value lands there. The unannotated rest map gets its null default only when
 * this class is constructed from Kotlin code.
 */
data class DataDay(
   @SerializedName("time") val time : List<String>?,

   @SerializedName("pictocode") val pictocode : List<Int>?,

   @SerializedName("temperature_min") val temperatureMin : List<Double>?,
   @SerializedName("temperature_max") val temperatureMax : List<Double>?,

   @SerializedName("precipitation") val precipitation : List<Double>?,

   @SerializedName("windspeed_mean") val windspeedMean : List<Double>?,
   @SerializedName("windspeed_max") val windspeedMax : List<Double>?,
   @SerializedName("winddirection") val winddirection : List<Double>?,

   @SerializedName("felttemperature_min") val feltTempMin : List<Double>?,
   @SerializedName("felttemperature_max") val feltTempMax : List<Double>?,

   @SerializedName("uvindex") val uvIndex : List<Double>?,

   @SerializedName("sealevelpressure_mean") val seaLevelPressureMean : List<Double>?,

   @SerializedName("thunderstorm_probability") val thunderstormProbability : List<Double>?,

   @SerializedName("cape_max") val capeMax : List<Double>?,

   @SerializedName("liftedindex_min") val liftedIndexMin : List<Double>?,

   @SerializedName("helicity_max") val helicityMax : List<Double>?,

   @SerializedName("sunrise") val sunrise : List<String>?,
   @SerializedName("sunset") val sunset : List<String>?,

   @SerializedName("freezinglevelheight_mean") val freezingLevelMean : List<Double>?,

   @SerializedName("snowaccumulation") val snowfallMean : List<Double>?,
   @SerializedName("snowdepth_mean") val snowdepthMean : List<Double>?,
   @SerializedName("snowmelt") val snowmeltMean : List<Double>?,

   @SerializedName("aqi") val aqi : List<Int>?,
   @SerializedName("pollen_olive") val pollenOlive : List<Int>?,
   @SerializedName("pollen_birch") val pollenBirch : List<Int>?,
   @SerializedName("pollen_grass") val pollenGrass : List<Int>?,

   @SerializedName("pm10") val pm10 : List<Double>?,
   @SerializedName("pm25") val pm25 : List<Double>?,
   @SerializedName("co") val co : List<Double>?,
   @SerializedName("no2") val no2 : List<Double>?,
   @SerializedName("so2") val so2 : List<Double>?,
   @SerializedName("ozone") val ozone : List<Double>?,
   @SerializedName("dust") val dust : List<Double>?,

   val rest: Map<String, List<Double>>? = null
)
