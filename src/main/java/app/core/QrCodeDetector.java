package app.core;

import com.google.zxing.ResultPoint;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import java.util.Map;

public class QrCodeDetector {

    public final BitMatrix image;
    public ResultPointCallback callback;

    public QrCodeDetector(BitMatrix image) {
        this.image = image;
    }

    /**
     * computeDimension 计算QR码大小
     *
     * @param topLeft          左上角结点
     * @param topRight         右上角结点
     * @param bottomLeft       左下角结点
     * @param moduleSize       估计的模边长
     * @return qr码尺寸
     */
    public static int computeDimension(ResultPoint topLeft, ResultPoint topRight,
                                       ResultPoint bottomLeft, float moduleSize)
            throws NotFoundException {
        int tltrCentersDimension = MathUtils2.round(ResultPoint.b(topLeft, topRight) / moduleSize);
        int tlblCentersDimension = MathUtils2.round(ResultPoint.b(topLeft, bottomLeft) / moduleSize);
        int dimension = ((tltrCentersDimension + tlblCentersDimension) / 2) + 7;
        switch (dimension & 0x03) {
            case 0:
                dimension++;
                break;
            case 2:
                dimension--;
                break;
            case 3:
                throw NotFoundException.getNotFoundInstance();
        }
        return dimension;
    }

    public static PerspectiveTransform createTransform(ResultPoint topLeft, ResultPoint topRight, ResultPoint bottomLeft,
                                                       ResultPoint alignmentPattern, int dimension) {
        float dimensionMinusThree = (float) dimension - 3.5f;
        float bottomRightX;
        float bottomRightY;
        float sourceBottomRightX;
        float sourceBottomRightY;
        if (alignmentPattern != null) {
            bottomRightX = alignmentPattern.c();
            bottomRightY = alignmentPattern.d();
            sourceBottomRightX = sourceBottomRightY = dimensionMinusThree - 3.0f;
        } else {
            // Don't have an alignment pattern, just make up the bottom-right point
            bottomRightX = (topRight.c() - topLeft.c()) + bottomLeft.c();
            bottomRightY = (topRight.d() - topLeft.d()) + bottomLeft.d();
            sourceBottomRightX = sourceBottomRightY = dimensionMinusThree;
        }

        return PerspectiveTransform.b(
                3.5f,
                3.5f,
                dimensionMinusThree,
                3.5f,
                sourceBottomRightX,
                sourceBottomRightY,
                3.5f,
                dimensionMinusThree,
                topLeft.c(),
                topLeft.d(),
                topRight.c(),
                topRight.d(),
                bottomRightX,
                bottomRightY,
                bottomLeft.c(),
                bottomLeft.d());
    }

    public static BitMatrix sampleGrid(BitMatrix image,
                                       PerspectiveTransform transform,
                                       int dimension)
            throws NotFoundException {
        GridSampler sampler = GridSampler.b();
        return sampler.d(image, dimension, dimension, transform);
    }

    /**
     * estimateModuleSize 评估二维码模边长
     *
     * @param topLeft      左上角结点
     * @param topRight     右上角结点
     * @param bottomLeft   左下角结点
     * @return 估计模边长（可能出现小数模边长）
     */
    public final float estimateModuleSize(ResultPoint topLeft, ResultPoint topRight, ResultPoint bottomLeft) {
        float tltrModuleSize = calculateModuleSize(topLeft, topRight);
        float tlblModuleSize = calculateModuleSize(topLeft, bottomLeft);
        return (tltrModuleSize + tlblModuleSize) / 2.0f;
    }

    /**
     * calculateModuleSize 计算模边长
     *
     * @param topLeft    位置标记1
     * @param topRight   位置标记2
     * @return  模边长
     */
    public final float calculateModuleSize(ResultPoint topLeft, ResultPoint topRight) {
        // Take the average of both directions
        float firstSize = calculateModuleSizeOneWay((int) topLeft.c(), (int) topLeft.d(),
                (int) topRight.c(), (int) topRight.d());
        float secondSize = calculateModuleSizeOneWay((int) topRight.c(), (int) topRight.d(),
                (int) topLeft.c(), (int) topLeft.d());
        if (Float.isNaN(firstSize)) {
            return secondSize / 7.0f;
        }
        if (Float.isNaN(secondSize)) {
            return firstSize / 7.0f;
        }
        return (firstSize + secondSize) / 14.0f;
    }

    /**
     * calculateModuleSizeOneWay 从起点出发，朝终点方向和相反方向各测一次"黑白黑"长度并相加
     * （相反方向不会越出图像边界）
     *
     * @param fromX       起始 x 坐标
     * @param fromY       起始 y 坐标
     * @param toX         结束 x 坐标
     * @param toY         结束 y 坐标
     * @return            两个方向的"黑白黑"总长度
     */
    public final float calculateModuleSizeOneWay(int fromX, int fromY, int toX, int toY) {
        float result = sizeOfBlackWhiteBlackRun(fromX, fromY, toX, toY);

        // Mirror the end point through the start point, clipped to the image
        int otherToX = fromX - (toX - fromX);
        int otherToY = 0;
        float scaleX;
        if (otherToX < 0) {
            scaleX = (float) fromX / (fromX - otherToX);
            otherToX = 0;
        } else if (otherToX >= image.j()) {
            scaleX = (float) (image.j() - 1 - fromX) / (otherToX - fromX);
            otherToX = image.j() - 1;
        } else {
            scaleX = 1.0f;
        }

        float startY = fromY;
        int scaledToY = (int) (startY - (toY - fromY) * scaleX);
        float scaleY;
        if (scaledToY < 0) {
            scaleY = startY / (fromY - scaledToY);
        } else if (scaledToY >= image.g()) {
            scaleY = (float) (image.g() - 1 - fromY) / (scaledToY - fromY);
            otherToY = image.g() - 1;
        } else {
            otherToY = scaledToY;
            scaleY = 1.0f;
        }

        // The start pixel is counted in both runs, so subtract it once
        return result + sizeOfBlackWhiteBlackRun(fromX, fromY, (int) (fromX + (otherToX - fromX) * scaleY), otherToY)
                - 1.0f;
    }

    /**
     * sizeOfBlackWhiteBlackRun 计算某处的"黑白黑"长度（从此处到另一处，直到从黑->白->黑）
     *
     * @param fromX      起始 x 坐标
     * @param fromY      起始 y 坐标
     * @param toX        结束 x 坐标
     * @param toY        结束 y 坐标
     * @return           "黑白黑"总长度
     */
    public final float sizeOfBlackWhiteBlackRun(int fromX, int fromY, int toX, int toY) {
        // Mildly modified Bresenham's algorithm, which guarantees to sample at least
        // one point to each pixel we step through.
        // 稍微修改的Bresenham算法，可确保对扫描的每个像素至少采样一个点
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        int error = -dx / 2;
        int xstep = fromX < toX ? 1 : -1;
        int ystep = fromY < toY ? 1 : -1;

        // In black pixels, looking for white, first or second time.
        int state = 0;
        // Loop up until x == toX, but not beyond
        int xLimit = toX + xstep;
        for (int x = fromX, y = fromY; x != xLimit; x += xstep) {
            int realX = steep ? y : x;
            int realY = steep ? x : y;

            // Does current pixel mean we have moved white to black or vice versa?
            // Scanning black in state 0,2 and white in state 1, so if we find the wrong
            // color, advance to next state or end if we are in state 2 already
            if (state == 1 == image.d(realX, realY)) {
                if (state == 2) {
                    return MathUtils2.distance(x, y, fromX, fromY);
                }
                state++;
            }

            error += dy;
            if (error > 0) {
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        // Found black-white-black; give the benefit of the doubt that the next pixel outside the image
        // is "white" so this last point at (toX+xStep,toY) is the right ending. This is really a
        // small approximation; (toX+xStep,toY+yStep) might be really correct. Ignore this.
        if (state == 2) {
            return MathUtils2.distance(toX + xstep, toY, fromX, fromY);
        }
        // else we didn't find even black-white-black; no estimate is really possible
        return Float.NaN;
    }

    /**
     * @param hints decoding hints that should be used to influence detection
     * @return     {@link BitMatrix} encapsulating QR Code and {@link ResultPoint}s of interest
     * @throws NotFoundException if QR Code cannot be found
     * @throws FormatException if a QR Code cannot be decoded
     */
    public final EntryBundle detect(Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException {
        callback = hints == null ? null : (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);

        FinderPatternFinder finder = new FinderPatternFinder(image, callback);
        FinderPatternInfo info = finder.e(hints);

        return processFinderPatternInfo(info);
    }

    // 在指定区域内找校正图案
    public final AlignmentPattern findAlignmentInRegion(float overallEstModuleSize,
                                                        int estAlignmentX,
                                                        int estAlignmentY,
                                                        float allowanceFactor) throws NotFoundException {
        // Look for an alignment pattern (3 modules in size) around where it
        // should be
        int allowance = (int) (allowanceFactor * overallEstModuleSize);
        int alignmentAreaLeftX = Math.max(0, estAlignmentX - allowance);
        int alignmentAreaRightX = Math.min(image.j() - 1, estAlignmentX + allowance);
        if (alignmentAreaRightX - alignmentAreaLeftX < overallEstModuleSize * 3) {
            throw NotFoundException.getNotFoundInstance();
        }

        int alignmentAreaTopY = Math.max(0, estAlignmentY - allowance);
        int alignmentAreaBottomY = Math.min(image.g() - 1, estAlignmentY + allowance);
        if (alignmentAreaBottomY - alignmentAreaTopY < overallEstModuleSize * 3) {
            throw NotFoundException.getNotFoundInstance();
        }

        AlignmentPatternFinder alignmentFinder =
                new AlignmentPatternFinder(
                        image,
                        alignmentAreaLeftX,
                        alignmentAreaTopY,
                        alignmentAreaRightX - alignmentAreaLeftX,
                        alignmentAreaBottomY - alignmentAreaTopY,
                        overallEstModuleSize,
                        callback);
        return alignmentFinder.c();
    }

    public final EntryBundle processFinderPatternInfo(FinderPatternInfo info)
            throws NotFoundException, FormatException {

        ResultPoint topLeft = info.b();
        ResultPoint topRight = info.c();
        ResultPoint bottomLeft = info.a();

        float moduleSize = estimateModuleSize(topLeft, topRight, bottomLeft);
        if (moduleSize < 1.0f) {
            throw NotFoundException.getNotFoundInstance();
        }
        int dimension = computeDimension(topLeft, topRight, bottomLeft, moduleSize);
        QrVersion provisionalVersion = QrVersion.forDimension(dimension);
        int modulesBetweenFPCenters = provisionalVersion.getDimension() - 7;

        AlignmentPattern alignmentPattern = null;
        // Only search when this version has alignment pattern positions
        if (provisionalVersion.getAlignmentPositions().length > 0) {

            // Guess where a "bottom right" finder pattern would have been
            float bottomRightX = (topRight.c() - topLeft.c()) + bottomLeft.c();
            float bottomRightY = (topRight.d() - topLeft.d()) + bottomLeft.d();

            // Estimate that alignment pattern is closer by 3 modules
            // from "bottom right" to known top left location
            float correctionToTopLeft = 1.0f - 3.0f / modulesBetweenFPCenters;
            int estAlignmentX = (int) (topLeft.c() + correctionToTopLeft * (bottomRightX - topLeft.c()));
            int estAlignmentY = (int) (topLeft.d() + correctionToTopLeft * (bottomRightY - topLeft.d()));

            // Kind of arbitrary -- expand search radius before giving up
            for (int i = 4; i <= 16; i <<= 1) {
                try {
                    alignmentPattern = findAlignmentInRegion(moduleSize, estAlignmentX, estAlignmentY,
                            (float) i);
                    break;
                } catch (NotFoundException re) {
                    // try next round
                }
            }
            // If we didn't find alignment pattern... well try anyway without it
        }

        PerspectiveTransform transform =
                createTransform(topLeft, topRight, bottomLeft, alignmentPattern, dimension);

        BitMatrix bits = sampleGrid(image, transform, dimension);

        ResultPoint[] points;
        if (alignmentPattern == null) {
            points = new ResultPoint[]{bottomLeft, topLeft, topRight};
        } else {
            points = new ResultPoint[]{bottomLeft, topLeft, topRight, alignmentPattern};
        }
        return new EntryBundle(bits, points);
    }
}
