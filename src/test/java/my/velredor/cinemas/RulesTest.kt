/*
 * Checks two rules with no UI. The first is how MyFirebaseRemoteConfig.checkVersion grades
 * app_config against VERSION_NAME 4.0: 0 for no prompt, 1 for optional and 2 for forced, matching
 * the dialogs in HomeActivityTest. The second is which ads VelredorAdsModel keeps and when it sets
 * allow_app.
 */
package my.velredor.cinemas

import my.velredor.cinemas.firebase.MyFirebaseRemoteConfig
import my.velredor.cinemas.model.VelredorAdsModel
import my.velredor.cinemas.utils.MemoryUtil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * Sets only jsonAppConfig before checkVersion. A null force leaves version_force_update out of
     * the JSON.
     */
    private fun version(min: String, max: String, force: Boolean?) = MyFirebaseRemoteConfig().apply {
        val appConfig = JSONObject().put("version_min", min).put("version_max", max)
        force?.let { appConfig.put("version_force_update", it) }
        jsonAppConfig = JSONObject().put("app_config", appConfig)
    }.checkVersion()

    @Test
    fun versionCheckingAgainstFourPointZero() {
        // min is above 4.0, so the result is 2 even without force.
        assertEquals(2, version("4.1", "4.2", false))
        // 4.0 is within range and below max, and there is no force, so the result is 1.
        assertEquals(1, version("3.0", "4.1", false))
        assertEquals(2, version("3.0", "4.1", true))
        // max equals 4.0, so the result is 0 even when forced.
        assertEquals(0, version("3.0", "4.0", true))
        // A missing force key gives 0.
        assertEquals(0, version("3.0", "4.1", null))
        // "10.0" against 4.0 gives 2, so versions compare as numbers; as text, "10.0" would sort
        // before "4.0".
        assertEquals(2, version("10.0", "11.0", false))
    }

    /**
     * allow_country puts "XX" before the given country, so a match must search the whole list, not
     * just its first entry.
     */
    private fun ad(name: String, status: String = "active", expiry: String = "none", country: String = "ALL", allowed: Boolean = true) =
        JSONObject().put("name", name).put("status", status).put("ads_url", "https://ads.example/$name")
            .put("ads_image", "https://ads.example/$name.png").put("expired_timestamp", expiry)
            .put("allow_app", JSONObject().put("my.velredor.cinemasmalaysia", allowed))
            .put("allow_country", JSONArray().put("XX").put(country))

    private fun model(vararg ads: JSONObject, showRate: Int = 100, allowed: Boolean = true) = VelredorAdsModel(
        RuntimeEnvironment.getApplication(),
        JSONObject().put("allow_app", JSONObject().put("my.velredor.cinemasmalaysia", allowed))
            .put("show_rate", showRate).put("ads", JSONArray(ads.toList()))
    )

    @Test
    fun adsAreKeptOnlyWhenActiveUnexpiredInCountryAndAllowed() {
        // Saves MY as the device country, so "local" matches while "abroad" (SG) does not.
        MemoryUtil(RuntimeEnvironment.getApplication()).saveString("country", "MY")
        // Expiry times one minute ahead of and behind now, in milliseconds.
        val future = (System.currentTimeMillis() + 60_000).toString()
        val past = (System.currentTimeMillis() - 60_000).toString()
        val ads = model(
            ad("all"), ad("local", country = "MY"), ad("future", expiry = future),
            ad("inactive", status = "paused"), ad("past", expiry = past), ad("abroad", country = "SG"), ad("other-app", allowed = false)
        )
        // Kept ads stay in input order. Status, past expiry, country and the per-app deny each
        // drop one ad.
        assertEquals(listOf("all", "local", "future"), ads.adsItems.map { it.name })
        assertEquals(true, ads.allow_app)

        // With no active ad left, allow_app is false. A show_rate of -1 also gives false, and a
        // top-level deny leaves no items at all.
        assertFalse(model(ad("inactive", status = "paused")).allow_app)
        assertFalse(model(ad("all"), showRate = -1).allow_app)
        assertEquals(0, model(ad("all"), allowed = false).adsItems.size)
    }
}
