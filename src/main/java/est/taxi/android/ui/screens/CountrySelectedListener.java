package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import est.taxi.android.App;
import est.taxi.android.json.ValueHolder;

class CountrySelectedListener implements AdapterView.OnItemSelectedListener {

    final RegistrationByCodeFragment fragment;

    CountrySelectedListener(RegistrationByCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
        // The holder's second value is the phone code. commit() writes it synchronously, so the
        // click listeners read it at once. The spinner's initial selection also triggers this.
        String code = ((ValueHolder) fragment.countryAdapter.getItem(position)).getSecondValue();
        App.instance.getSharedPreferences("garb", 0).edit().putString("prefix", code).commit();
        fragment.phonePrefixView.setText(code);

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
