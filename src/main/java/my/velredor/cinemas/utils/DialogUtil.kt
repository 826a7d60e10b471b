/*
 * Shows one- or two-button alert dialogs and routes each button's tap to a ButtonOnClick callback.
 */
package my.velredor.cinemas.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog

class DialogUtil(private val context: Context) {
    /**
     * Only the positive button exists, so only onClickButton1 can be called.
     */
    fun showAlertDialog1(title: String, message: String, button1: String, buttonOnClick: ButtonOnClick) {
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(button1) { _, _ -> buttonOnClick.onClickButton1() }
            .show()
    }

    /**
     * The positive button calls onClickButton1 and the negative one calls onClickButton2.
     */
    fun showAlertDialog2(title: String, message: String, button1: String, button2: String, buttonOnClick: ButtonOnClick) {
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(button1) { _, _ -> buttonOnClick.onClickButton1() }
            .setNegativeButton(button2) { _, _ -> buttonOnClick.onClickButton2() }
            .show()
    }

    /**
     * Implementers must define all three methods, even where a dialog uses fewer.
     */
    interface ButtonOnClick {
        fun onClickButton1()
        fun onClickButton2()
        fun onClickButton3()
    }
}
