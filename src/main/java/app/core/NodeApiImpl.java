/*
 * Implements the node API by wrapping each request in a TorsazoApiCall that is handed to the
 * client's setResult. In each call, execute forwards the request to WearableService with the call
 * object itself, and createResult turns the returned Status into the typed result. The two
 * listener methods return the Status as it is, while the two query methods wrap it in result
 * objects built here.
 */
package app.core;

import android.os.RemoteException;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class NodeApiImpl implements NodeApi {
  @Override
  public PendingResult<NodeApi.NodeListResult> getConnectedNodes(TorsazoApiClient googleApiClient) {
    return googleApiClient.setResult(
        new TorsazoApiCall<NodeApi.NodeListResult>() {
          @Override
          public void execute(WearableService wearableService) throws RemoteException {
            wearableService.getConnectedNodes(this);
          }

          @Override
          public NodeApi.NodeListResult createResult(final Status status) {
            return new NodeApi.NodeListResult() {
              @Override
              public List<Node> getNodes() {
                // The node list is a new empty ArrayList on every call, whatever the status.
                return new ArrayList<Node>();
              }

              @Override
              public Status getStatus() {
                return status;
              }
            };
          }
        });
  }

  @Override
  public PendingResult<NodeApi.NodeResult> getLocalNode(TorsazoApiClient googleApiClient) {
    return googleApiClient.setResult(
        new TorsazoApiCall<NodeApi.NodeResult>() {
          @Override
          public void execute(WearableService wearableService) throws RemoteException {
            wearableService.getLocalNode(this);
          }

          @Override
          public NodeApi.NodeResult createResult(final Status status) {
            return new NodeApi.NodeResult() {
              @Override
              public Node getNode() {
                // getNode builds a new anonymous Node on every call, with an empty id and display
                // name and isNearby true.
                return new Node() {

                  @Override
                  public String getDisplayName() {
                    return "";
                  }

                  @Override
                  public String getId() {
                    return "";
                  }

                  @Override
                  public boolean isNearby() {
                    return true;
                  }
                };
              }

              @Override
              public Status getStatus() {
                return status;
              }
            };
          }
        });
  }

  @Override
  public PendingResult<Status> addListener(TorsazoApiClient googleApiClient, final NodeApi.NodeListener requestHeader) {
    return googleApiClient.setResult(new TorsazoApiCall<Status>() {
      @Override
      public void execute(WearableService service) throws RemoteException {
        // The anonymous call captures requestHeader, which is why it is declared final here;
        // removeListener relies on its parameter being effectively final instead.
        service.addListener(this, requestHeader);
      }

      @Override
      public Status createResult(Status status) {
        return status;
      }
    });
  }

  @Override
  public PendingResult<Status> removeListener(TorsazoApiClient googleApiClient, NodeApi.NodeListener requestHeader) {
    return googleApiClient.setResult(new TorsazoApiCall<Status>() {
      @Override
      public void execute(WearableService service) throws RemoteException {
        service.removeListener(this, requestHeader);
      }

      @Override
      public Status createResult(Status status) {
        return status;
      }
    });
  }
}
