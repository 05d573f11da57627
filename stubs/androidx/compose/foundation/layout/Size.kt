// Stand-in for Compose foundation's size and weight modifiers; the renderer uses none of them.
package androidx.compose.foundation.layout

import ui.ModifierValue

class FillElement : ModifierValue()

class LayoutWeightElement(val weight: Float, val fill: Boolean) : ModifierValue()

object SizeKt {
    @JvmField val FillWholeMaxWidth = FillElement()

    /**
     * Sets no height, unlike Compose's height modifier.
     */
    @JvmStatic fun height(modifier: ModifierValue, height: Float) = modifier
}
