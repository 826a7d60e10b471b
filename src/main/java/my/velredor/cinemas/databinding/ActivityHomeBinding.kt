/*
 * Binding for the home screen: the banner, review and share buttons, the cinema and movie-review
 * lists, the house-ad image and the AdMob banner.
 */
package my.velredor.cinemas.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import my.velredor.cinemas.R
import my.velredor.cinemas.ui.UI_WrapContentDraweeView

/** The class that the data-binding generator makes for activity_home. */
class ActivityHomeBinding(root: View) : ViewDataBinding(root) {
    /**
     * Each lookup runs in the constructor. A layout missing any of these ids throws a
     * NullPointerException on that line, because these properties are non-null.
     */
    val ivAppBanner: ImageView = root.findViewById(R.id.iv_app_banner)
    val btnReview: Button = root.findViewById(R.id.btn_review)
    val btnShare: Button = root.findViewById(R.id.btn_share)
    val rvCinemas: RecyclerView = root.findViewById(R.id.rv_cinemas)
    val rvMovieReviews: RecyclerView = root.findViewById(R.id.rv_movie_reviews)
    /**
     * Shows an in-house ad at the image's own aspect ratio.
     */
    val ivVelredorAds: UI_WrapContentDraweeView = root.findViewById(R.id.iv_velredor_ads)
    val adView: AdView = root.findViewById(R.id.adView)
}
