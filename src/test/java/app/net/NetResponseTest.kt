/*
 * Tests NetResponse on OkHttp responses built by hand, with an optional un header. The first test
 * XORs a JSON body with a key, encodes it in Base64, and expects NetResponse to recover the text
 * when the key follows six header characters. The second test checks that a header of only six
 * characters leaves the body as it is, and that both error forms keep their status and message.
 */
package app.net

import android.util.Base64
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetResponseTest {
    private fun response(code: Int, body: String, header: String? = null): Response {
        val builder = Response.Builder().request(Request.Builder().url("https://127.0.0.1/x").build())
            .protocol(Protocol.HTTP_1_1).code(code).message("msg$code").body(body.toResponseBody())
        if (header != null) builder.header("un", header)
        return builder.build()
    }

    @Test
    fun bodyIsDecodedWithTheKeyAfterTheHeaderPrefix() {
        val key = "k9z".toByteArray()
        val plain = "{\"code\":200}".toByteArray()
        // Each byte is XORed with the key byte at its index modulo 3, so the fourth plain byte
        // uses the first key byte again.
        val mixed = ByteArray(plain.size) { (plain[it].toInt() xor key[it % key.size].toInt()).toByte() }
        // With the header abcdefk9z, dropping the first six characters leaves the key k9z that the
        // body was mixed with.
        val result = NetResponse(response(200, Base64.encodeToString(mixed, Base64.NO_WRAP), "abcdefk9z"))
        assertEquals("{\"code\":200}", result.body)
        assertEquals(200, result.statusCode)
    }

    @Test
    fun shortHeaderKeepsBodyAndErrorsKeepStatus() {
        val result = NetResponse("fail", response(502, "plain", "abcdef"))
        assertEquals("plain", result.body)
        assertEquals(502, result.statusCode)
        assertFalse(result.isSuccessful)
        assertEquals("msg502", result.errorMessage)

        val failed = NetResponse("down")
        // Built from a message alone, it has no response, so the status is -1 and the headers are
        // null.
        assertEquals(-1, failed.statusCode)
        assertNull(failed.headers)
        assertEquals("down", failed.errorMessage)
    }
}
