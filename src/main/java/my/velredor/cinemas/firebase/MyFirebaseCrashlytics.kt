/*
 * Passes a caught exception to Crashlytics' shared instance for reporting.
 */
package my.velredor.cinemas.firebase

import com.google.firebase.crashlytics.FirebaseCrashlytics

class MyFirebaseCrashlytics {
    fun recordException(e: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}
