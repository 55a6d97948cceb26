package com.torsazo.log.dispatch;

/**
 * Sink for log payloads. enqueue returns before any upload happens.
 */
public interface Dispatcher {

  /**
   * Enqueue an action to be <em>eventually</em> uploaded.
   */
  void enqueue(String payload);
}
