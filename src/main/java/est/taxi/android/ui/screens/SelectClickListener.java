package est.taxi.android.ui.screens;

import android.view.View;

/**
 * Opens order creation, passing the bonuses fragment along.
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
        fragment.getAct().showOrderCreate(fragment);
    }
    
}
