/*
 * Checks that setting up PicassoProvider, as app start does for content providers, stores the
 * application context in its companion appContext. It also checks that the provider serves no
 * data, since query returns null.
 */
package com.torsano.picasso

import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PicassoProviderTest {
    @Test
    fun appStartHandsTheImageLoaderTheAppContext() {
        val provider = Robolectric.setupContentProvider(PicassoProvider::class.java)
        assertSame(RuntimeEnvironment.getApplication(), PicassoProvider.appContext.applicationContext)
        assertNull(provider.query(android.net.Uri.EMPTY, null, null, null, null))
    }
}
