/*
 * Implements a queue as a singly linked list whose consumer node is a sentinel, with the next
 * value to poll held in the sentinel's next node. Both ends start on one empty node, so an empty
 * queue has no next node and peek and poll return null.
 */
package app.core;

import rx.internal.util.atomic.LinkedQueueNode;

public final class LinkedNodeQueue<E> extends LinkedQueueBase<E> {
    public LinkedNodeQueue() {
        LinkedQueueNode<E> spVal = new LinkedQueueNode<E>();
        setProducerNode(spVal);
        setConsumerNode(producerNode);
        consumerNode.soNext(null);
    }

    @Override
    public boolean offer(E o) {
        // Null is refused because a null result from poll or peek already means the queue is
        // empty.
        if (o == null) {
            throw new NullPointerException("null elements not allowed");
        }
        LinkedQueueNode<E> node = new LinkedQueueNode<>(o);
        producerNode.soNext(node);
        producerNode = node;
        return true;
    }

    @Override
    public E peek() {
        LinkedQueueNode<E> localConsumer = consumerNode.lvNext();
        if (localConsumer != null) {
            return localConsumer.lpValue();
        }
        return null;
    }

    @Override
    public E poll() {
        LinkedQueueNode<E> localConsumerNode = consumerNode.lvNext();
        if (localConsumerNode != null) {
            // The value is cleared from the node, and that node becomes the new sentinel.
            E item = localConsumerNode.getAndNullValue();
            consumerNode = localConsumerNode;
            return item;
        }
        return null;
    }
}
