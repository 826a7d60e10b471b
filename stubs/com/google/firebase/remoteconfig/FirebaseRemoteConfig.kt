// Stand-in for Firebase Remote Config, whose server can't be had here. It does the server's work
// from a template file: the system property "firebase.remoteconfig.template" names a JSON file in
// the form the Firebase console exports ({"parameters": {"<key>": {"defaultValue": {"value": "<text>"}}}}).
// fetchAndActivate reads it and makes its values active; no property or an unreadable file fails
// the task. getValue gives the active value, else the default, else "".
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.io.File

class FirebaseRemoteConfig private constructor() {
    private var defaults: Map<String, Any> = emptyMap()
    private var active: Map<String, String> = emptyMap()

    // No server, so there is no fetch for the settings' timeout to bound.
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        this.defaults = defaults
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean?> = try {
        val path = System.getProperty(TEMPLATE_PROPERTY) ?: throw IllegalStateException("$TEMPLATE_PROPERTY is not set")
        val parameters = JSONObject(File(path).readText()).getJSONObject("parameters")
        active = parameters.keys().asSequence().associateWith {
            parameters.getJSONObject(it).getJSONObject("defaultValue").getString("value")
        }
        Tasks.forResult(true)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    fun getValue(key: String) = FirebaseRemoteConfigValue(active[key] ?: defaults[key]?.toString() ?: "")

    companion object {
        const val TEMPLATE_PROPERTY = "firebase.remoteconfig.template"
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
