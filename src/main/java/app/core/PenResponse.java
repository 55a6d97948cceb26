package app.core;

/**
 * An answer the voice recorder sent over BLE: its raw bytes and the command it answers.
 */
public abstract class PenResponse {
    public final byte[] response;

    public PenResponse(byte[] response) {
        this.response = response;
    }

    public abstract int getCmdId();
}
