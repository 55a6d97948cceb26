/*
 * Empty abstract Serializable base class, generic over a Comparable type.
 */
package app.core;

import java.io.Serializable;

public abstract class AbstractComparableSerializable<C extends Comparable> implements Serializable {
}
