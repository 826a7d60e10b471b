/*
 * Holds the app_config values (store URL, update notice, version range and force flag) read from a
 * JSONObject; the no-argument constructor keeps the blank and false defaults.
 */
package my.velredor.cinemas.model

import my.velredor.cinemas.firebase.MyFirebaseCrashlytics
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

class AppConfigModel() : Serializable {
    var google_play_url: String = ""
    var version_notice: String = ""
    var version_min: String = ""
    var version_max: String = ""
    var version_force_update: Boolean = false

    constructor(item: JSONObject): this() {
        // Stops at the first missing or mistyped key; fields read before it keep their values, the
        // rest stay default, and the JSONException is not rethrown.
        try {
            google_play_url = item.getString("google_play_url")
            version_force_update = item.getBoolean("version_force_update")

            version_notice = item.getString("version_notice")
            version_min = item.getString("version_min")
            version_max = item.getString("version_max")
        } catch (e: JSONException) {
            MyFirebaseCrashlytics().recordException(e)
            e.printStackTrace()
        }
    }
}
