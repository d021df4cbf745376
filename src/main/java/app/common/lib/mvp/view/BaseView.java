/*
 * Every default does nothing, and checkNetwork returns false unless a view overrides it.
 * Presenters can therefore call any of these on any view without a type check.
 */
package app.common.lib.mvp.view;

import com.ixdevo.vpn.connect.api.entity.UpgradeInfo;
import com.proxy.core.bg.BaseService;

/**
 * The view a presenter drives. The connect screen's calls are declared here with empty defaults,
 * so other views need not implement them.
 */
public interface BaseView {
    default void resetProfile() {
    }

    default boolean checkNetwork() {
        return false;
    }

    default void showResult(boolean isConnect) {
    }

    default void showUpgrade(UpgradeInfo upgradeInfo) {
    }

    default void updateUiState(BaseService.State state, boolean showTip, boolean isInitialize) {
    }
}
