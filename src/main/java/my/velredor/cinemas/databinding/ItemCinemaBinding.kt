/*
 * Binding for one list row; assigning model fills in the row's name, and the caller loads the logo
 * into itemCinemaLogo.
 */
package my.velredor.cinemas.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import my.velredor.cinemas.R
import my.velredor.cinemas.model.CinemasModel

/** The class that the data-binding generator makes for item_cinema. */
class ItemCinemaBinding(root: View) : ViewDataBinding(root) {
    val itemCinemaLogo: ImageView = root.findViewById(R.id.item_cinema_logo)
    private val itemCinemaName: TextView = root.findViewById(R.id.item_cinema_name)
    /**
     * Setting null clears the name text. The logo is never touched by this setter.
     */
    var model: CinemasModel? = null
        set(value) {
            field = value
            itemCinemaName.text = value?.cinema_name
        }
}
