/*
 * Builds two Retrofit clients for meteoblue hosts, each base URL passed through BackendHost.url,
 * and both share one OkHttp client to produce weatherApi and locationApi. Each request first goes
 * through an interceptor that sets Accept-Language from the device's preferred locale. It then
 * goes through the logging interceptor, which forwards its lines to AppLog. Gson converts the
 * response bodies.
 */
package com.example.isomaps.network

import android.os.LocaleList
import androidx.core.os.LocaleListCompat
import com.example.isomaps.util.AppLog
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MeteoBlueService {
    private val httpLogger = HttpLoggingInterceptor { msg ->
        AppLog.push("D", "HTTP MB", msg, null)
    }.apply {
        // BASIC logs only the request line and the response status, timing and size, without
        // headers or bodies.
        level = HttpLoggingInterceptor.Level.BASIC
    }

    // Не подключён к клиенту.
    private val commonInterceptor = Interceptor { chain ->
        val original = chain.request()
        val urlWithKey = original.url.newBuilder()
            .build()
        val requestBuilder = original.newBuilder()
            .url(urlWithKey)
            .header("Accept", "application/json")
        chain.proceed(requestBuilder.build())
    }

    // OkHttp клиент, который подставляет Accept-Language и логирует запросы
    private val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(Interceptor { chain ->
            val lang = deviceLangTag()
            // header() replaces any Accept-Language already on the request instead of adding a
            // second value.
            val req = chain.request().newBuilder()
                .header("Accept-Language", lang)
                .build()
            chain.proceed(req)
        })
        .addInterceptor(httpLogger)
        .build()


    // Клиент для основного API
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BackendHost.url("https://my.meteoblue.com/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(client) // общий client
        .build()

    val weatherApi: WeatherApiMB = retrofit.create(WeatherApiMB::class.java)

    // Клиент для Geo-API
    private val retrofitLocation: Retrofit = Retrofit.Builder()
        .baseUrl(BackendHost.url("https://www.meteoblue.com/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(client) // общий клиент с interceptor
        .build()

    val locationApi: LocationApiMB = retrofitLocation.create(LocationApiMB::class.java)

    private fun deviceLangTag(): String {
        // Index 0 of the system locale list is the user's preferred language, for example en-US;
        // the getter yields null when the list is empty.
        val first = LocaleListCompat.wrap(LocaleList.getDefault())[0]
        // Falls back to the JVM default locale, so the header value is never null.
        return first?.toLanguageTag() ?: Locale.getDefault().toLanguageTag()
    }

}
