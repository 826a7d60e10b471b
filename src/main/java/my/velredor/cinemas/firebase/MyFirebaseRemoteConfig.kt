package my.velredor.cinemas.firebase

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import my.velredor.cinemas.BuildConfig
import org.json.JSONException
import org.json.JSONObject

class MyFirebaseRemoteConfig {
    private val mFirebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    /**
     * Remote Config keys allow only letters, digits and underscores, so dots become underscores
     * ("my_velredor_cinemasmalaysia").
     */
    val keyAppConfig: String = "my.velredor.cinemasmalaysia".replace(".", "_")
    val keyVelredorAds: String = "velredor_ads"
    var dataAppConfig: String = ""
    var dataVelredorAds: String = ""
    var jsonAppConfig: JSONObject? = null
    var jsonVelredorAds: JSONObject? = null

    var onAppConfig: OnAppConfig? = null
    var onVelredorAds: OnVelredorAds? = null

    init {
        val configSettings = remoteConfigSettings {
            fetchTimeoutInSeconds = BuildConfig.FIREBASE_REMOTE_CONFIG_FETCH_TIME_OUT
        }

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        // The app-config key defaults to "". Until a fetch activates a real value, reading it
        // gives "" and counts as failure.
        mFirebaseRemoteConfig.setDefaultsAsync(
            hashMapOf(
                keyAppConfig to dataAppConfig
            )
        )
        fetchData()
    }

    private fun fetchData() {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            // Listeners are read only when the fetch completes, so onAppConfig and onVelredorAds can
            // be assigned right after construction.
            mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener { task: Task<Boolean?> ->
                    if (task.isSuccessful) {
                        dataAppConfig = mFirebaseRemoteConfig.getValue(keyAppConfig).asString()
                        // An absent key also reads as "", so empty means no usable value.
                        if (dataAppConfig.isNotEmpty()) {
                            onAppConfig?.onSuccess()
                        } else {
                            onAppConfig?.onFailure()
                        }
                        dataVelredorAds = mFirebaseRemoteConfig.getValue(keyVelredorAds).asString()
                        if (dataVelredorAds.isNotEmpty()) {
                            onVelredorAds?.onSuccess()
                        } else {
                            onVelredorAds?.onFailure()
                        }
                    } else {
                        onAppConfig?.onFailure()
                        onVelredorAds?.onFailure()
                    }
                }
        }, 10)
    }

    // 0 = up to date, 1 = optional update, 2 = forced update
    fun checkVersion(): Int {
        // Returns 0 when jsonAppConfig is null, or when a field is missing or has the wrong type.
        try {
            if (jsonAppConfig != null) {
                val appConfig = jsonAppConfig!!.getJSONObject("app_config")
                val min = appConfig.getString("version_min")
                val max = appConfig.getString("version_max")
                val updateForce = appConfig.getBoolean("version_force_update")

                // Versions are compared part by part as numbers ("4.10" is above "4.9") against
                // BuildConfig.VERSION_NAME. Below version_min gives 2. From version_min up to but not
                // including version_max gives 2 or 1, by version_force_update. At or above
                // version_max gives 0. Example: app "4.0", min "3.0", max "4.1", force false gives 1.
                return if (compareVersions(BuildConfig.VERSION_NAME, min) >= 0) {
                    if (compareVersions(BuildConfig.VERSION_NAME, max) >= 0) {
                        0
                    } else {
                        if (updateForce) 2 else 1
                    }
                } else {
                    2
                }
            }
            return 0
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return 0
    }

    // A missing or non-numeric part counts as 0.
    private fun compareVersions(a: String, b: String): Int {
        val x = a.split(".")
        val y = b.split(".")
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = (x.getOrNull(i)?.toIntOrNull() ?: 0).compareTo(y.getOrNull(i)?.toIntOrNull() ?: 0)
            if (c != 0) return c
        }
        return 0
    }

    interface OnAppConfig {
        fun onSuccess()
        fun onFailure()
    }

    interface OnVelredorAds {
        fun onSuccess()
        fun onFailure()
    }
}
