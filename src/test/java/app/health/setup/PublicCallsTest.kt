package app.health.setup

import coroutines.CombinedContext
import coroutines.ContinuationInterceptor
import coroutines.CoroutineContextElement
import coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test

class PublicCallsTest {
    private class Named(val name: String, key: Any = name) : CoroutineContextElement(key) {
        override fun toString() = name
    }

    @Test
    fun pairPayloadIsEqualOnlyWhenServerAndCodeMatch() {
        val payload = PairPayload("http://s", "c1")
        assertEquals(payload, PairPayload("http://s", "c1"))
        assertNotEquals(payload, PairPayload("http://t", "c1"))
        assertNotEquals(payload, PairPayload("http://s", "c2"))
        assertEquals(PairPayload(null, null), PairPayload(null, null))
        assertEquals("http://s".hashCode() * 31 + "c1".hashCode(), payload.hashCode())
        assertEquals("PairPayload(server=http://s, code=c1)", payload.toString())
    }

    @Test
    fun contextVariantsJoinNamesAndAddElements() {
        val join = ActionRenderer(4, 0)
        assertEquals("A", join("", Named("A")))
        assertEquals("A, B", join("A", Named("B")))

        val plus = ActionRenderer(5, 0)
        val a = Named("A")
        assertSame(a, plus(EmptyCoroutineContext, a))
        val newA = Named("A2", "A")
        assertSame(newA, plus(a, newA))
        val interceptor = object : ContinuationInterceptor() {}
        val withInterceptor = plus(a, interceptor) as CombinedContext
        assertSame(interceptor, withInterceptor.element)
        val b = Named("B")
        val all = plus(withInterceptor, b) as CombinedContext
        assertSame(interceptor, all.element)
        assertSame(b, (all.left as CombinedContext).element)
        assertSame(a, (all.left as CombinedContext).left)
    }
}
