package app.core;

/**
 * A card that ChooseDialog lists: its preview image, title, subtitle and whether it is the
 * default card.
 */
public interface CardItem {
    String getPreviewUrl();

    String getTitle();

    String getSubtitle();

    boolean isDefault();
}
