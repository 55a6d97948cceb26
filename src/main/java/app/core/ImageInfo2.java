package app.core;


import java.util.List;

/**
 * A pop-up ad as the operation server lists it. The image is cached on disk under hashCode(),
 * and the shown-ads record matches by hashCode(), so it depends only on the ad's id and image.
 * Ads sort by priority, highest first; equal priorities keep the server order.
 */
public class ImageInfo2 implements Comparable<ImageInfo2> {
    public String id;
    public String imageSourceId;
    public String title;
    public String imageUrl;
    public int priority;
    public ClickAction action;
    public List<AdButton> adButtons;

    @Override
    public int compareTo(ImageInfo2 other) {
        return Integer.compare(other.priority, priority);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageInfo2)) {
            return false;
        }
        ImageInfo2 other = (ImageInfo2) o;
        return android.text.TextUtils.equals(id, other.id)
                && android.text.TextUtils.equals(imageUrl, other.imageUrl);
    }

    @Override
    public int hashCode() {
        int result = id == null ? 0 : id.hashCode();
        return 31 * result + (imageUrl == null ? 0 : imageUrl.hashCode());
    }

    @Override
    public String toString() {
        return "ImageInfo2{id=" + id + ", title=" + title + ", imageUrl=" + imageUrl + '}';
    }
}
