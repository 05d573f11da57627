// Stand-in for Compose's shapes and palette; the renderer uses none of them.
package shape

class CornerStyle

object Palette {
    const val PRIMARY_CONTAINER = 0xFFD3E3FD
}
