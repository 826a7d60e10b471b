// Stand-in for AdMob, an ad service that is not served: no network, no ads. MobileAds.initialize
// completes at once, and AdView is a plain view that keeps the request it was asked to load.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: () -> Unit) = listener()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val message: String)

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var request: AdRequest? = null
        private set

    fun loadAd(request: AdRequest) {
        this.request = request
    }
}
