package app.core;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.PerspectiveTransform;

/**
 * Samples a grid of points from an image. The shared implementation is returned by
 * {@link #getInstance()}.
 */
public abstract class GridSampler {

	public static GridSampler instance = new DefaultGridSampler();

	/**
	 * Samples an image for a rectangular matrix of bits of the given dimension.
	 * The sampling is determined by the coordinates of 4 reference points.
	 * 
	 * @param image
	 *            image to sample
	 * @param dimensionX
	 *            width of {@link BitMatrix} to sample from image
	 * @param dimensionY
	 *            height of {@link BitMatrix} to sample from image
	 *            
	 * @return {@link BitMatrix} representing a grid of points sampled from the image
	 * @throws NotFoundException if the image can't be sampled
	 */
	public abstract BitMatrix sampleGridPerspective(BitMatrix image, int dimensionX, int dimensionY, float p1ToX,
													float p1ToY, float p2ToX, float p2ToY, float p3ToX, float p3ToY, float p4ToX, float p4ToY, float p1FromX, float p1FromY, float p2FromX,
													float p2FromY, float p3FromX, float p3FromY, float p4FromX, float p4FromY) throws NotFoundException;

	/**
	 * Samples an image for a rectangular matrix of bits of the given dimension, using the
	 * supplied transform.
	 * 
	 * @param image
	 *            image to sample
	 * @param dimensionX
	 *            width of {@link BitMatrix} to sample from image
	 * @param dimensionY
	 *            height of {@link BitMatrix} to sample from image
	 * @param transform
	 *            the transform to use
	 * @return {@link BitMatrix} representing a grid of points sampled from the image
	 * @throws NotFoundException if the image can't be sampled
	 */
	public abstract BitMatrix sampleGridTransform(BitMatrix image, int dimensionX, int dimensionY, PerspectiveTransform transform) throws NotFoundException;

	/**
	 * Moves points lying one pixel outside the image onto its edge, scanning from the start and
	 * from the end while points keep touching the border.
	 *
	 * @throws NotFoundException if a point lies further outside the image
	 */
	public static void clampPoints(BitMatrix image, float[] points) throws NotFoundException {
		boolean outside;
		int width = image.getWidth();
		int height = image.getHeight();
		outside = true;
		for (int i = 0; i < points.length && outside; i += 2) {
			int x = (int) points[i];
			int y = (int) points[i + 1];
			if (x < -1 || x > width || y < -1 || y > height) {
				throw NotFoundException.getNotFoundInstance();
			}
			if (x == -1) {
				points[i] = 0.0f;
				outside = true;
			} else if (x == width) {
				points[i] = width - 1;
				outside = true;
			} else {
				outside = false;
			}
			if (y == -1) {
				points[i + 1] = 0.0f;
				outside = true;
			} else if (y == height) {
				points[i + 1] = height - 1;
				outside = true;
			}
		}
		outside = true;
		for (int i = points.length - 2; i >= 0 && outside; i -= 2) {
			int x = (int) points[i];
			int y = (int) points[i + 1];
			if (x < -1 || x > width || y < -1 || y > height) {
				throw NotFoundException.getNotFoundInstance();
			}
			if (x == -1) {
				points[i] = 0;
				outside = true;
			} else if (x == width) {
				points[i] = width - 1;
				outside = true;
			} else {
				outside = false;
			}
			if (y == -1) {
				points[i + 1] = 0;
				outside = true;
			} else if (y == height) {
				points[i + 1] = height - 1;
				outside = true;
			}
		}
	}

	/**
	 * @return the current implementation of {@link GridSampler}
	 */
	public static GridSampler getInstance() {
		return instance;
	}
}
