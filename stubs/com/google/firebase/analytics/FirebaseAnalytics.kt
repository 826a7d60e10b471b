// Stand-in for Firebase Analytics, which is not served: each event goes to the log under the tag
// "FirebaseAnalytics" as "<name> <params>", where a run (or Robolectric's ShadowLog) reads it.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name $params")
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = FirebaseAnalytics()
    }
}
