/*
 * A holder for a list of data points that counts as non-empty only when the list is non-null and
 * has entries.
 */
package app.core

class NonEmptyListValue(value: List<DataPoint>?, isFinished: Int) :
    ValueHolder2<List<DataPoint>>(value, isFinished) {

    override fun isNotEmpty(): Boolean {
        val list = getValue() as List<*>?
        return list != null && !list.isEmpty()
    }
}
