/*
 * Builds a new Retrofit client for the main backend on every call to create. It sets up an OkHttp
 * client with certificate pinning and a chain of interceptors, a base URL resolved through
 * BackendHost, and Gson conversion. OkHttp runs application interceptors in the order they are
 * added, so the language is set before logging and auth run.
 */
package com.example.isomaps.network

import android.content.Context
import com.example.isomaps.data.AuthRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {
    suspend fun create(context: Context): Retrofit {
        val authRepository = AuthRepository(context)
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        val httpClient = OkHttpClient.Builder()
            .certificatePinner(CertPinning.pinner)
            // 1. PRIMA: Lingua
            .addInterceptor(LocaleInterceptor(context))
            // 2. DOPO: Logging (Ora loggherà la lingua che abbiamo appena settato)
            .addInterceptor(logging)
            // 3. POI: Auth e il resto
            .addInterceptor(AuthInterceptor { withContext(Dispatchers.IO) { authRepository.loadAuth() } })
            .addInterceptor(CollectLogsInterceptor(context))
            .build()
        return Retrofit.Builder()
            .baseUrl(BackendHost.url("https://www.app.example/"))
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
