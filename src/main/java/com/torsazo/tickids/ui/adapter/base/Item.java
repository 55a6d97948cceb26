/*
 * Marker type for adapter list items, serializable through its Serializable parent.
 */
package com.torsazo.tickids.ui.adapter.base;

import java.io.Serializable;

public interface Item extends Serializable {

}
