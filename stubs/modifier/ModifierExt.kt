// Stand-in for Compose's background modifier; the renderer uses none of it.
package modifier

import ui.ModifierValue

object ModifierExt {
    /**
     * Paints nothing, unlike Compose's background.
     */
    @JvmStatic fun background(modifier: ModifierValue, color: Long) = modifier
}
