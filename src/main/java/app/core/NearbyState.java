package app.core;

import java.util.concurrent.TimeUnit;

public class NearbyState {
  // 是否连接
  public static rx.c<Boolean> observeNearby() {
    rx.c<Boolean> offline = Scheduler.instance.nodes()
        .A(new MapFunction<WearNode, Boolean>() {
          @Override
          public Boolean call(WearNode event) {
            return event.isNearby();
          }
        })
        .K()
        .Q(new MapFunction<Boolean, Boolean>() {
          @Override
          public Boolean call(Boolean isNearby) {
            // Inverted, so the emitted value is true when the node is not nearby.
            return !isNearby;
          }
        });

    return Scheduler.instance
        .connectionEvents()
        .Q(new MapFunction<NodeConnectionEvent, Boolean>() {
          @Override
          public Boolean call(NodeConnectionEvent event) {
            // True only when the event is a connection and the node is also nearby.
            return (event.connected && event.node.isNearby());
          }
        })
        .b0(new MapFunction<Throwable, Boolean>() {
          @Override
          public Boolean call(Throwable t) {
            Logger.tag("file.utils.connection").error(t, "Error listen node connect change.");
            // After a stream error, it logs and emits false, meaning not nearby.
            return false;
          }
        })
        .n(3000, TimeUnit.MILLISECONDS)
        .q0(offline);
  }


}
