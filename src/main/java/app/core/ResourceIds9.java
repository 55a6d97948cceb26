package app.core;

public final class ResourceIds9 {

    /**
     * Raw resource ids. Each must equal the id of the packaged resource it refers to.
     */
    public static final int idFirst = 2131165926;
    public static final int idSecond = 2131165927;

    public static final int idThird = 2131166402;
}
