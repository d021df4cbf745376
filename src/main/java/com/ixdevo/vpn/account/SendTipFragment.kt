/*
 * Shows a fixed tip screen whose back button, back image and system Back all run one handler. That
 * handler pops the navigation stack to loginFragment; when the fragment was opened with fromReset
 * set, it also posts true to the activity-scoped StateViewModel's loadingState.
 */
package com.ixdevo.vpn.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import com.gallarel.framework.ui.fragment.BaseFragment
import com.free.vpn.unblock.proxy.supervpn.R
import app.account.ui.StateViewModel

class SendTipFragment : BaseFragment(), View.OnClickListener {

    private var mView: View? = null
    var viewModel: StateViewModel? = null
    private var fromReset = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated once and cached in mView, so the listeners and the Back callback
        // are set up only on the first call; later calls return the same view.
        if (mView == null) {
            val v = inflater.inflate(R.layout.fragment_send_tip, container, false)
            mView = v
            v.findViewById<Button>(R.id.btn_back).setOnClickListener(this)
            mView!!.findViewById<ImageView>(R.id.img_back).setOnClickListener(this)

            arguments?.let {
                fromReset = it.getBoolean("fromReset", false)
            }
            val hostActivity: FragmentActivity = requireActivity()
            // The callback is tied to this fragment's lifecycle and routes Back to onClick(null);
            // onClick never reads its argument.
            hostActivity.onBackPressedDispatcher.addCallback(
                this
            ) {
                onClick(null)
            }
        }
        return mView
    }

    override fun clearFindViewByIdCache() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        // Pops down to loginFragment but keeps it (inclusive false), so the login screen is shown
        // again.
        NavHostFragment.findNavController(this).popBackStack(R.id.loginFragment, false)
        if (fromReset) {
            val fragmentActivity = activity
            if (fragmentActivity != null) {
                viewModel = ViewModelProviders.of(fragmentActivity).get(StateViewModel::class.java)
                viewModel?.loadingState?.apply {
                    postValue(true)
                }
            }
        }
    }
}
