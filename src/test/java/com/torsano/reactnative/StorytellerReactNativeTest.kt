/*
 * Drives the stories SDK the way JavaScript does, through a ScriptHost that runs a JSON array of
 * steps. A step can start a server and name its URL, call a module method, wait, mount a view with
 * props, send a view command, or tap. The host collects the bridge traffic (callbacks, emits,
 * receiveEvent) as output lines, and the tests assert on those lines and on activities started
 * from the host's activity. Most scripts first initialize the SDK against a local StoriesApiServer
 * whose URL replaces ${API}. The delegate set during a test is cleared afterward.
 */
package com.torsano.reactnative

import com.facebook.react.runner.ScriptHost
import com.torsano.Storyteller
import com.torsano.domain.entities.UserActivity
import com.torsano.ui.list.StorytellerStoriesView
import com.torsano.ui.pager.StoryPagerActivity
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The stories SDK as JavaScript uses it through the app's React packages. */
@RunWith(RobolectricTestRunner::class)
class StorytellerReactNativeTest {
    private val host = ScriptHost()
    /**
     * The pair holds the server start step and the initialize call; ${'$'} yields a literal dollar
     * sign, so the script host, not Kotlin, substitutes ${API}.
     */
    private val initialize = """{"start": "standin.StoriesApiServer", "as": "API"}""" to
        """{"call": "StorytellerSdk.initialize", "args": [{"apiKey": "demo-key", "customInstanceHost": "${'$'}{API}"}]}"""

    /**
     * Steps are joined into one JSON array text, so each argument must be a complete JSON value.
     */
    private fun run(vararg steps: String) = host.run(JSONArray("[" + steps.joinToString(",") + "]"))

    @After
    fun forget() = Storyteller.setStorytellerDelegate(null)

    @Test
    fun initializeAttributesAndStatusAnswerAsTheSdk() {
        // A blank key " " is rejected with result=false and a message before the valid initialize
        // runs. The waits give asynchronous callbacks time to arrive before the next step.
        val output = run(
            """{"call": "StorytellerSdk.initialize", "args": [{"apiKey": " "}]}""",
            initialize.first, initialize.second, """{"wait": 300}""",
            """{"call": "StorytellerSdk.isInitialized"}""",
            """{"call": "StorytellerSdk.setCustomAttributes", "args": [{"age": 3.7, "team": "Reds"}]}""", """{"wait": 100}""",
            """{"call": "StorytellerSdk.customAttributes"}""",
        )
        assertTrue(output.contains("callback StorytellerSdk.initialize [{result=false, message=Storyteller initialize: Invalid api key!}]"))
        assertTrue(output.contains("callback StorytellerSdk.initialize [{result=true}]"))
        assertTrue(output.contains("callback StorytellerSdk.isInitialized [{result=true}]"))
        // Age 3.7 comes back as 3, so numeric attributes from JavaScript are truncated to
        // integers. The map order is not fixed, so the pattern accepts both orders.
        assertTrue(output.last(), output.last().matches(Regex("""callback StorytellerSdk.customAttributes \[\{(age=3, team=Reds|team=Reds, age=3)}]""")))
    }

    @Test
    fun openStoryOpensThePlayerAnUnknownStoryAnswersAnErrorAndDismissPlayerClosesIt() {
        val output = run(
            initialize.first, initialize.second, """{"wait": 300}""",
            """{"call": "StorytellerSdk.openStory", "args": ["story-2"]}""", """{"wait": 300}""",
            """{"call": "StorytellerSdk.openStory", "args": ["no-such-story"]}""", """{"wait": 300}""",
        )
        // The player is opened by an intent that carries the story id in STORY_ID.
        val intent = shadowOf(host.activity).nextStartedActivity
        assertEquals("story-2", intent.getStringExtra("STORY_ID"))
        // The unknown story answers with an error callback instead of opening the player.
        assertTrue(output.last(), output.last().startsWith("callback StorytellerSdk.openStory [{error="))

        // The player is built from the captured intent, so dismissPlayer has a live activity to
        // finish.
        val player = Robolectric.buildActivity(StoryPagerActivity::class.java, intent).setup().get()
        run("""{"call": "StorytellerSdk.dismissPlayer", "args": [false, "userTapped"]}""", """{"wait": 300}""")
        assertTrue(player.isFinishing)
    }

    /** The second argument is the clip to open the collection on (null: its first); a clip it lacks answers an error. */
    @Test
    fun openCollectionOpensOnTheGivenClipOrTheFirstAndAClipItLacksAnswersAnError() {
        // The unknown clip starts no activity, which is why the third intent taken from the host
        // is null.
        val output = run(
            initialize.first, initialize.second, """{"wait": 300}""",
            """{"call": "StorytellerSdk.openCollection", "args": ["collection-1", "clip-2"]}""", """{"wait": 300}""",
            """{"call": "StorytellerSdk.openCollection", "args": ["collection-1", null]}""", """{"wait": 300}""",
            """{"call": "StorytellerSdk.openCollection", "args": ["collection-1", "no-such-clip"]}""", """{"wait": 300}""",
        )
        // the latest start comes first
        assertEquals(listOf("clip-1", "clip-2", null), List(3) { shadowOf(host.activity).nextStartedActivity?.getStringExtra("CLIP_ID") })
        assertTrue(output.last(), output.last().startsWith("callback StorytellerSdk.openCollection [{error="))
    }

    @Test
    fun setThemeSetsTheSdkTheme() {
        // setTheme takes the theme object from JavaScript; only its name is checked here.
        run("""{"call": "StorytellerSdk.setTheme", "args": [{"name": "club"}]}""", """{"wait": 100}""")
        assertEquals("club", Storyteller.getTheme()!!.name)
    }

    /** Ads answered from JavaScript keep their media and tracking pixels; first-shown tiles are sent as events. */
    @Test
    fun storiesRowPropsCommandsAdsAndEventsReachTheView() {
        // The row mounted with tag 31 is later found by that view id, its uiStyle "nonsense"
        // matches no style, and command 4 is reloadData in the manager's command map.
        val output = run(
            initialize.first, initialize.second, """{"wait": 300}""", """{"start": "standin.AdServer", "as": "ADS"}""",
            """{"mount": "StorytellerSdkStoriesRowView", "tag": 31, "height": 200,
                "props": {"categories": ["sport", "news"], "displayLimit": 2, "cellType": "Round", "uiStyle": "nonsense"}}""",
            """{"command": 4, "tag": 31}""", """{"wait": 300}""",
            """{"call": "StorytellerSdk.setAdsResult", "args": [{"ads": {"story-1": {"id": "ad-1", "advertiserName": "Sponsor",
                "image": "${'$'}{ADS}/creatives/ad-1.png", "trackingPixels": [{"eventType": "firstQuartile", "url": "${'$'}{ADS}/pixels/q1"}]}}}]}""",
            """{"wait": 300}""",
            """{"tap": 31, "x": 20, "y": 20}""",
        )
        assertTrue(output.contains("receiveEvent [31, onDataLoadStartedCallback, null]"))
        // Loading asks JavaScript for ads through an onGetAdsForList emit that lists the stories,
        // and setAdsResult answers keyed by story id.
        assertTrue(output.any { it.startsWith("emit [onGetAdsForList, {stories={stories=[{id=story-1") })
        // A dataCount of 2 matches the displayLimit of 2.
        assertTrue(output.any { it.startsWith("receiveEvent [31, onDataLoadCompleteCallback") && "dataCount=2" in it && "success=true" in it })
        // The tap at (20, 20) lands on the first tile, story-1.
        assertEquals("story-1", shadowOf(host.activity).nextStartedActivity.getStringExtra("STORY_ID"))
        assertTrue(output.contains("receiveEvent [31, onTileBecameVisible, {index=1}]"))
        // The ad sits at index 1 of the data source's stories as a single page whose uri is the
        // creative image. Its tracking pixel "firstQuartile" maps to AD_PAGE_FIRST_QUARTER.
        val ad = host.activity.findViewById<StorytellerStoriesView>(31)!!.storytellerDataSource.stories.value[1].pages.single()
        assertTrue(ad.uri.toString().endsWith("/creatives/ad-1.png"))
        assertEquals(listOf(UserActivity.EventType.AD_PAGE_FIRST_QUARTER), ad.trackingPixels.map { it.eventType })
        assertTrue(ad.trackingPixels.single().url.endsWith("/pixels/q1"))
    }

    @Test
    fun clipsGridCollectionPropLoadsItsClips() {
        // The grid loads its clips from the collection prop alone, with no reload command sent.
        val output = run(
            initialize.first, initialize.second, """{"wait": 300}""",
            """{"mount": "StorytellerSdkClipsGridView", "tag": 41, "props": {"collection": "collection-1"}}""", """{"wait": 300}""",
        )
        assertTrue(output.any { it.startsWith("receiveEvent [41, onDataLoadCompleteCallback") && "dataCount=2" in it })
        assertTrue(output.none { "success=false" in it })
    }
}
