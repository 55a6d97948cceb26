/*
 * Abstract base adding no members to Android's BaseColumns interface.
 */
package app.core;

import android.provider.BaseColumns;

public abstract class ColumnBase implements BaseColumns {
}
