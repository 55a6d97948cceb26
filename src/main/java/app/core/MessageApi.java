/*
 * Declares client-bound calls to register or unregister a MessageListener and to send a byte
 * payload to a target node at a path. Each call returns a PendingResult, and a send result also
 * carries a request id.
 */
package app.core;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.Status;

public interface MessageApi {

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public interface SendMessageResult extends Result {
        int getRequestId();
    }

    PendingResult<Status> addMessageListener(TorsazoApiClient torsazoApiClient, MessageListener messageListener);

    PendingResult<Status> removeMessageListener(TorsazoApiClient torsazoApiClient, MessageListener messageListener);

    PendingResult<SendMessageResult> sendMessage(TorsazoApiClient torsazoApiClient, String targetNodeId, String path, byte[] data);
}
