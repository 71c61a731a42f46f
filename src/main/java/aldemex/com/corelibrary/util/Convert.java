/*
 * Thin static wrappers that send all JSON parsing and serialization through one shared Gson
 * instance with default settings.
 */
package aldemex.com.corelibrary.util;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * @des Gson 转换工具
 */
public class Convert {

    private static final Gson sGson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return sGson.fromJson(json, type);
    }

    /**
     * The Type overloads serve generic targets such as BaseModel<X>, whose type argument a Class
     * object cannot carry.
     */
    public static <T> T fromJson(String json, Type type) {
        return sGson.fromJson(json, type);
    }

    public static <T> T fromJson(JsonReader reader, Class<T> type) {
        return sGson.fromJson(reader, type);
    }

    public static <T> T fromJson(JsonReader reader, Type type) {
        return sGson.fromJson(reader, type);
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }
}
