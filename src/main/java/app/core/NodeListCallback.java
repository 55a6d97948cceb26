/*
 * Turns a nodes response into a ConnectedNodesResult: it copies response.b into a new list and
 * sets the result with StatusUtil.toStatus applied to response.a.
 */
package app.core;

import com.google.android.gms.wearable.internal.zzea;
import com.google.android.gms.wearable.internal.zzfo;

import java.util.ArrayList;
import java.util.List;

public final class NodeListCallback extends BaseWearableCallback<ApiResultProvider.ConnectedNodesResult> {

    public NodeListCallback(ResultCallback3<ApiResultProvider.ConnectedNodesResult> resultCallback3) {
        super(resultCallback3);
    }

    @Override
    public final void onNodesResponse(zzea response) {
        ArrayList arrayList = new ArrayList();
        List<zzfo> list = response.b;
        // A null list gives an empty result list, never null.
        if (list != null) {
            arrayList.addAll(list);
        }
        setResult(new ConnectedNodesResultImpl(StatusUtil.toStatus(response.a), arrayList));
    }
}
