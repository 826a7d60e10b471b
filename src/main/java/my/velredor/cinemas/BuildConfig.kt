/*
 * App version the update checks compare against; Remote Config fetch timeout.
 */
package my.velredor.cinemas

object BuildConfig {
    const val VERSION_NAME = "4.0"
    const val FIREBASE_REMOTE_CONFIG_FETCH_TIME_OUT: Long = 60
}
