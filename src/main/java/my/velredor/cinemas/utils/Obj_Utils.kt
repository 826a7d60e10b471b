package my.velredor.cinemas.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

class Obj_Utils {
    /** The device's country code in upper case ("MY"), as the ads' allow_country lists hold it. */
    fun getCountry(context: Context): String = context.resources.configuration.locales[0].country

    /** A timestamp in milliseconds; text that is not a number gives 0. */
    fun parseLong(text: String): Long = text.toLongOrNull() ?: 0L

    fun launchBrowser(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
