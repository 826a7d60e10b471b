/*
 * Builds the home screen from two remote JSON configs: one fills the cinema and movie-review lists
 * and drives the version dialog, and the other picks between house ads and AdMob. Each config has
 * a success and a failure callback set in onCreate. On success the fetched string is cached in
 * MemoryUtil, and on failure the last cached string is loaded back, so initApp and initAds always
 * parse whatever text is current. appConfig and velredorAds start as empty models and are replaced
 * after parsing, and the click handlers read them at click time. interstitialCount links list
 * clicks in startCinemaWebview to the interstitial shown in onResume.
 */
package my.velredor.cinemas

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.ClipboardManager
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics

import my.velredor.cinemas.adapter.CinemasAdapter
import my.velredor.cinemas.databinding.ActivityHomeBinding
import my.velredor.cinemas.firebase.MyFirebaseCrashlytics
import my.velredor.cinemas.firebase.MyFirebaseRemoteConfig
import my.velredor.cinemas.model.VelredorAdsModel
import my.velredor.cinemas.model.AppConfigModel
import my.velredor.cinemas.model.CinemasModel
import my.velredor.cinemas.ui.StatusBarCompat.StatusBarCompat
import my.velredor.cinemas.utils.DialogUtil
import my.velredor.cinemas.utils.MemoryUtil
import my.velredor.cinemas.utils.Obj_Utils

import org.json.JSONException
import org.json.JSONObject

class HomeActivity : AppCompatActivity() {
    lateinit var binding: ActivityHomeBinding
    lateinit var memory : MemoryUtil
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var dialog : DialogUtil
    private lateinit var firebaseRemoteConfig: MyFirebaseRemoteConfig
    /**
     * Stays null until the interstitial load callback succeeds, and is set back to null if loading
     * fails; onResume shows it only when it is non-null.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Incremented on every list item click and read in onResume; the interstitial can show at most
     * once per activity instance, because onResume moves the count past 5.
     */
    private var interstitialCount = 0
    /**
     * Starts as an empty model, so before initApp succeeds the share button falls back to the
     * built-in store URL and the dialogs have no notice text.
     */
    var appConfig = AppConfigModel()
    private var velredorAds = VelredorAdsModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout draw under the system bars, which works with the transparent status bar
        // set a few lines below.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home)
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseRemoteConfig = MyFirebaseRemoteConfig()
        dialog = DialogUtil(this)
        memory = MemoryUtil(this)
        memory.saveString("country",Obj_Utils().getCountry(this))

        // If the cached text loaded on failure is not valid JSON, the JSONObject constructor in
        // initApp throws and the lists stay empty.
        firebaseRemoteConfig.onAppConfig = object : MyFirebaseRemoteConfig.OnAppConfig{
            override fun onSuccess() {
                memory.saveString(firebaseRemoteConfig.keyAppConfig,firebaseRemoteConfig.dataAppConfig)
                initApp()
            }

            override fun onFailure() {
                firebaseRemoteConfig.dataAppConfig = memory.loadString(firebaseRemoteConfig.keyAppConfig)
                initApp()
            }

        }

        // Uses the same cache-or-fallback pattern as the app config; a cached string that fails to
        // parse ends in AdMob through initAds' catch block.
        firebaseRemoteConfig.onVelredorAds = object : MyFirebaseRemoteConfig.OnVelredorAds{
            override fun onSuccess() {
                memory.saveString(firebaseRemoteConfig.keyVelredorAds,firebaseRemoteConfig.dataVelredorAds)
                initAds()
            }

            override fun onFailure() {
                firebaseRemoteConfig.dataVelredorAds = memory.loadString(firebaseRemoteConfig.keyVelredorAds)
                initAds()
            }

        }

        // Only wires listeners and the banner animation, so it does not depend on either config
        // having arrived yet.
        initViews()
    }

    private fun initApp(){
        try {
            // Throws JSONException on malformed text; the catch below records it with Crashlytics
            // and leaves the views as they were.
            firebaseRemoteConfig.jsonAppConfig = JSONObject(firebaseRemoteConfig.dataAppConfig)
            firebaseRemoteConfig.jsonAppConfig?.let {
                // appConfig must be set before checkVersion, whose dialogs read
                // version_notice from it. A missing "app_config", "cinemas" or "movie_reviews" key
                // throws and skips every step after it.
                appConfig = AppConfigModel(it.getJSONObject("app_config"))
                initCinemasList(it)
                initMovieReviewsList(it)
                checkVersion()
            }
        }catch (ex : JSONException){
            MyFirebaseCrashlytics().recordException(ex)
            ex.printStackTrace()
        }
    }

    private fun initViews() {
        binding.ivAppBanner.startAnimation(
            AnimationUtils.loadAnimation(
                applicationContext,
                R.anim.blink
            )
        )

        // Opens the store page for this app's own package, not for a configured URL.
        binding.btnReview.setOnClickListener {
            openAppGooglePlay(packageName)
        }

        binding.btnShare.setOnClickListener {
            // The configured google_play_url wins when it is non-empty; otherwise the link is
            // built from packageName.
            val shareLink = kotlin.run {
                if (appConfig.google_play_url.isNotEmpty()) {
                    appConfig.google_play_url
                }else{
                    "https://play.google.com/store/apps/details?id=$packageName"
                }
            }
            // The link is copied and toasted before the chooser opens, so it stays on the
            // clipboard even if the share is cancelled.
            copyText(shareLink)

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink)
            startActivity(Intent.createChooser(shareIntent, "Share via:"))
        }

        binding.ivVelredorAds.setOnClickListener{
            // Blocks repeated taps for 800 ms; postDelayed restores clickability on the same view.
            it.isClickable = false
            it.postDelayed({it.isClickable = true},800)
            // When allow_app is false the tap does nothing, and neither analytics nor a browser
            // launch happen.
            if (velredorAds.allow_app){
                logVelredorAdsAnalytics()
                Obj_Utils().launchBrowser(this,velredorAds.selectedAds.ads_url)
            }
        }
    }

    private fun initAds(){
        try {
            // House ads are used only when allow_app is true and adsItems is non-empty. Every
            // other case goes to AdMob, including a JSONException thrown anywhere inside this try.
            firebaseRemoteConfig.jsonVelredorAds = JSONObject(firebaseRemoteConfig.dataVelredorAds)
            firebaseRemoteConfig.jsonVelredorAds?.let {
                velredorAds = VelredorAdsModel(this,it)
                if (velredorAds.allow_app){
                    if (velredorAds.adsItems.isNotEmpty()){
                        initVelredorAds()
                    }else{
                        initAdMob()
                    }
                }else{
                    initAdMob()
                }
            }
        }catch (ex : JSONException){
            initAdMob()
            MyFirebaseCrashlytics().recordException(ex)
            ex.printStackTrace()
        }
    }

    private fun initVelredorAds(){
        // The two ad views are kept mutually exclusive: the path that is chosen makes its view
        // visible and hides the other.
        binding.adView.visibility = View.GONE
        binding.ivVelredorAds.visibility = View.VISIBLE
        velredorAds.selectAds(binding.ivVelredorAds)
    }

    private fun initAdMob(){
        binding.adView.visibility = View.VISIBLE
        binding.ivVelredorAds.visibility = View.GONE
        // AdMob
        MobileAds.initialize(this@HomeActivity) {}
        val adRequest = AdRequest.Builder().build()
        binding.adView.loadAd(adRequest)
        // Interstitial
        InterstitialAd.load(this@HomeActivity,
            getString(R.string.admob_interstitial),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Example: after five list clicks, returning from the fifth web view finds 5, bumps the
        // count to 6 and shows the ad if it loaded. If the ad is null at that moment, the count
        // still moves on, so there is no later retry.
        if (interstitialCount == 5){
            interstitialCount++
            if (mInterstitialAd != null) {
                mInterstitialAd!!.show(this)
            }
        }
        if (velredorAds.allow_app){
            // A non-empty selected ad name means a house ad was chosen, so its view is set up
            // again on each resume.
            if (velredorAds.selectedAds.name.isNotEmpty()){
                initVelredorAds()
            }
        }
    }

    private fun initCinemasList(jsonAppConfig: JSONObject) {
        // Every element must be a JSON object, or getJSONObject throws into initApp's catch; an
        // empty array gives an empty list.
        val cinemasList = jsonAppConfig.getJSONArray("cinemas")
        val items: MutableList<CinemasModel> = ArrayList()
        for (i in 0 until cinemasList.length()) {
            val jsonObject = cinemasList.getJSONObject(i)
            items.add(CinemasModel(jsonObject))
        }
        // Clicks from both lists go through startCinemaWebview, so both of them count toward the
        // interstitial.
        binding.rvCinemas.adapter = CinemasAdapter(items, object : CinemasAdapter.OnItemClickListener {
            override fun onItemClick(item: CinemasModel) {
                startCinemaWebview(item)
            }
        })
    }

    private fun initMovieReviewsList(jsonAppConfig: JSONObject) {
        // Movie reviews use the same CinemasModel and adapter as cinemas and open in the same web
        // view activity.
        val movieReviewsList = jsonAppConfig.getJSONArray("movie_reviews")
        val items: MutableList<CinemasModel> = ArrayList()
        for (i in 0 until movieReviewsList.length()) {
            val jsonObject = movieReviewsList.getJSONObject(i)
            items.add(CinemasModel(jsonObject))
        }
        binding.rvMovieReviews.adapter = CinemasAdapter(items, object : CinemasAdapter.OnItemClickListener {
            override fun onItemClick(item: CinemasModel) {
                startCinemaWebview(item)
            }
        })
    }

    private fun startCinemaWebview(cinemasModel: CinemasModel) {
        logCinemaAnalytics(cinemasModel)
        // Counted before the web view starts, so the value is already updated when onResume runs
        // on return.
        interstitialCount++
        val intent = Intent(this, CinemasWebViewActivity::class.java)
        val bundle = Bundle()
        // putSerializable requires CinemasModel to be Serializable.
        bundle.putSerializable("cinemasModel", cinemasModel)
        intent.putExtras(bundle)
        startActivity(intent)
        // The web view fades in while this screen stays still; finish below uses fade_out to
        // match.
        overridePendingTransition(R.anim.fade_in, R.anim.no_anim)
    }

    private fun logCinemaAnalytics(cinemasModel: CinemasModel) {
        val bundle = Bundle()
        bundle.putString("cinema", cinemasModel.cinema_name)
        firebaseAnalytics.logEvent("cinemasOnClick", bundle)
    }

    private fun logVelredorAdsAnalytics() {
        // Skips logging when no house ad has been selected, so no event with an empty name is
        // sent.
        if (velredorAds.selectedAds.name.isEmpty()) return
        val bundle = Bundle()
        bundle.putString("VelredorAds", velredorAds.selectedAds.name)
        firebaseAnalytics.logEvent("velredorAdsOnClick", bundle)

    }

    private fun checkVersion(){
        // 1: update can be postponed, 2: update is forced
        when(firebaseRemoteConfig.checkVersion()){
            1 -> {
                // The optional dialog's Later button does nothing, so the user stays on the home
                // screen.
                dialog.showAlertDialog2("New Version Available",appConfig.version_notice,"Update","Later",object :
                    DialogUtil.ButtonOnClick {
                    override fun onClickButton1() {
                        openAppGooglePlay(packageName)
                    }
                    override fun onClickButton2() {}
                    override fun onClickButton3() {}
                })
            }
            2 -> {
                // The forced dialog offers only Update, which opens the store listing.
                dialog.showAlertDialog1("New Version Available",appConfig.version_notice,"Update",object :
                    DialogUtil.ButtonOnClick {
                    override fun onClickButton1() {
                        openAppGooglePlay(packageName)
                    }
                    override fun onClickButton2() {}
                    override fun onClickButton3() {}
                })
            }
        }
    }

    private fun openAppGooglePlay(appPackageName: String) {
        try {
            // Targets the Play Store app's URL handler directly with a market URI for the given
            // package.
            val intent = packageManager.getLaunchIntentForPackage("com.android.vending")
            val componentName = ComponentName(
                "com.android.vending",
                "com.google.android.finsky.activities.LaunchUrlHandlerActivity"
            )
            intent?.let {
                it.component = componentName
                it.data = Uri.parse("market://details?id=$appPackageName")
                startActivity(it)
            }
        } catch (anfe: ActivityNotFoundException) {
            // If no activity can handle the market intent, the web URL of the same listing is
            // opened instead.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    /**
     * Copy text into clipboard
     * @param text: text copied
     */
    private fun copyText(text: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        //set text
        clipboard.text = text
        // The toast is shown on every call, whatever the caller does next.
        Toast.makeText(applicationContext, "Link Successfully Copied", Toast.LENGTH_SHORT).show()
    }

    override fun finish() {
        super.finish()
        // The fade_out exit runs only when the activity is really finishing.
        if (isFinishing) {
            overridePendingTransition(R.anim.no_anim, R.anim.fade_out)
        }
    }
}
