/*
 * Turns a JSON config into a list of ads this app may show, then picks one at random. An entry is
 * kept only if it is active, allowed for this app and the stored country, not expired, and a
 * single draw against show_rate passed. selectAds can be called again later to pick anew and load
 * the image.
 */
package my.velredor.cinemas.model

import android.content.Context
import my.velredor.cinemas.firebase.MyFirebaseCrashlytics
import my.velredor.cinemas.ui.UI_WrapContentDraweeView
import my.velredor.cinemas.utils.MemoryUtil
import my.velredor.cinemas.utils.Obj_Utils
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

class VelredorAdsModel() : Serializable {
    var show_rate: Int = 90
    var adsItems = ArrayList<VelredorAdsItemModel>()
    var selectedAds = VelredorAdsItemModel()
    var allow_app: Boolean = false

    constructor(context: Context, item: JSONObject): this() {
        try {
            // If this key is missing, nothing else is parsed: allow_app stays false and adsItems
            // empty.
            allow_app = item.getJSONObject("allow_app").getBoolean("my.velredor.cinemasmalaysia")

            show_rate = item.getInt("show_rate")
            // (0..100) has 101 values, so show_rate 90 passes 91 in 101 times, and 100 or more
            // always passes.
            val show = (0..100).random() <= show_rate

            if (allow_app) {
                val ads = item.getJSONArray("ads")

                for (i in 0 until ads.length()) {
                    val adsItem = ads.getJSONObject(i)

                    val adsItemModel = VelredorAdsItemModel()

                    adsItemModel.name = adsItem.getString("name")
                    adsItemModel.status = adsItem.getString("status") == "active"
                    adsItemModel.ads_url = adsItem.getString("ads_url")
                    adsItemModel.ads_image = adsItem.getString("ads_image")
                    adsItemModel.expired_timestamp = adsItem.getString("expired_timestamp")

                    // Expired once current epoch milliseconds reach the parsed timestamp; "none"
                    // or empty never expires.
                    val expired = adsItemModel.expired_timestamp != "none" && adsItemModel.expired_timestamp.isNotEmpty()
                            && System.currentTimeMillis() >= Obj_Utils().parseLong(adsItemModel.expired_timestamp)

                    val androidEnable = adsItem.getJSONObject("allow_app").getBoolean("my.velredor.cinemasmalaysia")

                    val ads_allow_country = adsItem.getJSONArray("allow_country")
                    var countryEnable = false

                    // Stops at the first "ALL" or saved country match; an empty array excludes the
                    // ad.
                    for (ii in 0 until ads_allow_country.length()) {
                        val countryAdsInfo = ads_allow_country.getString(ii)
                        if (!countryEnable) {
                            countryEnable = countryAdsInfo == "ALL"
                        }
                        if (!countryEnable) {
                            countryEnable = countryAdsInfo == MemoryUtil(context).loadString("country")
                        }

                        if (countryEnable) {
                            break
                        }
                    }

                    if (show && adsItemModel.status && androidEnable && countryEnable && !expired) {
                        adsItems.add(adsItemModel)
                    }
                }

                // True only if some ad survived, so a failed show_rate draw turns it false.
                allow_app = !adsItems.isEmpty()
            }
        } catch (e: JSONException) {
            // An error partway through the array keeps ads added so far and skips the reset above.
            MyFirebaseCrashlytics().recordException(e)
            e.printStackTrace()
        }

        selectAds()
    }

    public fun selectAds(imageView: UI_WrapContentDraweeView? = null) {
        if (allow_app && !adsItems.isEmpty()) {
            selectedAds = adsItems[(0 until adsItems.count()).random()]

            if (imageView != null) {
                imageView.setImageURI(selectedAds.ads_image)
            }
        }
    }
}
