package app.core;

/**
 * The EdgeTransparentView attributes (res/values/attrs.xml) under the names the view reads them by.
 */
public final class EdgeViewStyleable {
    public static final int[] EdgeTransparentView = R.styleable.EdgeTransparentView;
    public static final int EdgeTransparentView_edgeMode = R.styleable.EdgeTransparentView_edgeMode;
    public static final int EdgeTransparentView_fadeLength = R.styleable.EdgeTransparentView_fadeLength;

    private EdgeViewStyleable() {
    }
}
