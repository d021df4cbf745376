/*
 * A HostnameVerifier with no rules of its own. Each call fetches the current default verifier, so
 * a later change to that default takes effect here.
 */
package app.net.callback2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Delegates every check to the platform default HostnameVerifier and returns its result.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
