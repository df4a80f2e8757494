package est.taxi.android.ui.screens;

import android.view.View;

/**
 * Opens certificate activation (Act.showActivateCertificate), the bonuses fragment as its next.
 */
class SelectClickListener implements View.OnClickListener
{
    final BonusesFragment fragment;

    SelectClickListener(BonusesFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        fragment.getAct().showActivateCertificate(fragment);
    }
    
}
