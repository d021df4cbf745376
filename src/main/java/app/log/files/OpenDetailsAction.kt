/*
 * Opens the details screen from the given log fragment and passes the chosen path in a bundle
 * under key_path; its shape fits the action that render accepts.
 */
package app.log.files

import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.slide.log.LogFragment
import androidx.navigation.fragment.NavHostFragment
import org.jetbrains.anko.bundleOf

class OpenDetailsAction(
    private val fragment: LogFragment
) : (String) -> Unit {

    override fun invoke(path: String) {
        val logPath = bundleOf("key_path" to path)
        NavHostFragment.findNavController(fragment).navigate(R.id.action_logFragment_to_detailsFragment, logPath)
    }
}
