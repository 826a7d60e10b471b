package my.velredor.cinemas.utils

import android.content.Context

/** Strings kept between runs; "" when nothing is saved under a key. */
class MemoryUtil(context: Context) {
    private val preferences = context.getSharedPreferences("memory", Context.MODE_PRIVATE)

    fun saveString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun loadString(key: String): String = preferences.getString(key, "") ?: ""
}
