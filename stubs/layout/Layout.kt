// Stand-in for Compose's layout scopes, arrangements and measure policies; the renderer uses none of them.
package layout

import runtime.UiComposer
import ui.ModifierValue
import ui.RowAlignment

object RowScope

object SectionCardScope

open class HorizontalArrangement

class ColumnArrangement(val spacing: Int) : HorizontalArrangement()

object Arrangements {
    @JvmField val START = HorizontalArrangement()
    @JvmField val TOP = HorizontalArrangement()
}

class ColumnMeasure

class RowMeasure

object ColumnComposables {
    @JvmStatic fun measure(arrangement: HorizontalArrangement, alignment: RowAlignment, composer: UiComposer, changed: Int) = ColumnMeasure()
}

object RowComposables {
    @JvmStatic fun measure(arrangement: HorizontalArrangement, composer: UiComposer, changed: Int) = RowMeasure()
}

object SpacerModifiers {
    @JvmStatic fun fill() = ModifierValue()
}
