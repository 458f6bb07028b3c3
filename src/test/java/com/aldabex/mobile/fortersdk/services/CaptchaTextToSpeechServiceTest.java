/*
 * Checks that the service offers a single voice with the root locale, whose feature set is exactly
 * the value V5.a(service) holds under "challenge". The features must stay the same after V5.b is
 * cleared again, and language queries must be refused.
 */
package com.aldabex.mobile.fortersdk.services;

import static org.junit.Assert.assertEquals;

import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import com.aldabex.mobile.fortersdk.V5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CaptchaTextToSpeechServiceTest {
    @Test
    public void answersWithOneVoiceCarryingTheStoredKey() {
        // The static V5.b is cleared first so that state from an earlier test in the same JVM
        // cannot decide the outcome.
        V5.b = null;
        CaptchaTextToSpeechService service = Robolectric.buildService(CaptchaTextToSpeechService.class).get();
        Voice voice = service.onGetVoices().get(0);
        String key = V5.a(service).getValue("challenge");
        assertEquals(Collections.singleton(key), voice.getFeatures());
        assertEquals(Locale.ROOT, voice.getLocale());
        V5.b = null;
        assertEquals(voice.getFeatures(), service.onGetVoices().get(0).getFeatures());
        assertEquals(TextToSpeech.LANG_NOT_SUPPORTED, service.onIsLanguageAvailable("eng", "USA", ""));
    }
}
