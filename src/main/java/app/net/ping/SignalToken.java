/*
 * Empty class whose instances are only passed along as shared tokens.
 */
package app.net.ping;

public final class SignalToken {
}
