package com.huawei.hms.nearby;

import android.text.TextUtils;

import java.util.Objects;

public abstract class JsonUtils {
    private static volatile m3.n_2 jsonMapper;

    private static m3.o createMapperOptions() {
        m3.o builder = new m3.o();
        builder.i = true;
        builder.j = true;
        builder.k = false;
        m3.B_2 strategy = m3.B_2.LENIENT;
        Objects.requireNonNull(strategy);
        builder.m = strategy;
        return builder;
    }

    /**
     * This is double-checked locking. The volatile field lets later calls skip the lock, and the
     * inner null check stops two threads that both saw null from each building a mapper.
     */
    private static m3.n_2 getMapper() {
        if (jsonMapper == null) {
            synchronized (JsonUtils.class) {
                if (jsonMapper == null) {
                    jsonMapper = createMapperOptions().a();
                }
            }
        }
        return jsonMapper;
    }

    /**
     * Returns null for empty json, a null type or a parse failure, so callers cannot tell these
     * cases apart.
     */
    public static Object fromJson(String json, Class type) {
        if (!TextUtils.isEmpty(json) && type != null) {
            try {
                m3.n_2 mapper = getMapper();
                mapper.getClass();
                return mapper.b(json, new t3.a_2<>(type));
            } catch (m3.v_2 e) {
                NearbyLog.logDebug("JsonUtils", "JsonParseException:" + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * A null object gives null. A serialization failure is logged as an error and also gives null.
     */
    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return getMapper().f(object);
        } catch (m3.v_2 e) {
            NearbyLog.logError("JsonUtils", "JsonParseException:" + e.getMessage());
            return null;
        }
    }
}
