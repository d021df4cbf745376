/*
 * Sealed, so a when over ResultSuccess and ResultFailure needs no else branch.
 */
package app.net.result

/**
 * Outcome of one response check in the okhttp callbacks: success with a value, or failure.
 */
sealed class ResultState

class ResultSuccess<T>(@JvmField val value: T) : ResultState()

object ResultFailure : ResultState()
