package com.torsazo.assistant.engine.answer.data;

import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

import app.core.StringUtils;
import app.core.AssistantContext;
import app.core.JsonName;

public class NewsData extends AnswerBaseData<NewsData.NewsItem> {

	public NewsData(AssistantContext context) {
		super("news_one", context);
	}

	@Override
	public Type getType() {
		return new TypeToken<AnswerPage<NewsItem>>() {
		}.getType();
	}

	/**
	 * Only title is required. getArtist and getImageUrl always return null, so the base
	 * required-field check would reject every news item.
	 */
	@Override
	public void validateEntry(NewsItem entry) {
		if (StringUtils.isEmpty(entry.getTitle())) {
			throw new AssistantException("no [title]");
		}
	}

	public static class NewsItem extends AnswerItem {

		@JsonName("title")
		private String title;

		@JsonName("images")
		private String[] images;

		@JsonName("summary")
		private String summary;

		@JsonName("browserUrl")
		private String browserUrl;

		@JsonName("appUrl")
		private String appUrl;

		@JsonName("tags")
		private String[] tags;

		@JsonName("source")
		private String source;

		@JsonName("sourceHost")
		private String sourceHost;

		/**
		 * Stays 0 unless the response sets it.
		 */
		@JsonName("publishDate")
		private long publishDate = 0;

		@JsonName("tts")
		private String tts;

		@JsonName("mediaUrl")
		private String mediaUrl;

		public String imageUrl;

		@Override
		public String getArtist() {
			return null;
		}

		// Caches the first image in imageUrl; the image is not reported as required
		@Override
		public String getImageUrl() {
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
