/*
 * A mutable pair of float width and height. It defaults to 1 by 1, compares by exact equality and
 * renders as width x height.
 */
package app.core;

public class SizeF {
    public float height;
    public float width;

    public SizeF() {
        this(1.0f, 1.0f);
    }

    public SizeF(float mWidth, float mHeight) {
        this.width = mWidth;
        this.height = mHeight;
    }

    /**
     * Uses exact float ==, so values that differ only by rounding count as unequal.
     */
    public boolean isEqualTo(float mWidth, float mHeight) {
        return this.width == mWidth && this.height == mHeight;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setSize(float mWidth, float mHeight) {
        this.width = mWidth;
        this.height = mHeight;
    }

    @Override
    public String toString() {
        // For example, a 2 by 3 size prints as "2.0x3.0".
        return "" + getWidth() + "x" + getHeight();
    }
}
