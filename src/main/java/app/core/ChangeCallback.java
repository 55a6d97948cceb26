/*
 * Extends Subscription2 with seven notifications that carry only positional strings, so
 * implementers depend on argument order alone.
 */
package app.core;

public interface ChangeCallback extends Subscription2 {
    void onStart(String first, String second);

    void onProgress(String first, String second, String third);

    void onComplete(String first, String second, String third);

    void onDetail(String first, String second, String third, String fourth, String fifth);

    void onSummary(String first, String second, String third, String fourth);

    void onUpdate(String first, String second, String third, String fourth);

    void onCancel(String first, String second);
}
