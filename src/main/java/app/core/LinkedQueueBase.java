package app.core;

import rx.internal.util.atomic.LinkedQueueNode;

import java.util.AbstractQueue;
import java.util.Iterator;

/**
 * Base of a single-producer, single-consumer linked queue: the producer appends after
 * producerNode, the consumer reads the node after consumerNode (a dummy head).
 */
public abstract class LinkedQueueBase<E> extends AbstractQueue<E> {
    public LinkedQueueNode<E> producerNode;
    public LinkedQueueNode<E> consumerNode;

    public final void setProducerNode(LinkedQueueNode<E> node) {
        this.producerNode = node;
    }

    public final void setConsumerNode(LinkedQueueNode<E> node) {
        this.consumerNode = node;
    }

    @Override
    public final Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }

    /**
     * Counts the nodes from the consumer side up to the last one.
     */
    @Override
    public final int size() {
        LinkedQueueNode<E> node = consumerNode;
        int size = 0;
        LinkedQueueNode<E> next;
        while ((next = node.lvNext()) != null && size < Integer.MAX_VALUE) {
            node = next;
            size++;
        }
        return size;
    }

    @Override
    public final boolean isEmpty() {
        return consumerNode.lvNext() == null;
    }
}
