// Stand-in for the Compose runtime: a composer that keeps remembered values in call order and
// renders what the composables emit straight into Android views, again whenever a state changes.
package runtime

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import node.NodeFactory
import node.NodeSetter

class UiComposer(val context: Context, private val root: ViewGroup, internal var block: (UiComposer, Int) -> Any?) {
    /** True during the first composition, when nothing is remembered yet. */
    @JvmField var inserting = true
    @JvmField var compoundKeyHash = 0
    private val slots = ArrayList<Any?>()
    private var position = 0
    private val parents = ArrayList<ViewGroup>()
    @Volatile private var pending = false

    // The stand-in always composes.
    fun shouldCompose(changed: Int, dirty: Boolean) = true
    fun shouldSkip(changed: Int, dirty: Boolean) = true
    fun skipGroup() {}
    fun skipToGroupEnd() {}
    fun startReplaceableGroup(key: Int) {}
    fun startNode() {}
    /**
     * Always gives the key's default and ignores provided values; Compose returns the nearest
     * value provided above the caller.
     */
    fun consume(key: LocalKey): Any = key.default
    fun currentScope() = ComposerState(this)

    /** The next remembered value in call order, or SlotMarkers.EMPTY where none is stored yet. */
    fun nextSlot(): Any? = if (inserting) SlotMarkers.EMPTY else slots.getOrElse(position++) { SlotMarkers.EMPTY }

    /** Stores a value in the place that nextSlot last read (on the first composition, the next place). */
    fun updateValue(value: Any?) {
        if (inserting) position++
        while (slots.size < position) slots.add(SlotMarkers.EMPTY)
        slots[position - 1] = value
    }

    fun changed(value: Any?): Boolean = (nextSlot() != value).also { updateValue(value) }

    fun createNode(factory: NodeFactory) = useNode()

    /** Opens a node: a vertical container that takes what is emitted until endReplaceableGroup(true). */
    fun useNode() {
        val node = LinearLayout(context)
        node.orientation = LinearLayout.VERTICAL
        emit(node)
        parents.add(node)
    }

    fun endReplaceableGroup(node: Boolean) {
        if (node) parents.removeAt(parents.size - 1)
    }

    fun emit(view: View) = parents.last().addView(view)

    /** Composes content aside and returns the text that it shows, for a button's or a field's label. */
    fun label(content: () -> Unit): String {
        val holder = LinearLayout(context)
        parents.add(holder)
        content()
        parents.removeAt(parents.size - 1)
        return (0 until holder.childCount).map { holder.getChildAt(it) }.filterIsInstance<TextView>().joinToString(" ") { it.text }
    }

    /** Renders again on the main thread, once for any number of changes made before it runs. */
    fun invalidate() {
        if (!pending) {
            pending = true
            Handler(Looper.getMainLooper()).post(::render)
        }
    }

    private fun render() {
        pending = false
        // Rebuilds every view on each render, where Compose recomposes only the scopes that read
        // the changed state.
        root.removeAllViews()
        parents.clear()
        parents.add(root)
        position = 0
        block(this, 0)
        inserting = false
    }

    companion object {
        /** Compose's setContent: a vertical, scrolling root that shows content. */
        @JvmStatic fun setContent(activity: Activity, content: (UiComposer, Int) -> Any?) {
            val root = LinearLayout(activity)
            root.orientation = LinearLayout.VERTICAL
            activity.setContentView(ScrollView(activity).apply { addView(root) })
            UiComposer(activity, root, content).render()
        }
    }
}

/** The scope of the running composition: updateScope sets the block that runs on each new render. */
class ComposerState(private val composer: UiComposer) {
    fun updateScope(block: (UiComposer, Int) -> Any?) {
        composer.block = block
    }
}

/** A state whose change renders the screen again. */
class StateHolder<T>(private val composer: UiComposer, initial: T) {
    @Volatile var value: T = initial
        set(value) {
            if (field != value) {
                field = value
                composer.invalidate()
            }
        }
}

class StateSlot(@JvmField var count: Int)

class Sentinel

object SlotMarkers {
    @JvmField val EMPTY = Sentinel()
}

class LocalKey(val default: Any)

object ChangedFlags {
    @JvmStatic fun update(flags: Int) = flags
}

object HashUpdater {
    @JvmStatic fun update(hash: Int, composer: UiComposer, value: Int, setter: NodeSetter) = composer.updateValue(hash)
}

object NodeUpdater {
    @JvmStatic fun set(composer: UiComposer, setter: NodeSetter, value: Any?) {}
}
