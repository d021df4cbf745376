/*
 * Builds and initialises a ProfileHolder per profile, stores the list in the session, and only
 * then reports true.
 */
package app.service

import app.profile.Profile

/**
 * Prepares each profile of a test session, then tells the callback the session is ready.
 */
class ProfileLoader(
    private val session: ConfigStore,
    private val list: List<Profile>,
    private val callback: (Boolean) -> Unit
) {
    suspend fun run() {
        // An empty list still reports true and leaves the session with no profiles.
        session.profiles = list.map { ProfileHolder(it).also { holder -> holder.init() } }
        callback(true)
    }
}
