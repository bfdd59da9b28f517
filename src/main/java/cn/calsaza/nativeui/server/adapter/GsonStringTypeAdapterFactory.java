/*
 * Lets Gson fill String fields from any JSON value. Gson asks the factory for an adapter for each
 * type: String gets StringAdapter, and every other type gets null, so Gson falls through to its
 * other factories. The adapter writes strings unchanged and reads by peeking at the next token to
 * decide how to turn it into text.
 */
package cn.calsaza.nativeui.server.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 宽松解析 String 字段：后台返回的数字、布尔值转为文本，null 保持 null，
 * 对象/数组转为其 json 文本，避免类型不符导致整个解析失败
 */
public class GsonStringTypeAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.getRawType() != String.class) {
            return null;
        }
        return (TypeAdapter<T>) new StringAdapter();
    }

    private static class StringAdapter extends TypeAdapter<String> {

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // peek only looks at the token; each branch then consumes it, so the reader stays
            // positioned for the next field.
            JsonToken token = in.peek();
            switch (token) {
                case NULL:
                    in.nextNull();
                    return null;
                case BOOLEAN:
                    // A JSON true becomes the string "true".
                    return String.valueOf(in.nextBoolean());
                case BEGIN_ARRAY:
                case BEGIN_OBJECT:
                    // parseReader consumes the whole nested value, and toString gives compact JSON
                    // text. For example, the object {"a":1} becomes the string {"a":1}.
                    return JsonParser.parseReader(in).toString();
                default:
                    // STRING 与 NUMBER 都按原文本读取
                    return in.nextString();
            }
        }
    }
}
