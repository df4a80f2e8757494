/*
 * Each row of TaxiServiceFragment gets its own instance holding that row's phone string. A click
 * passes the string, with the fragment's current activity, to AppUtils.dialPhone.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.utils.AppUtils;

/**
 * Dials the number that was bound when the row was built.
 */
class DialPhoneClickListener implements View.OnClickListener
{
    final TaxiServiceFragment fragment;
    final String phone;

    DialPhoneClickListener(TaxiServiceFragment fragment, String phone)
    {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onClick(View v)
    {
        AppUtils.dialPhone(fragment.getAct(), phone);
    }
}
