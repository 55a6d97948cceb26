/*
 * Requests the news_one answer and decodes NewsItem entries, requiring only a title. NewsItem
 * returns null from getArtist and getImageUrl, so the base checks would reject every item;
 * validate here checks the title alone.
 */
package com.torsazo.assistant.engine.answer.data;

import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

import app.core.StringUtils;
import app.core.AssistantContext;
import com.google.gson.annotations.SerializedName;

public class NewsData extends AnswerBaseData<NewsData.NewsItem> {

	public NewsData(AssistantContext context) {
		super("news_one", context);
	}

	@Override
	public Type getResponseType() {
		return new TypeToken<AnswerPage<NewsItem>>() {
		}.getType();
	}

	@Override
	public void validate(NewsItem entry) {
		if (StringUtils.isEmpty(entry.getTitle())) {
			throw new AssistantException("no [title]");
		}
	}

	public static class NewsItem extends AnswerItem {

		@SerializedName("title")
		private String title;

		@SerializedName("images")
		private String[] images;

		@SerializedName("summary")
		private String summary;

		@SerializedName("browserUrl")
		private String browserUrl;

		@SerializedName("appUrl")
		private String appUrl;

		@SerializedName("tags")
		private String[] tags;

		@SerializedName("source")
		private String source;

		@SerializedName("sourceHost")
		private String sourceHost;

		/**
		 * Stays 0 when the JSON has no publishDate.
		 */
		@SerializedName("publishDate")
		private long publishDate = 0;

		@SerializedName("tts")
		private String tts;

		@SerializedName("mediaUrl")
		private String mediaUrl;

		/**
		 * Set as a side effect of getImageUrl; stays unset until that method runs on an item with
		 * at least one image.
		 */
		public String imageUrl;

		@Override
		public String getArtist() {
			return null;
		}

		// Caches the first image in imageUrl; the image is not reported as required
		@Override
		public String getImageUrl() {
			// For images ["a.jpg", "b.jpg"], imageUrl becomes a.jpg; a null or empty array leaves
			// any earlier value unchanged.
			if (images != null && images.length > 0) {
				imageUrl = images[0];
			}
			return null;
		}

		@Override
		public String getTitle() {
			return this.title;
		}

		@Override
		public String getWebPageUrl() {
			return this.browserUrl;
		}
	}
}
