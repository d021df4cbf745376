/*
 * Contract for entries in the result bus listener list: a name, plus a handler for request
 * records.
 */
package app.net.event;

import app.net.callback2.NetRequest;

public interface ResultListener {
    String name();

    boolean handleResult(NetRequest result);
}
