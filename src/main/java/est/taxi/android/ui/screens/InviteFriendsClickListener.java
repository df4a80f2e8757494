/*
 * Handles the two invite-friends buttons on the bonuses screen by switching the activity to menu
 * item 9; clicks from any other view are ignored.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import star.taxi.android.R;

class InviteFriendsClickListener implements View.OnClickListener {

    final BonusesFragment fragment;

    InviteFriendsClickListener(BonusesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fr_bonus_lvl_one_invite_frineds || view.getId()
                == R.id.fr_bonus_lvl_two_invite_frineds) {

            fragment.getAct().selectMenuItem(9);

        }
    }

}
