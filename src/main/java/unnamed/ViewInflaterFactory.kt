/*
 * A LayoutInflater.Factory2 whose two creation methods both end in AppCompatDelegate.createView,
 * the form without a parent passing null; a null result leaves the view to the inflater's own
 * creation.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatDelegate

/** Hands view creation to AppCompat, so layouts get the AppCompat widgets. */
class ViewInflaterFactory(private val delegate: AppCompatDelegate) : LayoutInflater.Factory2 {
    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? =
        delegate.createView(parent, name, context, attrs)

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? =
        onCreateView(null, name, context, attrs)
}
