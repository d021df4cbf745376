package app.profile

import app.common.lib.mvp.view.BaseView
import com.proxy.core.bg.BaseService

/** Shows the given service state on the view, without a tip. */
fun BaseView.changeServiceState(state: BaseService.State) = updateUiState(state, false, false)
