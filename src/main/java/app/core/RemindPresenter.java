package app.core;

/**
 * Presenter of the lite watch's settings screens. The screens read and write
 * {@link RemindSettings} and send through {@link ReportKeys#engine} themselves, so it holds no
 * state of its own.
 */
public class RemindPresenter {
}
