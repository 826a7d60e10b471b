/*
 * Shows one cinema's web page in a WebView, taking the page URL from the CinemasModel passed under
 * the "cinemasModel" extra.
 */
package my.velredor.cinemas

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import my.velredor.cinemas.model.CinemasModel

class CinemasWebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cinemas_webview)
        // The extra must be present and be a CinemasModel. A launch without it throws here.
        val cinemasModel = intent.getSerializableExtra("cinemasModel") as CinemasModel
        findViewById<WebView>(R.id.webview).loadUrl(cinemasModel.cinema_url)
    }
}
