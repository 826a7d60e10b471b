package my.velredor.cinemas.model

import my.velredor.cinemas.R
import my.velredor.cinemas.firebase.MyFirebaseCrashlytics
import org.json.JSONObject
import java.io.Serializable

class CinemasModel() : Serializable {
    var cinema_name: String = ""
    var cinema_url: String = ""
    var cinema_logo: Int = 0

    /**
     * cinema_logo names a drawable that the app ships; its resource id is kept. At the first missing
     * key or unknown drawable, the remaining fields keep their defaults and the error goes to
     * Crashlytics.
     */
    constructor(item: JSONObject): this() {
        try {
            cinema_name = item.getString("cinema_name")
            cinema_url = item.getString("cinema_url")
            cinema_logo = R.drawable::class.java.getField(item.getString("cinema_logo")).getInt(null)
        } catch (e: Exception) {
            MyFirebaseCrashlytics().recordException(e)
            e.printStackTrace()
        }
    }
}
