/*
 * Wraps a Wearable asset file descriptor result, giving access to the descriptor and its status
 * until release closes it. If another component sets inputStream, release closes that stream
 * instead of the descriptor. getFd throws once released is set.
 */
package app.core;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.io.InputStream;

public final class FileDescriptorResult implements com.google.android.gms.wearable.DataApi.GetFdForAssetResult {
    public volatile ParcelFileDescriptor fd;
    public volatile InputStream inputStream;
    public volatile boolean released = false;
    public final Status status;

    public FileDescriptorResult(Status status, ParcelFileDescriptor fd) {
        this.status = status;
        this.fd= fd;
    }

    @Override
    public final ParcelFileDescriptor getFd() {
        if (released) {
            throw new IllegalStateException("Cannot access the file descriptor after release().");
        }
        return fd;
    }

    @Override
    public final Status getStatus() {
        return status;
    }

    @Override
    public final void release() {
        // A successful release sets fd to null, so a second call returns here rather than reaching
        // the already-released exception.
        if (fd == null) {
            return;
        }
        if (released) {
            throw new IllegalStateException("releasing an already released result.");
        }
        try {
            if (inputStream != null) {
                inputStream.close();
            } else {
                fd.close();
            }
            // These fields change only when close succeeds; an IOException leaves fd, inputStream
            // and released as they were.
            released = true;
            fd = null;
            inputStream = null;
        } catch (IOException ioe) {
        }
    }
}
