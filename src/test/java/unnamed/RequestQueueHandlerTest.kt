/*
 * Sends three queued uploads through the handler thread of NetworkManager2 to a local collector
 * that refuses its first request. It then counts which failures lead to another attempt. The
 * looper's virtual clock is advanced ten seconds so that delayed retries run before the counts are
 * read.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CollectorStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RequestQueueHandlerTest {
    @Test
    fun onlyGatewayFailuresAreRetried() {
        val collector = CollectorStandIn()
        try {
            val network = NetworkManager2(RetryPolicy(RequestBuilder().apply { url = collector.url() }))
            val looper = shadowOf(network.thread.looper)
            // Only the first request gets the unavailable answer; later ones are accepted.
            collector.unavailableFor = 1
            val segment = "{\"payload\": \"H4sIAJImIWsC/6tWykvMTVWyUlAqS8wpTVWqBQAylVXcEQAAAA==\"}"
            network.handler.sendMessage(network.handler.obtainMessage(1, NetworkMessage(collector.url(), segment)))
            network.handler.sendMessage(network.handler.obtainMessage(1, NetworkMessage(collector.url(), "not json")))
            network.handler.sendMessage(network.handler.obtainMessage(1, NetworkMessage(collector.url(), segment)))
            looper.idleFor(Duration.ofSeconds(10))
            // Four attempts: the first segment twice, the unparseable body once with no retry, and
            // the last segment once.
            assertEquals(4, collector.attempts)
            assertEquals(2, collector.segments.size)
            assertEquals("{\"name\":\"value\"}", collector.segments[0].getJSONObject("payload").toString())
            // Nothing is left waiting in the handler's queue once the retries are done.
            assertEquals(0, network.handler.queue.size)
        } finally {
            collector.stop()
        }
    }
}
