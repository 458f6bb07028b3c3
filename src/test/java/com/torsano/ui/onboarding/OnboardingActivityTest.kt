/*
 * Launches the onboarding activity with Robolectric and checks its texts, its two ways to close,
 * and that it follows the SDK's global theme. Each test builds a new activity through open.
 */
package com.torsano.ui.onboarding

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.torsano.Storyteller
import com.torsano.domain.entities.theme.builders.ThemeMode
import com.torsano.domain.entities.theme.builders.UiThemeBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {
    /**
     * An explicit intent for the activity; setup takes it through create, start and resume.
     */
    private fun open(): OnboardingActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OnboardingActivity::class.java)
        return Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheInstructionsAndClosesOnStart() {
        val activity = open()
        val views = activity.onboardingViews
        assertEquals("How to watch stories", views.titleView.text.toString())
        assertEquals("Hold", views.pauseGestureTitle.text.toString())
        assertNotNull(views.backGestureImage.drawable)
        // The activity stays open until the start button is clicked.
        assertFalse(activity.isFinishing)
        views.startButton.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theStartAreaClosesTooAndTitlesTakeTheThemeColours() {
        val activity = open()
        val views = activity.onboardingViews
        // The gesture titles share the main title's colour, and the gesture subtitles share the
        // subtitle's colour.
        assertEquals(views.titleView.currentTextColor, views.moveGestureTitle.currentTextColor)
        assertEquals(views.subTitle.currentTextColor, views.moveGestureSubTitle.currentTextColor)
        // The default theme's 8 dp corners, in pixels, on the card around the start button.
        assertEquals(8 * activity.resources.displayMetrics.density, views.cardView.radius, 0.01f)
        // The start area closes the activity just as the start button does.
        views.startArea.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theInstructionsShowTheGlobalTheme() {
        val app = RuntimeEnvironment.getApplication()
        // Only the light theme's instructions background is set; the test reads it back as the
        // start area's colour.
        Storyteller.setTheme(UiThemeBuilder().apply { lightTheme.instructions.backgroundColor = Color.CYAN }.build(app, ThemeMode.LIGHT_AND_DARK))
        try {
            assertEquals(Color.CYAN, (open().onboardingViews.startArea.background as ColorDrawable).color)
        } finally {
            // The global theme is reset even when the assertion fails, so later tests see the
            // default theme.
            Storyteller.setTheme(null)
        }
    }
}
