package app.server.choose;

import com.ixdevo.vpn.location.ui.ChooseNewActivity;

import app.server.result.ResultForwarder;

/**
 * Holds the activity as a ResultForwarder and adds no methods of its own.
 */
public final class ChooseActivityRef implements ResultForwarder {
    public final ChooseNewActivity activity;

    public ChooseActivityRef(ChooseNewActivity chooseNewActivity) {
        this.activity = chooseNewActivity;
    }
}
