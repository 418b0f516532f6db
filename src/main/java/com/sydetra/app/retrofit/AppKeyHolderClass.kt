package com.sydetra.app.retrofit

/** Holds the key that every request to the game server sends as app_key. */
class AppKeyHolderClass {
    val appKey = "sydetra-app"
}
