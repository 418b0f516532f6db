package com.sydetra.app.retrofit

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    /** The game server's address: this machine unless set otherwise (tests point it at theirs). */
    var baseUrl = "http://localhost:8080/"
        set(value) {
            field = value
            service = null
        }

    private var service: ApiService? = null

    fun getService(): ApiService {
        service?.let { return it }
        val mainThread = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            // callbacks touch views, so they run on the main thread, as on a device
            .callbackExecutor { mainThread.post(it) }
            .build()
            .create(ApiService::class.java)
            .also { service = it }
    }
}
