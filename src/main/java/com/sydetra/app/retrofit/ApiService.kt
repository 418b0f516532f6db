package com.sydetra.app.retrofit

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The game server's calls; each posts a JSON body and answers with a JSON object. */
interface ApiService {

    @POST("Bid_window_currentdate")
    fun Bid_window_currentdate(@Body body: JsonObject): Call<JsonObject>

    @POST("starlinegamestatusApi")
    fun starlinegamestatusApi(@Body body: JsonObject): Call<JsonObject>

    @POST("starlinegamebidSubmitApi")
    fun starlinegamebidSubmitApi(@Body body: JsonObject): Call<JsonObject>
}
