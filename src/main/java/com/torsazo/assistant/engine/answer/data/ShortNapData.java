/*
 * Requests the xiaoshuimian_one answer and decodes Entry items carrying a play URL, image, title,
 * duration and source details. validate replaces the base checks, requiring title, playUrl and
 * imageUrl in that order, because Entry returns null for artist and web page URL and the base
 * checks would always fail. Entry is also Parcelable, so a decoded item can be passed between
 * Android components; writeToParcel and the Parcel constructor must stay in step.
 */
package com.torsazo.assistant.engine.answer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

import app.core.StringUtils;
import app.core.AssistantContext;
import com.google.gson.annotations.SerializedName;

public class ShortNapData extends AnswerBaseData<ShortNapData.Entry> {
    public ShortNapData(AssistantContext assistantContext) {
        super("xiaoshuimian_one", assistantContext);
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<AnswerPage<Entry>>() {
        }.getType();
    }

    /**
     * Stops at the first missing field, so an item with no title and no playUrl reports only no
     * [title].
     */
    @Override
    public void validate(Entry entry) {
        if (StringUtils.isEmpty(entry.getTitle())) {
            throw new AssistantException("no [title]");
        } else if (StringUtils.isEmpty(entry.getPlayUrl())) {
            throw new AssistantException("no [playUrl]");
        } else if (StringUtils.isEmpty(entry.getImageUrl())) {
            throw new AssistantException("no [imageUrl]");
        }
    }

    public static class Entry extends AnswerItem implements Parcelable {
        /**
         * Android's Parcelable contract looks up this field to rebuild Entry objects; it delegates
         * to the Parcel constructor.
         */
        public static final Creator<Entry> CREATOR = new Creator<Entry>() {
            @Override
            public Entry createFromParcel(Parcel parcel) {
                return new Entry(parcel);
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };
        /**
         * The JSON key imgUrl maps to imageUrl, which getImageUrl returns and validate requires.
         */
        @SerializedName("imgUrl")
        private String imageUrl;
        @SerializedName("isFavorite")
        private boolean isFavorite;
        @SerializedName("docid")
        private String docId;
        @SerializedName("playDuration")
        private long playDuration;
        @SerializedName("playUrl")
        private String playUrl;
        @SerializedName("source")
        private String source;
        @SerializedName("sourceHost")
        private String sourceHost;
        @SerializedName("title")
        private String title;

        /**
         * 0 means the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String getArtist() {
            return null;
        }

        @Override
        public String getImageUrl() {
            return this.imageUrl;
        }

        public String getPlayUrl() {
            return this.playUrl;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public String getWebPageUrl() {
            return null;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Write order must match the reads in Entry(Parcel) exactly; swapping two writes would
            // shift every later value, such as reading playDuration from a string slot.
            parcel.writeString(this.title);
            parcel.writeString(this.playUrl);
            parcel.writeLong(this.playDuration);
            parcel.writeString(this.source);
            parcel.writeString(this.sourceHost);
            parcel.writeString(this.docId);
            // The boolean travels as one byte, 1 for true and 0 for false.
            parcel.writeByte((byte) (this.isFavorite ? 1 : 0));
            parcel.writeString(this.imageUrl);
        }

        /**
         * Reads fields in the same order writeToParcel wrote them: title, playUrl, playDuration,
         * source, sourceHost, docId, isFavorite, imageUrl.
         */
        public Entry(Parcel parcel) {
            this.title = parcel.readString();
            this.playUrl = parcel.readString();
            this.playDuration = parcel.readLong();
            this.source = parcel.readString();
            this.sourceHost = parcel.readString();
            this.docId = parcel.readString();
            // Any nonzero byte reads back as true.
            this.isFavorite = parcel.readByte() != (byte) 0;
            this.imageUrl = parcel.readString();
        }
    }
}
