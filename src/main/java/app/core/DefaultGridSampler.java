/*
 * Adapts the app's GridSampler to zxing. Both methods pass to one zxing DefaultGridSampler, which
 * reads the image into a dimensionX by dimensionY grid. They throw NotFoundException when sampled
 * points fall outside the image.
 */
package app.core;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.PerspectiveTransform;

/**
 * The shared GridSampler: zxing's DefaultGridSampler does the sampling.
 */
public final class DefaultGridSampler extends GridSampler {
    public final com.google.zxing.common.DefaultGridSampler sampler = new com.google.zxing.common.DefaultGridSampler();

    /**
     * The "to" points are grid coordinates and the "from" points are image coordinates; zxing
     * builds the quadrilateral-to-quadrilateral transform from the four pairs.
     */
    @Override
    public BitMatrix sampleGridPerspective(BitMatrix image, int dimensionX, int dimensionY, float p1ToX,
            float p1ToY, float p2ToX, float p2ToY, float p3ToX, float p3ToY, float p4ToX, float p4ToY,
            float p1FromX, float p1FromY, float p2FromX, float p2FromY, float p3FromX, float p3FromY,
            float p4FromX, float p4FromY) throws NotFoundException {
        return sampler.sampleGrid(image, dimensionX, dimensionY, p1ToX, p1ToY, p2ToX, p2ToY, p3ToX, p3ToY,
                p4ToX, p4ToY, p1FromX, p1FromY, p2FromX, p2FromY, p3FromX, p3FromY, p4FromX, p4FromY);
    }

    @Override
    public BitMatrix sampleGridTransform(BitMatrix image, int dimensionX, int dimensionY,
            PerspectiveTransform transform) throws NotFoundException {
        // Takes an already built transform, so repeated sampling need not rebuild it.
        return sampler.sampleGrid(image, dimensionX, dimensionY, transform);
    }
}
