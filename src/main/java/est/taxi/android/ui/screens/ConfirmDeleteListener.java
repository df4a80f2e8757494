/*
 * Positive action of the delete-profile confirmation dialog. It reaches the settings fragment
 * through the click listener's owner, shows progress and starts the network request that deletes
 * the profile. The button index is ignored.
 */
package est.taxi.android.ui.screens;

import android.content.DialogInterface;

import est.taxi.android.network.NetworkIntents;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final SettingsClickListener owner;

    ConfirmDeleteListener(SettingsClickListener settingsClickListener) {
        owner = settingsClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int num) {
        this.owner.owner.showProgress();
        this.owner.owner.startNetworkService(NetworkIntents.createDeleteProfileIntent(owner.owner.getAct()));
    }
}
