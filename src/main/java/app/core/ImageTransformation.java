package app.core;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops loaded images to a circle, as avatars and round watch faces show.
 */
public class ImageTransformation extends CircleCrop {
}
