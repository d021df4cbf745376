/*
 * args stays null until init fills it from ProfileArgsMapper, so read it only after init.
 */
package app.service

import app.profile.Profile

/** The profile a connection runs with; init works out the tunnel arguments for its mode. */
class ProfileHolder(val profile: Profile) {
    var args: Pair<String, String>? = null

    fun init() {
        args = ProfileArgsMapper(profile)
    }
}
