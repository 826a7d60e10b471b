// Stand-in for the data-binding runtime, which is not served: inflates a plain layout and builds
// the binding class that the generator's naming rule gives it (activity_home in package p is
// p.databinding.ActivityHomeBinding, built from the layout's root view).
package androidx.databinding

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object DataBindingUtil {
    @JvmStatic
    fun <T : ViewDataBinding> setContentView(activity: Activity, layoutId: Int): T {
        activity.setContentView(layoutId)
        return bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0), layoutId)
    }

    @JvmStatic
    fun <T : ViewDataBinding> inflate(inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean): T {
        val root = inflater.inflate(layoutId, parent, false)
        if (attachToParent) parent?.addView(root)
        return bind(root, layoutId)
    }

    private fun <T : ViewDataBinding> bind(root: View, layoutId: Int): T {
        val name = root.resources.getResourceEntryName(layoutId).split('_')
            .joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
        @Suppress("UNCHECKED_CAST")
        return Class.forName("${root.context.packageName}.databinding.${name}Binding")
            .getConstructor(View::class.java).newInstance(root) as T
    }
}
