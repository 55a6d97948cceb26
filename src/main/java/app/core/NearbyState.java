/*
 * Reports, as a stream of booleans, whether a nearby node is reachable. The first value is a
 * snapshot taken from the current node list, and later values come from connection events.
 */
package app.core;

import java.util.concurrent.TimeUnit;

public class NearbyState {
  // 是否连接
  public static rx.Observable<Boolean> observeNearby() {
    // Emits once, after nodes() completes: true if any node it emitted is nearby.
    rx.Observable<Boolean> offline = Scheduler.instance.nodes()
        .filter(new MapFunction<Node, Boolean>() {
          @Override
          public Boolean call(Node event) {
            return event.isNearby();
          }
        })
        .isEmpty()
        .map(new MapFunction<Boolean, Boolean>() {
          @Override
          public Boolean call(Boolean noneNearby) {
            // True when some connected node is nearby.
            return !noneNearby;
          }
        });

    return Scheduler.instance
        .connectionEvents()
        .map(new MapFunction<NodeConnectionEvent, Boolean>() {
          @Override
          public Boolean call(NodeConnectionEvent event) {
            return (event.connected && event.node.isNearby());
          }
        })
        .onErrorReturn(new MapFunction<Throwable, Boolean>() {
          @Override
          public Boolean call(Throwable t) {
            // onErrorReturn ends the stream after this final false.
            Logger.tag("file.utils.connection").error(t, "Error listen node connect change.");
            return false;
          }
        })
        .debounce(3000, TimeUnit.MILLISECONDS)
        .startWith(offline);
  }


}
