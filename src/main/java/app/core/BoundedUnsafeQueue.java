/*
 * Abstract base that fixes a maximum size for RxJava's concurrent circular array queue.
 */
package app.core;

public abstract class BoundedUnsafeQueue<E> extends rx.internal.util.unsafe.ConcurrentCircularArrayQueue<E>
{
  public BoundedUnsafeQueue(int maxSize)
  {
    super(maxSize);
  }
}
