/*
 * Immutable pair of a text and a boolean flag, both set once by the constructor.
 */
package app.core;

/**
 * 加标记的文字
 */

public final class TextWithFlag {

    /*** 文字内容 */
    public final String text;

    /*** 标志位 */
    public final boolean flag;

    public TextWithFlag(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }
}
