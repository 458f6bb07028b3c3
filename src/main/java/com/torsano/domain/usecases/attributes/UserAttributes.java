package com.torsano.domain.usecases.attributes;

import androidx.annotation.Keep;

import com.torsano.attributes.AttributesProvider;

import java.util.Map;

@Keep
public interface UserAttributes {
    /**
     * The Companion field exposes AttributesProvider.INSTANCE as UserAttributes.Companion.
     */
    String KEY_USER_ATTRIBUTES = "userAttributes";
    AttributesProvider Companion = AttributesProvider.INSTANCE;

    Map<String, Object> getCustomAttributes();

    void removeCustomAttribute(String key);

    void setCustomAttribute(String key, Object value);
}
