/*
 * Runs on the main thread with the status from one check. A pop-up check offers an update pop-up
 * task for a new or already downloaded version whose prompt flag is still true. Any other check
 * hands the status and response to the agent's callback, if one is set.
 */
package app.core;

import com.torsazo.companion.operation.PopUpMananger;

/**
 * Notify user relevant status of update.
 */

public class UpdateStatusNotifier implements Runnable {
    public final int status;
    public final UpdateCheckThread checkThread;

    public UpdateStatusNotifier(UpdateCheckThread checkThread, int status) {
        this.checkThread = checkThread;
        this.status = status;
    }

    @Override
    public void run() {
        Logger3.debug(UpdateAgent.TAG, "update status = " + status);
        if (checkThread.showPopUp) {
            // A new version was found or its apk is already downloaded.
            if (status == 0
                    || status == 6
                    || status == 2) {

                // Statuses 0, 2 and 6 are set only after a non-null response was stored, so the
                // number lookup has a response to read.
                if (checkThread.updateAgent.isPromptShown(UpdateAgent.getResponse(checkThread.updateAgent).number)) {
                    PopUpMananger.getInstance().offerTask(PopUpMananger.PopUpTask.UPDATE);
                }
            }
        } else {
            // Without a callback the result of an on-demand check is dropped.
            if (UpdateAgent.getCallback(checkThread.updateAgent) != null) {
                UpdateAgent.getCallback(checkThread.updateAgent).onUpdateResult(status, UpdateAgent.getResponse(checkThread.updateAgent));
            }
        }
    }
}
