/*
 * Base for a linked queue whose two ends are atomic node references, with get, peek and lazySet
 * access to each; subclasses do the linking. The queue is empty when both ends refer to the same
 * node, and size assumes the producer node can be reached from the consumer node by following
 * lvNext links. Iteration is not supported.
 */
package app.core;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import rx.internal.util.atomic.LinkedQueueNode;

public abstract class LinkedQueue<E> extends AbstractQueue<E> {
  public final AtomicReference<LinkedQueueNode<E>> producerNode;
  public final AtomicReference<LinkedQueueNode<E>> consumerNode;

  public final LinkedQueueNode<E> getConsumerNode() {
    return this.consumerNode.get();
  }

  public final LinkedQueueNode<E> getProducerNode() {
    return this.producerNode.get();
  }

  public LinkedQueue() {
    this.producerNode = new AtomicReference<>();
    this.consumerNode = new AtomicReference<>();
  }

  public final LinkedQueueNode<E> peekConsumerNode() {
    return this.consumerNode.get();
  }

  public final LinkedQueueNode<E> peekProducerNode() {
    return this.producerNode.get();
  }

  public final void setConsumerNode(LinkedQueueNode<E> node) {
    // lazySet publishes the node without a full fence, so another thread may briefly still see the
    // old node.
    this.consumerNode.lazySet(node);
  }

  public final void setProducerNode(LinkedQueueNode<E> node) {
    this.producerNode.lazySet(node);
  }

  @Override
  public final boolean isEmpty() {
    return peekConsumerNode() == peekProducerNode();
  }

  @Override
  public final Iterator<E> iterator() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final int size() {
    int count = 0;
    LinkedQueueNode<E> chaserNode = peekConsumerNode();
    LinkedQueueNode<E> producerNode = peekProducerNode();
    // The count stops at Integer.MAX_VALUE so it cannot overflow, and it is only a snapshot if
    // other threads add or take meanwhile.
    while (chaserNode != producerNode && count < 2147483647) {
      LinkedQueueNode<E> next;
      do {
        // Spins while the next link is still null, waiting for another thread to set it; no lock
        // is taken.
        next = chaserNode.lvNext();
      } while (next == null);
      count++;
      chaserNode = next;
    }
    return count;
  }
}
