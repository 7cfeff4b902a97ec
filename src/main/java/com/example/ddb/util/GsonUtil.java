/*
 * Parses JSON text with Gson into one object of a given class or into a List of that class.
 * getList builds a ParameterizedType for List of the element class, so Gson creates elements of
 * that class.
 */
package com.example.ddb.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtil {

    /**
     * 将json数据转化成对象
     */
    public static <T> T getObj(Class<T> clz, String str) {

        T obj = null;
        // Null or empty input returns null, not an empty object.
        if (TextUtils.isEmpty(str)) {
            return obj;
        } else {
            Gson gson = new Gson();
            obj = gson.fromJson(str, clz);
        }
        return obj;
    }

    /**
     * 将json数据转化成 list容器
     */
    public static <T> List<T> getList(Class<T> clz, String jsonStr) {
        List<T> list = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return list;
        } else {
            // Gson's result replaces this list on the next lines.
            list = new ArrayList<T>();
            Gson gson = new Gson();
            Type type = GsonUtil.type(List.class, clz);
            list = gson.fromJson(jsonStr, type);
        }
        return list;
    }

    /**
     * 支持泛型
     */
    static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }
}
