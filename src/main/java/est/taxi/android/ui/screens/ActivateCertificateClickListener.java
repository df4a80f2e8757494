/*
 * Holds only the fragment. Every click makes the same call whatever view was clicked, so one
 * instance can serve several buttons.
 */
package est.taxi.android.ui.screens;

import android.view.View;

/**
 * Opens certificate activation (Act.showActivateCertificate), the bonuses fragment as its next.
 */
class ActivateCertificateClickListener implements View.OnClickListener
{
    final BonusesFragment fragment;

    ActivateCertificateClickListener(BonusesFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        fragment.getAct().showActivateCertificate(fragment);
    }
    
}
