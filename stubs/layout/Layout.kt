// Stand-in for Compose's layout scopes, arrangements and measure policies; the renderer uses none of them.
package layout

import runtime.UiComposer
import ui.ModifierValue
import ui.RowAlignment

object RowScope

object SectionCardScope

open class HorizontalArrangement

class VerticalArrangement

class SpacedArrangement(val spacing: Int) : HorizontalArrangement()

object Arrangements {
    @JvmField val START = HorizontalArrangement()
    @JvmField val TOP = VerticalArrangement()
}

class RowMeasure

class ColumnMeasure

object RowComposables {
    /**
     * Lays out nothing, unlike Compose's row measure policy.
     */
    @JvmStatic fun measure(arrangement: HorizontalArrangement, alignment: RowAlignment, composer: UiComposer, changed: Int) = RowMeasure()
}

object ColumnComposables {
    @JvmStatic fun measure(arrangement: VerticalArrangement, composer: UiComposer, changed: Int) = ColumnMeasure()
}

object SpacerModifiers {
    @JvmStatic fun fill() = ModifierValue()
}
