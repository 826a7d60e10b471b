package my.velredor.cinemas

object BuildConfig {
    const val FIREBASE_REMOTE_CONFIG_FETCH_TIME_OUT: Long = 60
}
