/*
 * Callback contract a host implements to receive user activity events, prepare a web view, supply
 * ads for a list and handle deep-link navigation out of the list.
 */
package com.torsano.ui.list;

import android.graphics.Bitmap;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.torsano.domain.ads.entities.StorytellerAdRequestInfo;
import com.torsano.domain.entities.UserActivity;
import com.torsano.domain.entities.ads.ClientAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.Map;

@Keep
public interface StorytellerDelegate {

    void onUserActivityOccurred(UserActivity.EventType eventType, UserActivity userActivity);

    void configureWebView(WebView webView, String user, Bitmap tileImage);

    /**
     * Ads come back through onSuccess as a map keyed by string, and failure is reported through
     * onFailure.
     */
    void getAdsForList(StorytellerAdRequestInfo adRequestInfo,
                       Function1<? super Map<String, ClientAd>, Unit> onSuccess,
                       Function0<Unit> onFailure);

    void userNavigatedToApp(String deepLink);
}
