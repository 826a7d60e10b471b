// Stand-in for AdMob's interstitial, an ad service that is not served: a load hands back an ad at
// once, and show only logs "shown <ad unit>" under the tag "InterstitialAd".
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

class InterstitialAd private constructor(private val adUnitId: String) {
    fun show(activity: Activity) {
        Log.i("InterstitialAd", "shown $adUnitId")
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            callback.onAdLoaded(InterstitialAd(adUnitId))
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
