/*
 * Abstract queue base that pairs AbstractQueue's standard queue methods with the QueueOperations
 * contract its subclasses implement.
 */
package app.core;

import java.util.AbstractQueue;

public abstract class BaseQueue<E> extends AbstractQueue<E> implements QueueOperations<E> {

}
