/*
 * Empty abstract base that implements the Channel interface and adds nothing to it.
 */
package com.torsazo.android.node;

public abstract class AbstractChannel implements Channel {

}
