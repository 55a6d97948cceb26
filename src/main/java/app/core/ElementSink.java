/*
 * Receives parsed elements keyed by numeric id: typed values, binary ranges given as position and
 * size, master-element starts and raw element reads from an input. It also answers integer and
 * presence queries for ids.
 */
package app.core;

import com.google.android.exoplayer2.ParserException;

import java.io.IOException;

public interface ElementSink {
    int getInteger(int id);

    boolean hasElement(int id);

    void putBinary(int id, long position, long size) throws ParserException;

    void putFloat(int id, double value) throws ParserException;

    void putInt(int id, long value) throws ParserException;

    void putString(int id, String value) throws ParserException;

    void readElement(int id, int size, ExtractorInput input) throws IOException, InterruptedException;

    void startMaster(int id) throws ParserException;
}
