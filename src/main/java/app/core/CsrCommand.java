package app.core;

/** Commands written to the earbuds' command characteristic (service 8868, characteristic 8881). */
public final class CsrCommand {
    /** Restores the earbuds' factory settings; they answer on the same characteristic. */
    public static final byte[] CMD_RECOVER = {1};

    private CsrCommand() {
    }
}
