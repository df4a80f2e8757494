/*
 * Settings screen with rows for map type, language, service and profile removal, plus two overlay
 * dialogs for picking a map type or a language. createView finds every view, sends all clicks to
 * one SettingsClickListener and fills the labels from preferences; the listener then calls back
 * into the show, hide and refresh methods. A type 22 broadcast ends profile deletion by clearing
 * stored data and restarting the app, or shows the error message. showNextFragment closes an open
 * dialog and reports the call handled before falling back to the base class.
 */
package est.taxi.android.ui.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.utils.AppHelper;
import est.taxi.android.utils.AppPreferences;
import est.taxi.android.utils.AppUtils;
import est.taxi.android.utils.DialogUtil;

import star.taxi.android.R;

public class SettingsFragment extends BaseFragment {
    /**
     * The package-private view fields are read by SettingsClickListener to identify the clicked
     * view.
     */
    LinearLayout mapDialogBackground;
    TextView osmOption;
    TextView yandexOption;
    TextView googleOption;
    TextView googleSateliteOption;

    LinearLayout changeMapArea;
    FrameLayout mapDialog;
    private TextView mapTypeText;
    LinearLayout changeLanguageArea;
    LinearLayout changeServiceArea;
    FrameLayout languageDialog;
    View defaultLanguageOption;
    /**
     * The checkmark images are private because only selectLanguageCheckmark touches them.
     */
    private ImageView defaultCheck;
    View russianOption;
    private ImageView russianCheck;
    View englishOption;
    private ImageView englishCheck;
    View portugalOption;
    private ImageView portugalCheck;
    View estonianOption;
    private ImageView estonianCheck;

    View mongolianOption;
    private ImageView mongolianCheck;

    View uzbekOption;
    private ImageView uzbekCheck;

    View czechOption;
    private ImageView czechCheck;

    View languageDialogBackground;

    /**
     * Points at App.instance.preferences once createView has run; the map type is read from it and
     * written to it through this field.
     */
    AppPreferences mapSettings;
    private TextView serviceText;
    private TextView languageText;
    LinearLayout removeProfileArea;
    /**
     * A single listener instance, created with the fragment before any view exists, handles every
     * click on this screen.
     */
    private View.OnClickListener clickListener = new SettingsClickListener(this);

    @Override
    public void handleEvent(final BroadcastEvent event) {
        // On success, the stored preferences and cached app settings are wiped and the app is
        // restarted. On failure, a dialog shows the message if there is one.
        if (event.type == 22) {
            hideProgress();

            if (AppHelper.hasFlag(event)) {
                // Order: preferences are cleared, then app settings are reset, then the app
                // restarts.
                App.instance.preferences.clearAllData();
                App.instance.appSettings.resetAll();
                AppUtils.restartApplication(getAct());
            } else {
                if (event.message != null) {
                    DialogUtil.showMessage(getAct(), event.message);
                }
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every lookup below searches the root returned here.
        final View v = inflateWithButtons(inflater, container, R.layout.fr_settings_main);

        changeMapArea = (LinearLayout) v.findViewById(R.id.fr_settings_change_map_area);
        changeMapArea.setOnClickListener(clickListener);
        mapTypeText = (TextView) v.findViewById(R.id.fr_settings_map_type);

        changeServiceArea = (LinearLayout) v.findViewById(R.id.fr_settings_change_service_area);
        changeServiceArea.setOnClickListener(clickListener);
        serviceText = (TextView) v.findViewById(R.id.fr_settings_sevice);

        removeProfileArea = (LinearLayout) v.findViewById(R.id.fr_setttings_remove_profile_area);
        removeProfileArea.setOnClickListener(clickListener);

        final boolean activated = App.instance.preferences.isDeviceProfileActivated();
        // The remove-profile row is shown only for an activated device profile; otherwise GONE
        // removes it from the layout.
        removeProfileArea.setVisibility(activated ? View.VISIBLE : View.GONE);

        changeLanguageArea = (LinearLayout) v.findViewById(R.id.fr_settings_change_language);
        changeLanguageArea.setOnClickListener(clickListener);
        languageText = (TextView) v.findViewById(R.id.fr_settings_selected_language);

        // Must be assigned before any map option click, because SettingsClickListener writes the
        // type through this field and refreshMapType reads it.
        mapSettings = App.instance.preferences;
        // An unknown map type shows an empty label; see mapTypeName.
        mapTypeText.setText(mapTypeName(mapSettings.getMapType()));
        serviceText.setText(App.instance.preferences.getDeviceProfile().getTaxiName());
        // Shows the display name for the stored code, or an empty label if the code matches none.
        languageText.setText(getLanguageName(getAct(), App.instance.preferences.getInterfaceLanguage()));

        // The dialog containers are only looked up; their starting visibility is whatever the
        // layout gives them.
        mapDialog = (FrameLayout) v.findViewById(R.id.flSelMapDialog);
        osmOption = (TextView) v.findViewById(R.id.fr_select_map_osm);
        osmOption.setOnClickListener(clickListener);
        yandexOption = (TextView) v.findViewById(R.id.fr_select_map_yandex);
        yandexOption.setOnClickListener(clickListener);
        googleOption = (TextView) v.findViewById(R.id.fr_select_map_google);
        googleOption.setOnClickListener(clickListener);
        googleSateliteOption = (TextView) v.findViewById(R.id.fr_select_map_google_satelite);
        googleSateliteOption.setOnClickListener(clickListener);
        mapDialogBackground = (LinearLayout) v.findViewById(R.id.fr_select_map_dialog_background);
        mapDialogBackground.setOnClickListener(clickListener);

        languageDialog = (FrameLayout) v.findViewById(R.id.flSelLangDialog);
        defaultLanguageOption = v.findViewById(R.id.fr_select_language_default);
        defaultLanguageOption.setOnClickListener(clickListener);
        defaultCheck = (ImageView) v.findViewById(R.id.fr_select_language_default_checkmark);
        russianOption = v.findViewById(R.id.fr_select_language_russian);
        russianOption.setOnClickListener(clickListener);
        russianCheck = (ImageView) v.findViewById(R.id.fr_select_language_russian_checkmark);
        englishOption = v.findViewById(R.id.fr_select_language_english);
        englishOption.setOnClickListener(clickListener);
        englishCheck = (ImageView) v.findViewById(R.id.fr_select_language_english_checkmark);
        portugalOption = v.findViewById(R.id.fr_select_language_portugal);
        portugalOption.setOnClickListener(clickListener);
        portugalCheck = (ImageView) v.findViewById(R.id.fr_select_language_portugal_checkmark);
        estonianOption = v.findViewById(R.id.fr_select_language_estonian);
        estonianOption.setOnClickListener(clickListener);
        estonianCheck = (ImageView) v.findViewById(R.id.fr_select_language_estonian_checkmark);

        mongolianOption = v.findViewById(R.id.fr_select_language_mongolian);
        mongolianOption.setOnClickListener(clickListener);
        mongolianCheck = (ImageView) v.findViewById(R.id.fr_select_language_mongolian_checkmark);

        uzbekOption = v.findViewById(R.id.fr_select_language_uzbek);
        uzbekOption.setOnClickListener(clickListener);
        uzbekCheck = (ImageView) v.findViewById(R.id.fr_select_language_uzbek_checkmark);

        czechOption = v.findViewById(R.id.fr_select_language_czech);
        czechOption.setOnClickListener(clickListener);
        czechCheck = (ImageView) v.findViewById(R.id.fr_select_language_czech_checkmark);

        languageDialogBackground = v.findViewById(R.id.fr_select_language_dialog_background);
        languageDialogBackground.setOnClickListener(clickListener);

        // Runs after all checkmark views are found, since it makes one of them visible.
        selectLanguageCheckmark();

        return v;
    }

    /**
     * Compares the trimmed code, ignoring case, with each language-code resource in turn and
     * returns the display name of the first match. Czech is compared with the literal cs, and the
     * default code is checked last. No match returns an empty string, and a null code throws at
     * trim. Example: " CS " trims to "CS", which equals cs ignoring case, so language_czech is
     * returned.
     */
    public static String getLanguageName(final Context context, final String languageCode) {
        if (languageCode.trim().equalsIgnoreCase(context.getString(R.string.language_code_russian))) {
            return context.getString(R.string.language_russian);
        } else if (languageCode.trim().equalsIgnoreCase(context.getString(R.string.language_code_english))) {
            return context.getString(R.string.language_english);
        } else if (languageCode.trim().equalsIgnoreCase(context.getString(R.string.language_code_portugal))) {
            return context.getString(R.string.language_portugal);
        } else if (languageCode.trim().equalsIgnoreCase(context.getString(R.string.language_code_estonian))) {
            return context.getString(R.string.language_estonian);
        } else if (languageCode.trim().equalsIgnoreCase(context.getString(R.string.language_code_mongolian))) {
            return context.getString(R.string.language_mongolian);
        } else if (languageCode.trim().equalsIgnoreCase(context.getString(R.string.language_code_uzbek))) {
            return context.getString(R.string.language_uzbek);
        } else if (languageCode.trim().equalsIgnoreCase("cs")) {
            return context.getString(R.string.language_czech);
        } else if (languageCode.trim().equalsIgnoreCase(context.getString(R.string.language_code_default))) {
            return context.getString(R.string.settings_default_language);
        }
        return "";
    }

    /**
     * Reads the stored type back instead of taking a parameter, so it must run after the new type
     * is saved.
     */
    public void refreshMapType() {
        mapTypeText.setText(mapTypeName(mapSettings.getMapType()));
    }

    /**
     * Maps 1 to 4 to label strings; any other value keeps the empty default. Example: 3 returns
     * the settings_map_google string.
     */
    private String mapTypeName(int mapType) {
        String mapTypeName = "";

        switch (mapType) {
            case 1:
                mapTypeName = getString(R.string.settings_map_osm);
                break;
            case 2:
                mapTypeName = getString(R.string.settings_map_yandex);
                break;
            case 3:
                mapTypeName = getString(R.string.settings_map_google);
                break;
            case 4:
                // As the last case, it falls out of the switch without a break.
                mapTypeName = getString(R.string.settings_map_google_satellite);
        }

        return mapTypeName;
    }

    @Override
    int getFlags() {
        // Returns secondaryFlags, whereas the country screen returns flags.
        return secondaryFlags;
    }

    @Override
    public boolean showNextFragment() {
        // The map dialog is checked first. Returning true reports the call as handled, so the base
        // class does not run.
        if (mapDialog.getVisibility() == View.VISIBLE) {
            hideMapDialog();
            return true;
        } else if (languageDialog.getVisibility() == View.VISIBLE) {
            hideLanguageDialog();
            return true;
        }

        return super.showNextFragment();
    }

    void showMapDialog() {
        mapDialog.setVisibility(View.VISIBLE);
    }

    void hideMapDialog() {
        mapDialog.setVisibility(View.GONE);
    }

    void showLanguageDialog() {
        languageDialog.setVisibility(View.VISIBLE);
    }

    void hideLanguageDialog() {
        languageDialog.setVisibility(View.GONE);
    }

    /**
     * Uses the same matching order as getLanguageName. Only the matching checkmark is made visible
     * and the others are left unchanged, so with no match nothing changes. Must run after
     * createView has found the checkmark views.
     */
    private void selectLanguageCheckmark() {
        final String languageCode = App.instance.preferences.getInterfaceLanguage();
        if (languageCode.trim().equalsIgnoreCase(getString(R.string.language_code_russian))) {
            russianCheck.setVisibility(View.VISIBLE);
        } else if (languageCode.trim().equalsIgnoreCase(getString(R.string.language_code_english))) {
            englishCheck.setVisibility(View.VISIBLE);
        } else if (languageCode.trim().equalsIgnoreCase(getString(R.string.language_code_portugal))) {
            portugalCheck.setVisibility(View.VISIBLE);
        } else if (languageCode.trim().equalsIgnoreCase(getString(R.string.language_code_estonian))) {
            estonianCheck.setVisibility(View.VISIBLE);
        } else if (languageCode.trim().equalsIgnoreCase(getString(R.string.language_code_mongolian))) {
            mongolianCheck.setVisibility(View.VISIBLE);
        } else if (languageCode.trim().equalsIgnoreCase(getString(R.string.language_code_uzbek))) {
            uzbekCheck.setVisibility(View.VISIBLE);
        } else if (languageCode.trim().equalsIgnoreCase("cs")) {
            czechCheck.setVisibility(View.VISIBLE);
        } else if (languageCode.trim().equalsIgnoreCase(getString(R.string.language_code_default))) {
            defaultCheck.setVisibility(View.VISIBLE);
        }
    }
}
