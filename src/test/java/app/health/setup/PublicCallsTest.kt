/*
 * Checks two plain classes directly, without Robolectric: PairPayload's value equality, hash and
 * text, and two variants of ActionRenderer chosen by its first constructor argument. Variant 4
 * must join context element names with commas, and variant 5 must add an element to a coroutine
 * context by the standard plus rules.
 */
package app.health.setup

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test

class PublicCallsTest {
    /**
     * A context element named by its toString, under a key the test picks, so two elements can
     * share a key.
     */
    private class Named(val name: String, key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key) {
        override fun toString() = name
    }

    private object KeyA : CoroutineContext.Key<Named>
    private object KeyB : CoroutineContext.Key<Named>

    @Test
    fun pairPayloadIsEqualOnlyWhenServerAndCodeMatch() {
        val payload = PairPayload("http://s", "c1")
        assertEquals(payload, PairPayload("http://s", "c1"))
        assertNotEquals(payload, PairPayload("http://t", "c1"))
        assertNotEquals(payload, PairPayload("http://s", "c2"))
        assertEquals(PairPayload(null, null), PairPayload(null, null))
        /**
         * Pins the hash to 31 times the server's hash plus the code's, the data-class formula, so
         * the fields must stay in that order.
         */
        assertEquals("http://s".hashCode() * 31 + "c1".hashCode(), payload.hashCode())
        assertEquals("PairPayload(server=http://s, code=c1)", payload.toString())
    }

    @Test
    fun contextVariantsJoinNamesAndAddElements() {
        val join = ActionRenderer(4, 0)
        assertEquals("A", join("", Named("A", KeyA)))
        assertEquals("A, B", join("A", Named("B", KeyB)))

        val plus = ActionRenderer(5, 0)
        val a = Named("A", KeyA)
        assertSame(a, plus(EmptyCoroutineContext, a))
        val newA = Named("A2", KeyA)
        // An element whose key is already present replaces the old one.
        assertSame(newA, plus(a, newA))
        val interceptor = Dispatchers.Unconfined
        val withInterceptor = plus(a, interceptor) as CoroutineContext
        assertEquals(a + interceptor, withInterceptor)
        val b = Named("B", KeyB)
        val all = plus(withInterceptor, b) as CoroutineContext
        // Dispatchers.Unconfined is a continuation interceptor, which the standard plus keeps
        // last, even after b is added later.
        assertEquals(listOf(a, b, interceptor), all.fold(listOf<CoroutineContext.Element>()) { list, element -> list + element })
    }
}
