package app.core;


/**
 * One banner of the home pager as the operation server lists it.
 */
public class BannerItem {
    public String id;
    public String title;
    public String imageUrl;
    public String link;
}
