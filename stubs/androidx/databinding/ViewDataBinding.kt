// Stand-in for the data-binding runtime, which is not served: the base of the classes that its
// generator makes, holding the layout's root view.
package androidx.databinding

import android.view.View

abstract class ViewDataBinding(val root: View)
