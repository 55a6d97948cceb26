/*
 * Requests the music_one answer, decodes pages of MusicOneItem and rejects any item lacking one of
 * the four base fields. MusicOneItem reports logo as its image URL and linkUrl as its web page
 * URL.
 */
package com.torsazo.assistant.engine.answer.data;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import app.core.AssistantContext;
import com.google.gson.annotations.SerializedName;

public class MusicOneData extends AnswerBaseData<MusicOneData.MusicOneItem> {

	public MusicOneData(AssistantContext context) {
		super("music_one", context);
	}

	@Override
	public Type getResponseType() {
		return new TypeToken<AnswerPage<MusicOneItem>>() {
		}.getType();
	}

	@Override
	public void validate(MusicOneItem entry) {
		super.validateRequiredFields(entry);
	}

	/**
	 * id and audio are decoded but not checked by validate, so an accepted item may have no audio.
	 */
	public static class MusicOneItem extends AnswerItem {
		@SerializedName("title")
		private String title;

		@SerializedName("artist")
		private String artist;

		@SerializedName("linkUrl")
		private String linkUrl;

		@SerializedName("logo")
		private String logo;

		@SerializedName("id")
		private String id;

		@SerializedName("audio")
		private String audio;

		@Override
		public String getArtist() {
			return artist;
		}

		@Override
		public String getImageUrl() {
			return logo;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public String getWebPageUrl() {
			return linkUrl;
		}
	}

}
