package app.core;

/**
 * A card shown with a drawable resource when it has no preview image.
 */
public abstract class IconCard implements CardItem {
    public int iconRes;
}
