package my.velredor.cinemas

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco

class CinemasApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Must run before a layout with a drawee view is inflated.
        Fresco.initialize(this)
    }
}
