/*
 * Parses a file-sync-stop reply. The base packet decodes the bytes, then the constructor reads an
 * optional integer status from the parsed JSON, leaving status at 0 when the JSON or the field is
 * absent.
 */
package app.core;

public class FileSyncStopResponse extends BasePacket {

    public int status;

    public FileSyncStopResponse(byte[] bytes) {
        super(bytes);
        try {
            if (this.json != null && this.json.has("status")) {
                status = this.json.getInt("status");
            }
        } catch (Throwable thrown) {
            // Any failure while reading the field, checked or not, reaches the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int getType() {
        return 15;
    }

    public String toString() {
        return "FileSyncStopRsp{status=" + this.status + "} " + super.toString();
    }

    // Rethrows the checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
