package com.torsano.remote.common;

import androidx.annotation.Keep;

import com.torsano.api.ApiResponseCompanion;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Keep stops code shrinking from removing or renaming this class and its members, including the
 * Companion.
 */
@Keep
public abstract class ApiResponse<T> {
    /**
     * Private, so new instances can only come through the marker constructor below.
     */
    private ApiResponse() {
    }

    // Synthetic constructor through which subclasses reach the private one
    public ApiResponse(DefaultConstructorMarker marker) {
        this();
    }

    public static final ApiResponseCompanion Companion = new ApiResponseCompanion();
}
