/*
 * Receives chunks of PCM bytes, each with an offset, a length and a presentation time.
 */
package app.core;

public interface PcmListener {

    void onPcmData(byte[] pcmData, int offset, float presentationSeconds, int len);

}
