/*
 * Turns a list of Lottie masks into two index-aligned lists of keyframe animations, one of mask
 * paths and one of opacities, so entry i of each belongs to mask i.
 */
package app.core;

import android.graphics.Path;

import com.airbnb.lottie.model.content.Mask;

import java.util.ArrayList;
import java.util.List;

public class MaskAnimationSet {
    public final List<Mask> masks;
    public final List<KeyframeAnimation<PathData, Path>> paths;
    public final List<KeyframeAnimation<Integer, Integer>> opacities;

    public List<KeyframeAnimation<PathData, Path>> getPaths() {
        return paths;
    }

    public List<Mask> getMasks() {
        return masks;
    }

    public List<KeyframeAnimation<Integer, Integer>> getOpacities() {
        return opacities;
    }

    public MaskAnimationSet(List<Mask> masks) {
        // The given list is stored without copying; the two derived lists are filled once here.
        this.masks = masks;
        paths = new ArrayList<>(masks.size());
        opacities = new ArrayList<>(masks.size());
        for (int i = 0; i < masks.size(); i++) {
            paths.add(masks.get(i).b().a());
            opacities.add(masks.get(i).c().a());
        }
    }
}
