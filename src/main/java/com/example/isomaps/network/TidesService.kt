/*
 * Builds the tides API lazily: the first read of api creates the OkHttp client with certificate
 * pinning and a logging interceptor, then a Gson Retrofit whose base is the address
 * BackendHost.url returns for BASE_URL.
 */
package com.example.isomaps.network

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Service Retrofit dédié aux marées, avec certificate pinning.
 */
object TidesService {

    private const val BASE_URL = "https://api.tides.example/"

    /**
     * Lazy, so CertPinning is first queried on first use.
     */
    private val client by lazy { createClient() }

    val api: TidesApi by lazy { createApi() }

    private fun createClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor().apply {
            // NONE logs nothing; raise the level to inspect traffic.
            level = HttpLoggingInterceptor.Level.NONE
        }
        return OkHttpClient.Builder()
            .certificatePinner(CertPinning.getPinner())
            .addInterceptor(logging)
            .build()
    }

    private fun createApi(): TidesApi = Retrofit.Builder()
        .baseUrl(BackendHost.url(BASE_URL))
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build()
        .create(TidesApi::class.java)
}
