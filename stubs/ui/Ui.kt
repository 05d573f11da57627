// Stand-in for Compose UI's modifiers and alignments; the renderer uses none of them.
package ui

import runtime.UiComposer

open class ModifierValue

class RowAlignment

object Alignments {
    @JvmField val TOP = RowAlignment()
    @JvmField val CENTER = RowAlignment()
}

object ModifierKeys {
    @JvmField val EMPTY = ModifierValue()
}

object ModifierFactory {
    /**
     * Expands nothing, unlike Compose's materialize.
     */
    @JvmStatic fun materialize(composer: UiComposer, modifier: ModifierValue) = modifier
}
