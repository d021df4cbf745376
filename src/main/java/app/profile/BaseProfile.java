package app.profile;

/**
 * Base of the app's server settings holders.
 */
public abstract class BaseProfile {
}
