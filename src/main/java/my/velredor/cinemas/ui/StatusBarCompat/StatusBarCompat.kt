/*
 * Sets an activity window's status-bar color directly; needs API 21.
 */
package my.velredor.cinemas.ui.StatusBarCompat

import android.app.Activity

object StatusBarCompat {
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }
}
