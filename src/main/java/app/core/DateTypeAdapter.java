/*
 * Gson adapter that reads and writes java.sql.Date as text in a "MMM d, yyyy" pattern, and FACTORY
 * offers it only for that exact class. Parsing and formatting share one SimpleDateFormat per
 * adapter instance.
 */
package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class DateTypeAdapter extends TypeAdapter<Date> {

    /**
     * SimpleDateFormat is not thread-safe, which is why read and write are synchronized on the
     * adapter instance; month names follow the default locale.
     */
    public final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
        @Override
        public <T> TypeAdapter<T> create(com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<T> typeToken) {
            // Returning null for any other raw type lets Gson fall through to its other factories;
            // subclasses of java.sql.Date do not match because the test is class identity.
            return typeToken.getRawType() == Date.class ? (TypeAdapter<T>) new DateTypeAdapter() : null;
        }
    };

    public DateTypeAdapter() {
    }

    @Override public synchronized Date read(JsonReader in) throws IOException {
        // A JSON null is consumed and mapped to a null Date, and write mirrors this by emitting
        // JSON null.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            java.util.Date parsed = format.parse(in.nextString());
            return new Date(parsed.getTime());
        } catch (ParseException e) {
            // Unparseable text surfaces as Gson's JsonSyntaxException instead of a raw
            // ParseException.
            throw new JsonSyntaxException(e);
        }
    }

    @Override public synchronized void write(JsonWriter out, Date value) throws IOException {
        out.value(value == null ? null : format.format(value));
    }
}
