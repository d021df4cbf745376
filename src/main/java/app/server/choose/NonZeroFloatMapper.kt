/*
 * Maps 0f and -0f to 1f; all other values pass unchanged.
 */
package app.server.choose

internal object NonZeroFloatMapper : Function1<Float, Float> {
    override fun invoke(value: Float): Float {
        return if (value == 0f) 1f else value
    }
}
