package app.core;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops an avatar image to a circle: Glide's {@link CircleCrop}.
 */
public class AvatarTransformation extends CircleCrop {
}
