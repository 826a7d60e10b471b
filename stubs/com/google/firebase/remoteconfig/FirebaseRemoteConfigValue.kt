// Stand-in for Firebase Remote Config, which is not served: one parameter's value.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigValue(private val value: String) {
    fun asString() = value
}
