package app.log.files

import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.slide.log.LogFragment
import org.jetbrains.anko.bundleOf
import s0.i.b.i

class OpenDetailsAction(
    private val fragment: LogFragment
) : (String) -> Unit {

    override fun invoke(path: String) {
        // The clicked file path travels to the details screen as the "key_path" argument.
        val logPath = bundleOf("key_path" to path)
        i.s(fragment).e(R.id.action_logFragment_to_detailsFragment, logPath)
    }
}
