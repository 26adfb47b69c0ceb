/*
 * Shares one Gson instance, which Gson allows across threads, for all JSON conversion.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The one Gson helper: events and models to JSON and back.
 */
public class EventFormatter {
    private static final Gson GSON = new Gson();

    public static String describe(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * JSON of obj's fields as declared by type and its superclasses.
     */
    public static String describeFields(Object obj, Class<?> type) {
        // Gson walks the given type rather than obj's run-time class, so fields declared only in a
        // subclass are left out.
        return GSON.toJson(obj, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * For generic targets such as a ParameterizedTypeImpl, where a Class would lose the type
     * arguments.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
