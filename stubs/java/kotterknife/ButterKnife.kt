// Stand-in for kotterknife (the copy-in `bindView` property delegates): binds a view by id on
// first access and keeps it; a missing id fails with IllegalStateException.
package kotterknife

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
    ViewBinding<Activity, V>({ it }, { it.findViewById<V>(id) }, id)

/** Looks in the fragment's view; once the fragment has a new view, the lookup is made again there. */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
    ViewBinding<Fragment, V>({ it.view }, { it.view?.findViewById<V>(id) }, id)

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
    ViewBinding<RecyclerView.ViewHolder, V>({ it.itemView }, { it.itemView.findViewById<V>(id) }, id)

/** Caches the view found for the current owner of views ([rootOf]); looks again when it changes. */
private class ViewBinding<T, V : View>(
    private val rootOf: (T) -> Any?,
    private val find: (T) -> V?,
    private val id: Int
) : ReadOnlyProperty<T, V> {
    private var root: Any? = null
    private var view: V? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        val current = rootOf(thisRef)
        val cached = view
        // Unlike kotterknife, which keeps the first view found until it is reset, this binding
        // looks the view up again as soon as its root object changes.
        if (cached != null && (current == null || current === root)) return cached
        val found = find(thisRef)
            ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
        root = current
        view = found
        return found
    }
}
