package com.aldabex.mobile.fortersdk.services

import android.speech.tts.SynthesisCallback
import android.speech.tts.SynthesisRequest
import android.speech.tts.TextToSpeech
import android.speech.tts.TextToSpeechService
import android.speech.tts.Voice
import com.aldabex.mobile.fortersdk.V5
import java.util.Locale
import java.util.UUID

/**
 * Text-to-speech service that does not synthesize anything and only exposes
 * a single voice carrying the stored challenge key.
 */
internal class CaptchaTextToSpeechService : TextToSpeechService() {

    /**
     * Every call returns one voice whose feature set holds only the key, so readers of the voice
     * list see the same key while the cache or storage keeps it.
     */
    override fun onGetVoices(): MutableList<Voice> {
        // Cached key, else the stored one, else a freshly generated and stored one
        val key = V5.b ?: V5.a(this)
            .getValue("challenge")
            ?.also {
                V5.b = it
            } ?: kotlin.run {
            // Reached only when both the cache and the stored "challenge" value are missing. The
            // new key is stored before it is cached, so a later lookup with an empty cache still
            // finds it.
            val customToken = UUID.randomUUID().toString()
            V5.a(this).setValue("challenge", customToken)
            V5.b = customToken
            customToken
        }
        return mutableListOf(
            Voice("Yoriichi", Locale.ROOT, 500, 100, false, setOf(key))
        )
    }

    /**
     * Every language query is answered as not supported, whatever the arguments.
     */
    override fun onIsLanguageAvailable(lang: String?, country: String?, variant: String?): Int {
        //nothing to check
        return TextToSpeech.LANG_NOT_SUPPORTED
    }

    override fun onLoadLanguage(lang: String?, country: String?, variant: String?): Int {
        //nothing to load here.
        return TextToSpeech.LANG_NOT_SUPPORTED
    }

    override fun onGetLanguage(): Array<String> {
        return arrayOf("eng", "usa", "")
    }

    /**
     * The callback is completed without any audio so a caller waiting on it does not stay pending.
     */
    override fun onSynthesizeText(request: SynthesisRequest?, callback: SynthesisCallback?) {
        //Not needed.
        callback?.done()
    }

    override fun onStop() {
        // Not needed
    }
}
