/*
 * Runs LinkCoreService against a local API server that accepts the bearer token "token". Each test
 * first seeds customers and accounts over plain HTTP. Service calls answer through a callback on
 * the main looper, so await spins that looper until the Result arrives. The checks read either the
 * parsed model or the LinkError statusCode for missing data, a wrong token, an unreachable host
 * and a malformed field.
 */
package money.link.linkaccount

import money.link.linkaccount.model.LinkAccountType
import money.link.linkaccount.model.LinkCustomerStatus
import money.link.linkaccount.service.LinkCoreService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.LinkApiServer
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LinkServiceTest {
    private val server = LinkApiServer("token")

    @After
    fun stop() = server.stop()

    private fun send(method: String, path: String, body: String) =
        (URL(server.url() + path).openConnection() as HttpURLConnection).run {
            requestMethod = method
            setRequestProperty("Authorization", "Bearer token")
            doOutput = true
            outputStream.use { it.write(body.toByteArray()) }
            // Reading responseCode sends the request and waits for the reply, so the data is
            // stored before the service is called.
            responseCode
        }

    /** Retrofit answers on the main looper, so it is run until the answer is in. */
    private fun <T> await(call: ((Result<T>) -> Unit) -> Unit): Result<T> {
        var result: Result<T>? = null
        call { result = it }
        // Waits at most ten seconds of wall-clock time; if no answer comes, result!! throws a
        // NullPointerException instead of hanging the test.
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            // The short sleep gives the HTTP work time to finish before queued callbacks are run.
            Thread.sleep(5)
            ShadowLooper.idleMainLooper()
        }
        return result!!
    }

    @Test
    fun readsACustomerWithTheBearerToken() {
        send("PUT", "public/v1/customers/c1", """{"firstName": "Ada", "customerStatus": "ACTIVE"}""")
        val customer = await { LinkCoreService("token", server.url()).getCustomer("c1", it) }.getOrThrow()
        assertEquals("Ada", customer.firstName)
        // The JSON field customerStatus arrives as the status property.
        assertEquals(LinkCustomerStatus.ACTIVE, customer.status)

        val missing = await { LinkCoreService("token", server.url()).getCustomer("c2", it) }
        assertEquals(404, (missing.exceptionOrNull() as LinkError).statusCode)
        val refused = await { LinkCoreService("other", server.url()).getCustomer("c1", it) }
        // A wrong token fails with this message and keeps the server's 401.
        assertEquals("Could not retrieve customer", refused.exceptionOrNull()?.message)
        assertEquals(401, (refused.exceptionOrNull() as LinkError).statusCode)
        // Port 1 on the loopback address refuses the connection, and that failure is reported as
        // status 500.
        val down = await { LinkCoreService("token", "http://127.0.0.1:1/").getCustomer("c1", it) }
        assertEquals(500, (down.exceptionOrNull() as LinkError).statusCode)
    }

    @Test
    fun listsAccountsWithTheirTypesAndUrls() {
        send("PUT", "public/v1/customers/c1", """{"firstName": "Ada"}""")
        send("POST", "public/v1/customers/c1/accounts", """{"accountId": 1, "accountType": "Checking", "logoUrl": ""}""")
        send("POST", "public/v1/customers/c1/accounts",
            """{"accountId": 2, "accountType": "brokerage", "logoUrl": "https://bank.example/logo.png"}""")
        val accounts = await { LinkCoreService("token", server.url()).getAccounts("c1", it) }.getOrThrow()
        // Type names match regardless of case, so Checking becomes CHECKING, and a name with no
        // match becomes UNKNOWN.
        assertEquals(listOf(LinkAccountType.CHECKING, LinkAccountType.UNKNOWN), accounts.map { it.type })
        // An empty logoUrl gives a null logoURL rather than an error.
        assertNull(accounts[0].logoURL)
        assertEquals("bank.example", accounts[1].logoURL?.host)

        // One account whose logoUrl cannot be parsed fails the whole list with status 500, not
        // just that entry.
        send("POST", "public/v1/customers/c1/accounts", """{"accountId": 3, "logoUrl": "not a url"}""")
        val malformed = await { LinkCoreService("token", server.url()).getAccounts("c1", it) }
        assertEquals(500, (malformed.exceptionOrNull() as LinkError).statusCode)
    }
}
