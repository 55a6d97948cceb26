/*
 * Gson serializer and deserializer for Date and its java.sql subtypes. Writing always uses the
 * US-locale format. Reading tries the default-locale format, then the US-locale one, then ISO
 * 8601, so text written by serialize, by a device in another locale, or in ISO form can all be
 * read back. Both directions lock on fallbackFormat because DateFormat instances hold mutable
 * state and are not thread-safe.
 */
package app.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.bind.util.ISO8601Utils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTypeAdapter2 implements JsonSerializer<Date>, JsonDeserializer<Date> {
    /**
     * US-locale format; it is the only one used for writing and the second one tried when reading.
     */
    public final DateFormat localizedFormat;
    /**
     * Default-locale format, tried first when reading; it also serves as the lock object for both
     * formats.
     */
    public final DateFormat fallbackFormat;

    public DateTypeAdapter2() {
        // Style 2 is DateFormat.MEDIUM, for both the date and the time.
        this(DateFormat.getDateTimeInstance(2, 2, Locale.US), DateFormat.getDateTimeInstance(2, 2));
    }

    public DateTypeAdapter2(DateFormat localizedFormat, DateFormat fallbackFormat) {
        this.localizedFormat = localizedFormat;
        this.fallbackFormat = fallbackFormat;
    }

    public DateTypeAdapter2(String datePattern) {
        this(new SimpleDateFormat(datePattern, Locale.US), new SimpleDateFormat(datePattern));
    }

    public DateTypeAdapter2(int dateStyle, int timeStyle) {
        this(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US), DateFormat.getDateTimeInstance(dateStyle, timeStyle));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Any primitive passes this check, so a number or a boolean still reaches parseDate and is
        // read through getAsString.
        if(!(json instanceof JsonPrimitive)) {
            throw new JsonParseException("The date should be a string value");
        } else {
            Date date = this.parseDate(json);
            // Types are compared exactly, so any other Date subclass is rejected with
            // IllegalArgumentException rather than JsonParseException.
            if(typeOfT == Date.class) {
                return date;
            } else if(typeOfT == Timestamp.class) {
                return new Timestamp(date.getTime());
            } else if(typeOfT == java.sql.Date.class) {
                return new java.sql.Date(date.getTime());
            } else {
                throw new IllegalArgumentException(DateTypeAdapter2.class + " cannot deserialize to " + typeOfT);
            }
        }
    }

    public final Date parseDate(JsonElement element) {
        synchronized(this.fallbackFormat) {
            try {
                return this.fallbackFormat.parse(element.getAsString());
            } catch (ParseException ex) {
                try {
                    return this.localizedFormat.parse(element.getAsString());
                } catch (ParseException e2) {
                    try {
                        // ParsePosition(0) starts ISO parsing at the beginning of the text; if all
                        // three parses fail, the ISO error becomes the cause of a
                        // JsonSyntaxException that carries the raw text.
                        return ISO8601Utils.parse(element.getAsString(), new ParsePosition(0));
                    } catch (ParseException e3) {
                        throw new JsonSyntaxException(element.getAsString(), e3);
                    }
                }
            }
        }
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // Takes the same lock as parseDate, because localizedFormat is used by both methods.
        synchronized(this.fallbackFormat) {
            String dateFormatAsString = this.localizedFormat.format(src);
            return new JsonPrimitive(dateFormatAsString);
        }
    }

    @Override
    public String toString() {
        return DateTypeAdapter2.class.getSimpleName() + '(' + this.fallbackFormat.getClass().getSimpleName() + ')';
    }
}
