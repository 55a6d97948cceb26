/*
 * Each call returns a new DefaultValueDelegate typed as ValueDelegate<Any, T>.
 */
package app.core

internal object ChannelFactory {

    fun <T> createChannel(): ValueDelegate<Any, T> = DefaultValueDelegate()
}
