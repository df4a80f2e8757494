package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import est.taxi.android.App;

class CountrySelectedListener implements AdapterView.OnItemSelectedListener {

    final RegistrationByCodeFragment fragment;

    CountrySelectedListener(RegistrationByCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
        // The item's phone code is stored. commit() writes it synchronously, so the
        // click listeners read it at once. The spinner's initial selection also triggers this.
        String code = fragment.countryAdapter.getItem(position).getPhoneCode();
        App.instance.getSharedPreferences("garb", 0).edit().putString("prefix", code).commit();
        fragment.phonePrefixView.setText(code);

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
