/*
 * One click handler shared by every clickable view on the settings screen. It compares the clicked
 * view by identity with the fragment's fields and runs the matching action. Area rows open the map
 * or language dialog, open the country list in mode 1, or ask for confirmation before deleting the
 * profile. Map options store a map type from 1 to 4, close the dialog and refresh the label.
 * Language options store a code, apply the locale and restart the activity.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.App;
import est.taxi.android.utils.AppUtils;
import est.taxi.android.utils.DialogUtil;

import star.taxi.android.R;

class SettingsClickListener implements View.OnClickListener {
    final SettingsFragment owner;

    SettingsClickListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public void onClick(View view) {
        // Identity checks require the fragment to have assigned these fields in createView before
        // any click. A view not listed here is ignored.
        if (view == this.owner.changeMapArea) {
            this.owner.showMapDialog();
        } else if (view == this.owner.changeLanguageArea) {
            this.owner.showLanguageDialog();
        } else if (view == this.owner.changeServiceArea) {
            // In mode 1 the countries screen also geocodes the last location and keeps its nav
            // buttons.
            this.owner.getAct().showCountries(1);
        } else if (view == this.owner.removeProfileArea) {
            // Deletion starts only from the confirm button, through ConfirmDeleteListener; the
            // boolean is passed to DialogUtil unchanged.
            DialogUtil.showConfirmDialog(this.owner.getAct(),
                    this.owner.getString(R.string.setting_confirm_delete),
                    true,
                    new ConfirmDeleteListener(this));
        } else if (view == this.owner.osmOption) {
            // The type is stored first so that refreshMapType, which reads it back from
            // mapSettings, shows the new name; mapTypeName shows 1 with the OSM label.
            this.owner.mapSettings.setMapType(1);
            this.owner.hideMapDialog();
            this.owner.refreshMapType();
        } else if (view == this.owner.yandexOption) {
            // Same order for 2, which mapTypeName shows with the Yandex label.
            this.owner.mapSettings.setMapType(2);
            this.owner.hideMapDialog();
            this.owner.refreshMapType();
        } else if (view == this.owner.googleOption) {
            // Same order for 3, shown with the Google label.
            this.owner.mapSettings.setMapType(3);
            this.owner.hideMapDialog();
            this.owner.refreshMapType();
        } else if (view == this.owner.googleSateliteOption) {
            // Same order for 4, shown with the Google satellite label.
            this.owner.mapSettings.setMapType(4);
            this.owner.hideMapDialog();
            this.owner.refreshMapType();
        } else if (view == this.owner.mapDialogBackground) {
            // Tapping outside the options closes the map dialog without changing the type.
            this.owner.hideMapDialog();
        } else if (view == this.owner.defaultLanguageOption) {
            // Each language option stores its code from string resources, calls applyLocale, then
            // restarts the activity so the screen is rebuilt under the new locale.
            App.instance.preferences.setInterfaceLanguage(this.owner.getString(R.string.language_code_default));
            App.instance.applyLocale();
            AppUtils.restartActivity(this.owner.getAct());
        } else if (view == this.owner.russianOption) {
            App.instance.preferences.setInterfaceLanguage(this.owner.getString(R.string.language_code_russian));
            App.instance.applyLocale();
            AppUtils.restartActivity(this.owner.getAct());
        } else if (view == this.owner.englishOption) {
            App.instance.preferences.setInterfaceLanguage(this.owner.getString(R.string.language_code_english));
            App.instance.applyLocale();
            AppUtils.restartActivity(this.owner.getAct());
        } else if (view == this.owner.portugalOption) {
            App.instance.preferences.setInterfaceLanguage(this.owner.getString(R.string.language_code_portugal));
            App.instance.applyLocale();
            AppUtils.restartActivity(this.owner.getAct());
        } else if (view == this.owner.estonianOption) {
            App.instance.preferences.setInterfaceLanguage(this.owner.getString(R.string.language_code_estonian));
            App.instance.applyLocale();
            AppUtils.restartActivity(this.owner.getAct());
        } else if (view == this.owner.mongolianOption) {
            App.instance.preferences.setInterfaceLanguage(this.owner.getString(R.string.language_code_mongolian));
            App.instance.applyLocale();
            AppUtils.restartActivity(this.owner.getAct());
        } else if (view == this.owner.uzbekOption) {
            App.instance.preferences.setInterfaceLanguage(this.owner.getString(R.string.language_code_uzbek));
            App.instance.applyLocale();
            AppUtils.restartActivity(this.owner.getAct());
        } else if (view == this.owner.czechOption) {
            // Czech uses the literal code cs, the same literal that getLanguageName and
            // selectLanguageCheckmark compare against, so the three must change together.
            App.instance.preferences.setInterfaceLanguage("cs");
            App.instance.applyLocale();
            AppUtils.restartActivity(this.owner.getAct());
        } else if (view == this.owner.languageDialogBackground) {
            // Closes the language dialog without changing the language.
            this.owner.hideLanguageDialog();
        }
    }
}
