/*
 * A Fresco image view for wrap_content layouts: each new URI gets a controller that sets the
 * view's aspect ratio once the final image arrives.
 */
package my.velredor.cinemas.ui

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

/** A drawee view that takes the loaded image's aspect ratio, so that wrap_content fits the image. */
class UI_WrapContentDraweeView(context: Context, attrs: AttributeSet?) : SimpleDraweeView(context, attrs) {
    override fun setImageURI(uri: Uri?, callerContext: Any?) {
        // Passing the old controller lets Fresco reuse it rather than build everything anew.
        controller = Fresco.newDraweeControllerBuilder()
            .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                    // For example, a 400x200 image gives 2.0, so the height becomes half the
                    // width. A null imageInfo leaves the ratio unchanged.
                    imageInfo?.let { aspectRatio = it.width.toFloat() / it.height }
                }
            })
            .setUri(uri)
            .setOldController(controller)
            .build()
    }
}
