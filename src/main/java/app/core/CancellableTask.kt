/*
 * A BackgroundTask that can report the CancellationException describing its cancellation.
 */
package app.core

import java.util.concurrent.CancellationException

interface CancellableTask : BackgroundTask {

	fun getCancellationException(): CancellationException
}
