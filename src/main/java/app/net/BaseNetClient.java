/*
 * Empty abstract base type that the HTTP client class extends.
 */
package app.net;

public abstract class BaseNetClient {
}
