// Stand-in for Compose's text style; the renderer uses none of it.
package text

class TextStyle
