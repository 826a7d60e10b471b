/*
 * Starts HomeActivity under Robolectric through its launcher intent and checks what the user sees
 * and what the activity starts. Each test writes a Remote Config template from the helpers below,
 * so the app config and the house-ad JSON arrive as fetched strings. launch then idles the main
 * looper so that fetch callbacks finish before any assertion. Effects are read back from shadows:
 * started intents, dialogs, toasts, the clipboard, and log lines that analytics, Crashlytics and
 * the interstitial write under their own tags.
 */
package my.velredor.cinemas

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import my.velredor.cinemas.utils.MemoryUtil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * Holds each launch's template file. JUnit deletes the folder after every test, so no template
     * carries over into the next test.
     */
    @get:Rule val folder = TemporaryFolder()
    /**
     * The Robolectric application; the tests read and set up its preferences, package manager and
     * clipboard.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * One list entry. cinema_logo names the drawable ic_cinema, which CinemasModel resolves to
     * R.drawable.ic_cinema by reflection. The name also gives each item its own URL.
     */
    private fun item(name: String) = JSONObject().put("cinema_name", name)
        .put("cinema_url", "https://$name.example/").put("cinema_logo", "ic_cinema")

    /**
     * The app config as one JSON string, with two items in each list in a fixed order. Against
     * VERSION_NAME 4.0, max 4.1 brings an optional update prompt and force makes it a forced one.
     * An empty playUrl makes share fall back to the store's web page.
     */
    private fun appConfig(min: String = "3.0", max: String = "4.0", force: Boolean = false, playUrl: String = "https://store.example/cinemas") = JSONObject()
        .put("app_config", JSONObject().put("google_play_url", playUrl)
            .put("version_force_update", force).put("version_notice", "notice")
            .put("version_min", min).put("version_max", max))
        .put("cinemas", JSONArray().put(item("alpha")).put(item("beta")))
        .put("movie_reviews", JSONArray().put(item("gamma")).put(item("delta")))
        .toString()

    private fun ad(allowed: Boolean = true) = JSONObject().put("name", "house").put("status", "active")
        .put("ads_url", "https://ads.example/house").put("ads_image", "res:///${R.drawable.ic_cinema}")
        .put("expired_timestamp", "none").put("allow_app", JSONObject().put("my.velredor.cinemasmalaysia", allowed))
        .put("allow_country", JSONArray().put("ALL"))

    /**
     * Wraps one ad with show_rate 100 and the app allowed at the top level, which RulesTest shows
     * keeps allow_app true.
     */
    private fun ads(item: JSONObject) = JSONObject().put("show_rate", 100)
        .put("allow_app", JSONObject().put("my.velredor.cinemasmalaysia", true))
        .put("ads", JSONArray().put(item)).toString()

    /** Writes a Remote Config template with these values (none: no template, so the fetch fails) and starts HomeActivity as the launcher does. */
    private fun launch(vararg values: Pair<String, String>): ActivityController<HomeActivity> {
        // With no pairs, clearing the property makes fetchAndActivate fail, which is how these
        // tests produce a failed fetch.
        if (values.isEmpty()) {
            System.clearProperty(FirebaseRemoteConfig.TEMPLATE_PROPERTY)
        } else {
            val parameters = JSONObject()
            // Each pair becomes parameters.<key>.defaultValue.value, the shape that
            // fetchAndActivate reads into its active values.
            values.forEach { (key, value) -> parameters.put(key, JSONObject().put("defaultValue", JSONObject().put("value", value))) }
            // Each launch gets a fresh file, so a second launch in the same test replaces the
            // first one's template by repointing the property.
            val file = folder.newFile()
            file.writeText(JSONObject().put("parameters", parameters).toString())
            System.setProperty(FirebaseRemoteConfig.TEMPLATE_PROPERTY, file.path)
        }
        // This is the same intent a home-screen tap sends, so the activity sees the launcher's
        // action and category.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // setup runs create, start, post-create, resume and visible, in that order.
        val controller = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        idle()
        return controller
    }

    /**
     * idleFor moves the paused looper's clock forward and runs every task that falls due within
     * that second, such as Task listeners and animation steps.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Reads the name of each laid-out row. childCount counts attached views, not adapter items, so
     * this holds only while every item fits on screen, as two items do.
     */
    private fun names(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_cinema_name).text.toString() }

    /**
     * The messages ShadowLog captured for a tag, in logging order.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /** Installs the store app with its URL handler, and makes starting an activity that nothing resolves throw. */
    private fun installStore() {
        val packageManager = shadowOf(context.packageManager)
        // The store's launcher activity, which makes the package count as installed.
        val main = ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity")
        packageManager.addActivityIfNotPresent(main)
        packageManager.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // Robolectric matches an explicit intent against the activity's filters too.
        val handler = ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity")
        packageManager.addActivityIfNotPresent(handler)
        packageManager.addIntentFilterForActivity(handler, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
            addDataScheme("market")
        })
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
    }

    /**
     * With no template the fetch fails, so only startup work shows. The test expects Fresco set up
     * by the application, the banner animating, both buttons visible, a transparent status bar and
     * the device country saved under "country". Finishing must use the fade_out exit transition.
     */
    @Test
    fun launcherOpensHomeScreenAndFinishFades() {
        val activity = launch().get()
        assertTrue(Fresco.hasBeenInitialized())
        assertTrue(activity.binding.ivAppBanner.animation != null)
        assertEquals(View.VISIBLE, activity.binding.btnReview.visibility)
        assertEquals(View.VISIBLE, activity.binding.btnShare.visibility)
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        assertEquals(context.resources.configuration.locales[0].country, MemoryUtil(context).loadString("country"))

        activity.finish()
        assertEquals(R.anim.fade_out, shadowOf(activity).pendingTransitionExitAnimationResourceId)
    }

    /**
     * The fetched string must be saved verbatim for later launches. Each list must show both items
     * in config order, with the logo resolved from its name.
     */
    @Test
    fun fetchedConfigIsSavedAndListsShowEveryItem() {
        val activity = launch("my_velredor_cinemasmalaysia" to appConfig()).get()
        assertEquals(appConfig(), MemoryUtil(context).loadString("my_velredor_cinemasmalaysia"))
        assertEquals(listOf("alpha", "beta"), names(activity.binding.rvCinemas))
        assertEquals(listOf("gamma", "delta"), names(activity.binding.rvMovieReviews))
        // createdFromResId shows the ImageView got exactly the resource id that CinemasModel
        // resolved.
        val logo = activity.binding.rvCinemas.getChildAt(0).findViewById<ImageView>(R.id.item_cinema_logo).drawable
        assertEquals(R.drawable.ic_cinema, shadowOf(logo).createdFromResId)
    }

    /**
     * The first launch has no template, and the second has a template without the config key. Both
     * must fall back to the copy saved beforehand.
     */
    @Test
    fun failedFetchOrEmptyKeyShowsSavedCopy() {
        MemoryUtil(context).saveString("my_velredor_cinemasmalaysia", appConfig())
        assertEquals(listOf("alpha", "beta"), names(launch().get().binding.rvCinemas))
        assertEquals(listOf("gamma", "delta"), names(launch("velredor_ads" to ads(ad())).get().binding.rvMovieReviews))
    }

    /**
     * Text that is not JSON must leave both lists without an adapter and report the parse error,
     * which shows up under Crashlytics' log tag.
     */
    @Test
    fun badConfigLeavesListsEmptyAndGoesToCrashlytics() {
        val activity = launch("my_velredor_cinemasmalaysia" to "{not json").get()
        assertNull(activity.binding.rvCinemas.adapter)
        assertNull(activity.binding.rvMovieReviews.adapter)
        assertTrue(logs("FirebaseCrashlytics").isNotEmpty())
    }

    /**
     * Tapping the second movie review must log a cinemasOnClick event naming delta and open
     * CinemasWebViewActivity with fade_in.
     */
    @Test
    fun tapLogsAndOpensTheItemsWebPage() {
        val activity = launch("my_velredor_cinemasmalaysia" to appConfig()).get()
        activity.binding.rvMovieReviews.getChildAt(1).performClick()
        assertTrue(logs("FirebaseAnalytics").any { it.startsWith("cinemasOnClick") && it.contains("cinema=delta") })
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CinemasWebViewActivity::class.java.name, intent.component!!.className)
        assertEquals(R.anim.fade_in, shadowOf(activity).pendingTransitionEnterAnimationResourceId)

        // Robolectric does not start the next activity itself, so it is built from the captured
        // intent. This shows the model travels in the intent and its URL gets loaded.
        val page = Robolectric.buildActivity(CinemasWebViewActivity::class.java, intent).setup().get()
        assertEquals("https://delta.example/", shadowOf(page.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)
    }

    /**
     * max 4.1 is above 4.0, so an optional prompt with Later shows, and its positive button opens
     * the store by a market URI for the app's package. With force, the button reads Update and
     * Later is hidden.
     */
    @Test
    fun updatePromptFollowsTheVersionRules() {
        // The store must be installed, or starting the market intent would throw under
        // checkActivities.
        installStore()
        var activity = launch("my_velredor_cinemasmalaysia" to appConfig(max = "4.1")).get()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("market://details?id=my.velredor.cinemas", shadowOf(activity).nextStartedActivity.dataString)

        // Each launch writes a new template, and getLatestDialog returns this launch's dialog.
        activity = launch("my_velredor_cinemasmalaysia" to appConfig(max = "4.1", force = true)).get()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Update", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
    }

    /**
     * With the store installed, the review button targets the store's URL handler by component.
     * Once that handler is gone and only a browser handles https, the button must open the store's
     * web page instead.
     */
    @Test
    fun reviewOpensTheStoreAppElseTheWebPage() {
        installStore()
        var activity = launch().get()
        activity.binding.btnReview.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.google.android.finsky.activities.LaunchUrlHandlerActivity", intent.component!!.className)
        assertEquals("market://details?id=my.velredor.cinemas", intent.dataString)

        // Removing the handler leaves the explicit intent unresolvable, which checkActivities
        // turns into a thrown exception. The app must handle that for the fallback to run.
        shadowOf(context.packageManager).removeActivity(intent.component)
        // Built only so its data string can be compared with what the app starts.
        val web = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=my.velredor.cinemas"))
        val browser = ComponentName("browser", "browser.Browser")
        shadowOf(context.packageManager).addActivityIfNotPresent(browser)
        shadowOf(context.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        activity = launch().get()
        activity.binding.btnReview.performClick()
        assertEquals(web.dataString, shadowOf(activity).nextStartedActivity.dataString)
    }

    /**
     * Share must copy google_play_url to the clipboard, confirm with a toast and open a chooser.
     * The chooser's wrapped intent carries the app name as subject and the link as text. An empty
     * google_play_url falls back to the store's web page link.
     */
    @Test
    fun shareCopiesTheLinkAndOpensTheChooser() {
        val activity = launch("my_velredor_cinemasmalaysia" to appConfig()).get()
        activity.binding.btnShare.performClick()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://store.example/cinemas", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Link Successfully Copied", ShadowToast.getTextOfLatestToast())
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("Cinemas Malaysia", share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("https://store.example/cinemas", share.getStringExtra(Intent.EXTRA_TEXT))

        launch("my_velredor_cinemasmalaysia" to appConfig(playUrl = "")).get().binding.btnShare.performClick()
        assertEquals("https://play.google.com/store/apps/details?id=my.velredor.cinemas", clipboard.primaryClip!!.getItemAt(0).text)
    }

    /**
     * With only a usable house ad, the AdMob banner is hidden and the ad image shows with a Fresco
     * controller set. A tap must log the ad's name to analytics and open its ads_url.
     */
    @Test
    fun inHouseAdShowsAndOpensItsPage() {
        val activity = launch("velredor_ads" to ads(ad())).get()
        assertEquals(View.GONE, activity.binding.adView.visibility)
        assertEquals(View.VISIBLE, activity.binding.ivVelredorAds.visibility)
        assertTrue(activity.binding.ivVelredorAds.hasController())
        activity.binding.ivVelredorAds.performClick()
        assertTrue(logs("FirebaseAnalytics").contains("velredorAdsOnClick Bundle[{VelredorAds=house}]"))
        assertEquals("https://ads.example/house", shadowOf(activity).nextStartedActivity.dataString)
    }

    /**
     * An ad that denies this app leaves no usable house ad, so the AdMob banner shows instead of
     * the house-ad image.
     */
    @Test
    fun adMobShowsWithoutUsableAdAndInterstitialAfterFifthOpen() {
        val controller = launch("my_velredor_cinemasmalaysia" to appConfig(), "velredor_ads" to ads(ad(allowed = false)))
        val activity = controller.get()
        assertEquals(View.VISIBLE, activity.binding.adView.visibility)
        assertEquals(View.GONE, activity.binding.ivVelredorAds.visibility)
        // Each pass opens the first cinema, then pause and resume mimic coming back. The count is
        // checked before each open: 0 for passes 0 to 4 and 1 at pass 5, so the interstitial shows
        // once five returns have passed. The final check finds still 1 after the sixth return.
        repeat(6) {
            assertEquals(if (it == 5) 1 else 0, logs("InterstitialAd").size)
            activity.binding.rvCinemas.getChildAt(0).performClick()
            controller.pause().resume()
        }
        assertEquals(1, logs("InterstitialAd").size)
    }
}
