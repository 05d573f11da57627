// Stand-in for Kotlin's string helpers as the compiled code calls them.
package strings

object Strings {
    @JvmStatic fun isBlank(text: String) = text.isBlank()
}
