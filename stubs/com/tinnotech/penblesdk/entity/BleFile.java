/*
 * Stand-in for the Tinnotech pen BLE SDK's BleFile (vendor SDK, not served; the recorder can't be had):
 * one recording listed by the recorder. Its time is the recording's start in seconds, which also names
 * the file. Minified names in callers: e() = getTime(), c() = getSize(), d() = getChannels().
 */
package com.tinnotech.penblesdk.entity;

public class BleFile {
    private final long time;
    private final long size;
    private final int channels;

    public BleFile(long time, long size, int channels) {
        this.time = time;
        this.size = size;
        this.channels = channels;
    }

    public long getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }

    public int getChannels() {
        return channels;
    }
}
