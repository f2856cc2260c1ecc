package com.example.lbbill.data.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Single shared HTTP stack for the whole app.
 */
object RetrofitClient {

    /**
     * Retrofit requires the base URL to end with a slash for relative endpoint paths to resolve.
     */
    private const val BASE_URL = "https://bill.example/api/"

    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        // BASIC logs request lines and status codes only, keeping bodies with passwords and base64
        // images out of the log.
        level = HttpLoggingInterceptor.Level.BASIC
    }

    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * Built on first access; later callers get the same instance. The JVM system property
     * lbbill.api.url, when set, replaces BASE_URL (a server on this machine for tests and tries).
     */
    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("lbbill.api.url") ?: BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
