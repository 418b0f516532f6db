package com.sydetra.app.session

import android.content.Context

/** The signed-in user, as the login stored it in the app's preferences. */
class MySession(context: Context) {

    private val preferences = context.getSharedPreferences("MySession", Context.MODE_PRIVATE)

    val session_userid: String
        get() = preferences.getString("session_userid", "") ?: ""
}
