/*
 * Keeps one lazily built, lenient Gson instance shared by two helpers that return null, not
 * throwing, on null or empty input and on JSON parse errors.
 */
package com.huawei.hms.nearby;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.Strictness;
import com.google.gson.reflect.TypeToken;

import java.util.Objects;

public abstract class JsonUtils {
    /**
     * volatile lets the double-checked lock in getMapper publish a fully built instance to other
     * threads.
     */
    private static volatile Gson jsonMapper;

    private static GsonBuilder createMapperOptions() {
        // The builder's own defaults stand for the three flags the shrunk form set by hand.
        GsonBuilder builder = new GsonBuilder();
        Strictness strategy = Strictness.LENIENT;
        Objects.requireNonNull(strategy);
        builder.setStrictness(strategy);
        return builder;
    }

    private static Gson getMapper() {
        // The outer check skips the lock once built; the inner one stops two racing threads from
        // each building a mapper.
        if (jsonMapper == null) {
            synchronized (JsonUtils.class) {
                if (jsonMapper == null) {
                    jsonMapper = createMapperOptions().create();
                }
            }
        }
        return jsonMapper;
    }

    public static <T> T fromJson(String json, Class<T> type) {
        // Empty or null JSON, a null type and a parse failure all return null, so callers cannot
        // tell these apart.
        if (!TextUtils.isEmpty(json) && type != null) {
            try {
                Gson mapper = getMapper();
                mapper.getClass();
                return mapper.fromJson(json, TypeToken.get(type));
            } catch (JsonParseException e) {
                NearbyLog.logDebug("JsonUtils", "JsonParseException:" + e.getMessage());
                return null;
            }
        }
        return null;
    }

    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        try {
            // Only JsonParseException is caught; other runtime exceptions from Gson reach the
            // caller.
            return getMapper().toJson(object);
        } catch (JsonParseException e) {
            NearbyLog.logError("JsonUtils", "JsonParseException:" + e.getMessage());
            return null;
        }
    }
}
