package app.core;

/**
 * Builds the tasks of a pull from the recorder: the task the recorder link feeds with the file's
 * chunks, and the task that decodes them for the given channel count.
 */
public final class TransferTaskFactory {

    private TransferTaskFactory() {
    }

    public static PcmTransferTask createSyncTask() {
        return new PcmTransferTask();
    }

    public static PcmTransferTask createDecodeTask(int channels) {
        return new PcmTransferTask();
    }
}
