package app.core;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Glide's circle crop under the name the chat screens use.
 */
public class CircleTransform extends CircleCrop {
}
