/*
 * Plain mutable record of one server's settings: every field is public and written directly,
 * setDomain is the only setter, and domain starts as an empty string rather than null.
 */
package app.profile;

/**
 * One server the VPN can connect to, with the mode and ports of its tunnel.
 */
public class Profile extends BaseProfile {
    /** The country name shown for this server. */
    public String name;
    public String countryCode;
    public String cityName;
    public String host;
    public String proxyMode;
    public String method;
    public int serverPort;
    public String password;
    public String lastError;
    public int socksPort;
    public int localPort;
    public String domain = "";

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
