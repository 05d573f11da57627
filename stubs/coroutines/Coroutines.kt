// Stand-in for Kotlin's coroutine context, under the names the compiled code gives it, and for
// kotlinx.coroutines' launch as compiled Java calls it.
package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

interface CoroutineContext {
    fun get(key: Any): CoroutineContextElement?
    fun minusKey(key: Any): CoroutineContext
}

/** A context of one element, found under its key. */
open class CoroutineContextElement(val key: Any) : CoroutineContext {
    override fun get(key: Any) = if (key == this.key) this else null
    override fun minusKey(key: Any): CoroutineContext = if (key == this.key) EmptyCoroutineContext else this
}

object InterceptorKey

abstract class ContinuationInterceptor : CoroutineContextElement(InterceptorKey)

object EmptyCoroutineContext : CoroutineContext {
    override fun get(key: Any): CoroutineContextElement? = null
    override fun minusKey(key: Any) = this
}

/** The element, outermost, over the context left of it. */
class CombinedContext(val element: CoroutineContextElement, val left: CoroutineContext) : CoroutineContext {
    override fun get(key: Any) = element.get(key) ?: left.get(key)

    override fun minusKey(key: Any): CoroutineContext {
        if (element.get(key) != null) return left
        val rest = left.minusKey(key)
        return when {
            rest === left -> this
            rest === EmptyCoroutineContext -> element
            else -> CombinedContext(element, rest)
        }
    }
}

/** kotlinx.coroutines' launch with its defaults mask; block is a compiled suspend lambda of CoroutineScope. */
@Suppress("UNCHECKED_CAST")
fun launch(scope: CoroutineScope, context: kotlin.coroutines.CoroutineContext?, start: Int, block: Function2<*, *, *>, defaults: Int): Job =
    scope.launch(context ?: kotlin.coroutines.EmptyCoroutineContext, block = block as suspend CoroutineScope.() -> Unit)
