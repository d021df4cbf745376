/*
 * Suspending block for a background launch that picks a working API domain in three stages,
 * stopping at the first success. The version checks run on the calling dispatcher. Only the
 * anonymous sign-in and the Firestore read are moved to Main, and the backup list is probed
 * afterwards in a new coroutine.
 */
package app.account.sync

import app.auth.AnonymousSignIn
import app.auth.CallbackHolder
import app.auth.QueryCallback
import app.config2.MainConfig
import app.server.config.ServerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DomainResolveCallback

/**
 * Domain probe: keeps the current API domain while it answers (unless [force]); otherwise moves to
 * the first answering domain of the init list (loadInitDomains), then of the backup list read from
 * Firestore (stored as "m_d" by DomainResolveCallback). The chosen domain is kept in
 * "recently_domain".
 */
class DomainProbeLauncher(private val force: Boolean) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Without force, an answering current domain ends the probe after one version request.
        if (!force && reachable(ServerConfig.domain)) return
        // switchTo returns true at the first answering domain, so the Firestore stage is skipped.
        if (switchTo(ApiParams.loadInitDomains(ApiParams.instance))) return
        // The listener runs on the main thread, so the backup list is probed in a new GlobalScope
        // coroutine to keep blocking requests off it. A null list ends the probe with the domain
        // unchanged.
        val resolve = DomainResolveCallback(0, { list: List<String>? ->
            if (list != null) GlobalScope.launch { switchTo(list) }
        })
        withContext(Dispatchers.Main) {
            val signIn = AnonymousSignIn()
            signIn.ensureSignedIn { ok ->
                if (ok == true) {
                    signIn.firestore.collection("domains").get().addOnCompleteListener(QueryCallback<Any>(CallbackHolder(resolve)))
                } else {
                    // A failed sign-in passes null, so the probe stops and keeps the current
                    // domain.
                    resolve(null)
                }
            }
        }
    }

    private fun reachable(domain: String): Boolean {
        return ConnectionSettings.defaultSettings.get("https://" + domain + "/" + ServerConfig.apiPath + "/version", null).isSuccessful
    }

    private fun switchTo(domains: List<String>): Boolean {
        for (domain in domains) {
            // The current domain is skipped: it was already checked, or force asked to move away
            // from it.
            if (domain != ServerConfig.domain && reachable(domain)) {
                ServerConfig.domain = domain
                MainConfig.getInstance().putString("recently_domain", domain)
                return true
            }
        }
        return false
    }
}
