// Stand-in for Compose's argument checks.
package validation

object Checks {
    @JvmStatic fun fail(message: String): Nothing = throw IllegalArgumentException(message)
}
