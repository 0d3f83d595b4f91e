/*
 * Checks RequestSigner against StubSession values. The signature decodes to the timestamp, '#' and
 * a hex digest. getBaseDomain drops the last label of a four-label domain, keeps a two-label
 * domain as it is, and gives null when there is no domain.
 */
package app.auth.signature

import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubSession

@RunWith(RobolectricTestRunner::class)
class RequestSignerTest {
    @Test
    fun signsWithMootKeyAndCutsDomain() {
        StubSession.install(null, domain = "a.b.c.d")
        // MD5 of "1700000000285#key-MOOT#secret-MOOT" starts with two zero digits
        val signature = RequestSigner.createSignature(1700000000285)
        assertEquals("1700000000285#00b9f273bf722cbaa9790d591c5ac0ab", String(Base64.getDecoder().decode(signature)))
        assertEquals("a.b.c", RequestSigner.getBaseDomain())
        StubSession.domain = "b.c"
        assertEquals("b.c", RequestSigner.getBaseDomain())
        StubSession.domain = null
        assertNull(RequestSigner.getBaseDomain())
    }
}
