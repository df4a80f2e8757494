/*
 * Builds and drives the order-parameters screen: preorder time, discount (used bonuses),
 * contractor and notification phone, plus either a car-class choice or, when the session
 * parameters report isTariff20, a tariff summary with add-services. createView finds every view,
 * wires the clickable ones to one shared OrderParamsClickListener, and fills each row from the
 * PsgrTakeOrder order and the app settings. The listener classes call back into the
 * package-visible methods here to change the order and redraw the affected rows. Two overlays, for
 * discounts and contractors, are rebuilt each time they are shown and are hidden through their
 * background views.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.json.AddService;
import est.taxi.android.json.AddServicePreferences;
import est.taxi.android.json.PsgrContractor;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.json.PsgrRefCarClass;
import est.taxi.android.json.PsgrServiceLevel;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.json.ServiceLevelPreferences;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.utils.PriceFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import star.taxi.android.R;

public class OrderParamsFragment extends BaseFragment {

    /**
     * Package-visible, like the other non-private view fields, so the listener classes can compare
     * clicked views against them or toggle them.
     */
    LinearLayout preorderArea;
    private ImageView preorderIcon;
    private TextView preorderText;

    LinearLayout discountArea;
    private ImageView discountIcon;
    private TextView discountText;

    LinearLayout contractorArea;
    private ImageView contractorIcon;
    private TextView contractorName;
    private TextView contractorType;

    LinearLayout phoneArea;
    private ImageView phoneIcon;
    private TextView phoneText;

    /**
     * Reference car class from settings. Its mask is what the order stores for the standard
     * choice, and an empty class means only econom is offered.
     */
    PsgrRefCarClass carClass;
    LinearLayout classEconomArea;
    private TextView classEconomIcon;

    LinearLayout classStandardArea;
    private TextView classStandardIcon;
    private LinearLayout classSelector;
    private FrameLayout tarifTwentyFrame;
    private FrameLayout discountDialog;
    private FrameLayout contractorsDialog;
    private PsgrLocale locale;
    private LinearLayout tarifDescrArea;
    private LinearLayout tarifButtonArea;
    RelativeLayout servLevelSelector;
    LinearLayout servLevelArea;
    private TextView tarifNameText;
    /**
     * Captured once in createView for updateContractor; showContractorDialog reads a fresh list
     * from settings instead.
     */
    private ArrayList<PsgrContractor> contractors;
    TextView noDiscountText;
    LinearLayout discountDialogBackground;

    private LinearLayout contractorsArea;
    TextView contractorCashText;
    LinearLayout contractorsDialogBackground;
    private LinearLayout discountsArea;
    /**
     * A single listener instance serves every clickable view and dispatches on view identity.
     */
    private final View.OnClickListener clickListener = new OrderParamsClickListener(this);

    @Override
    public void handleEvent(BroadcastEvent event) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.inflateWithButtons(inflater, container, R.layout.fr_order_params);

        preorderArea = (LinearLayout) view.findViewById(R.id.fr_order_params_preorder_area);
        preorderArea.setOnClickListener(clickListener);
        preorderIcon = (ImageView) view.findViewById(R.id.fr_order_params_preorder_icon);
        preorderText = (TextView) view.findViewById(R.id.fr_order_params_preorder_text);

        discountArea = (LinearLayout) view.findViewById(R.id.fr_order_params_discount_area);
        discountArea.setOnClickListener(clickListener);
        discountIcon = (ImageView) view.findViewById(R.id.fr_order_params_discount_icon);
        discountText = (TextView) view.findViewById(R.id._fr_order_params_discount_text);

        contractorArea = (LinearLayout) view.findViewById(R.id.fr_order_params_contractor_area);
        contractorArea.setOnClickListener(clickListener);
        contractorIcon = (ImageView) view.findViewById(R.id.fr_order_params_contractor_icon);
        contractorName = (TextView) view.findViewById(R.id.fr_order_params_contractor_name);
        contractorType = (TextView) view.findViewById(R.id.fr_order_params_contractor_type);

        phoneArea = (LinearLayout) view.findViewById(R.id.fr_order_params_notification_phone_area);
        phoneArea.setOnClickListener(clickListener);
        phoneIcon = (ImageView) view.findViewById(R.id.fr_order_params_notification_phone_icon);
        phoneText = (TextView) view.findViewById(R.id.fr_order_params_notification_phone_text);

        classEconomArea = (LinearLayout) view.findViewById(R.id.fr_order_params_class_econom_area);
        classEconomArea.setOnClickListener(clickListener);
        classEconomIcon = (TextView) view.findViewById(R.id.fr_order_params_class_econom_icon);

        classStandardArea = (LinearLayout) view.findViewById(R.id.fr_order_params_class_standard_area);
        classStandardArea.setOnClickListener(clickListener);
        classStandardIcon = (TextView) view.findViewById(R.id.fr_order_params_class_standard_icon);

        classSelector = (LinearLayout) view.findViewById(R.id.llClassSelector);
        tarifTwentyFrame = (FrameLayout) view.findViewById(R.id.flTarif20);
        tarifDescrArea = (LinearLayout) view.findViewById(R.id.llTarifDescr);
        tarifButtonArea = (LinearLayout) view.findViewById(R.id.llTarifButton);
        servLevelSelector = (RelativeLayout) view.findViewById(R.id.flServLevelSelector);
        servLevelArea = (LinearLayout) view.findViewById(R.id.llServLevelSelector);
        tarifNameText = (TextView) view.findViewById(R.id.tvTarifName);

        // This must run after the tariff and selector views above are found, because it toggles
        // their visibility and fills them.
        buildServiceLevels(inflater);

        // The order of these steps matters. contractors must be set before updateContractor,
        // locale before updateDiscount (which formats with its country code), and carClass before
        // updateClassSelection.
        contractors = App.instance.appSettings.getContractors();
        updateContractor();
        locale = App.instance.appSettings.getLocale();
        carClass = App.instance.appSettings.getCarClass();
        updateDiscount();
        updatePhone();
        updateClassSelection();
        updatePreorder();

        // In the discount overlay, noDiscountText resets bonuses and the background hides the
        // overlay. discountsArea keeps its first child, and showDiscountDialog appends price rows
        // after it.
        discountDialog = (FrameLayout) view.findViewById(R.id.flDialogDiscount);
        noDiscountText = (TextView) view.findViewById(R.id.fr_select_dicount_no_discount);
        noDiscountText.setOnClickListener(clickListener);
        discountDialogBackground = (LinearLayout) view.findViewById(R.id.fr_select_discount_dialog_background);
        discountDialogBackground.setOnClickListener(clickListener);
        discountsArea = (LinearLayout) view.findViewById(R.id.fr_dialog_select_discount_dicounts_area);

        // The contractor overlay mirrors the discount one: the cash option clears the contractor,
        // and contractorsArea keeps its first child before the rows added by showContractorDialog.
        contractorsDialog = (FrameLayout) view.findViewById(R.id.flContractorsDialog);
        contractorCashText = (TextView) view.findViewById(R.id.fr_select_contractor_cash);
        contractorCashText.setOnClickListener(clickListener);
        contractorsDialogBackground = (LinearLayout) view.findViewById(R.id.fr_select_contractor_dialog_background);
        contractorsDialogBackground.setOnClickListener(clickListener);
        contractorsArea = (LinearLayout) view.findViewById(R.id.fr_dialog_select_contractors_contractors_area);

        return view;
    }

    /**
     * Highlights the chosen car class. An empty reference class (econom only) hides the standard
     * option and forces the order's class back to -1. Otherwise standard is highlighted only when
     * the order's class equals the reference class's mask. Any other value, -1 included,
     * highlights econom.
     */
    final void updateClassSelection() {
        if (carClass.isEmpty()) {
            classStandardArea.setVisibility(View.GONE);
            classEconomIcon.setSelected(true);

            // Writing -1 keeps the order consistent with the hidden standard option even if a
            // standard mask was stored earlier.
            getOrderService().setCarClassMask(-1L);
        }
        else if (getOrderService().getCarClassMask() == carClass.getMask()) {
            classStandardIcon.setSelected(true);
            classEconomIcon.setSelected(false);
        }
        else {
            classEconomIcon.setSelected(true);
            classStandardIcon.setSelected(false);
        }
    }

    /**
     * Shows the order's comment as the phone text when it is set.
     */
    private void updatePhone() {
        PsgrTakeOrder order = getOrderService();
        // A whitespace-only comment such as "   " trims to length 0 and counts as unset, so the
        // placeholder text and an unselected icon are shown.
        if (order.getComment() != null && order.getComment().trim().length() > 0) {
            phoneIcon.setSelected(true);
            phoneText.setText(order.getComment());
        } else {
            phoneIcon.setSelected(false);
            phoneText.setText(getString(R.string.order_params_msgs_phone));
        }
    }

    /**
     * The contractor row is shown only when the contractor list is non-empty and tariff-20 mode is
     * off. A positive contractor id shows the matching contractor's name, with type 1 labelled
     * cash and any other type cashless. If no listed contractor has that id, the name and type
     * texts keep their previous values. An id of 0 or below shows the cash label and hides the
     * type.
     */
    private void updateContractor() {
        PsgrTakeOrder order = App.instance.appSettings.getTakeOrder();

        if (contractors != null && contractors.size() > 0 && !App.instance.appSettings.getSessionParam().isTariff20()) {
            contractorArea.setVisibility(View.VISIBLE);
            if (order.getContractorId() > 0) {
                contractorType.setVisibility(View.VISIBLE);
                contractorIcon.setSelected(true);
                for (PsgrContractor contractor : contractors) {
                    if (contractor.getId() == order.getContractorId()) {
                        contractorName.setText(contractor.getName());
                        if (contractor.getType() == 1) {
                            contractorType.setText(getString(R.string.order_params_contractor_type_cash));
                        } else
                            contractorType.setText(getString(R.string.order_params_contractor_type_cashless));

                        break;
                    }
                }
            } else {
                contractorName.setText(getString(R.string.order_params_contractor_cash));
                contractorType.setText("");
                contractorType.setVisibility(View.GONE);
                contractorIcon.setSelected(false);
            }
        } else {
            // The hidden row also has its texts and selection reset, so no earlier contractor data
            // remains on it.
            contractorArea.setVisibility(View.GONE);
            contractorIcon.setSelected(false);
            contractorName.setText("");
            contractorType.setText("");
        }
    }

    /**
     * Any nonzero bonus amount, negative included, is formatted with the trimmed country code;
     * exactly 0 shows the default label.
     */
    private void updateDiscount() {
        PsgrTakeOrder order = App.instance.appSettings.getTakeOrder();

        if (order.getUsedBonuses() != 0) {
            discountIcon.setSelected(true);
            String discStr = PriceFormatter.formatDiscount(locale.getCountryCode().trim(),
                    order.getUsedBonuses());
            discountText.setText(discStr);
        } else {
            discountIcon.setSelected(false);
            discountText.setText(getString(R.string.order_params_discount));
        }
    }

    /**
     * An empty display time means there is no preorder. equals is called on getDisplayTime's
     * result, so that result is expected to be non-null.
     */
    private void updatePreorder() {
        PsgrTakeOrder order = getOrderService();
        if (!order.getDisplayTime().equals("")) {
            preorderIcon.setSelected(true);
            preorderText.setText(order.getDisplayTime());
        } else {
            preorderIcon.setSelected(false);
            preorderText.setText(getString(R.string.order_params_preoprder));
        }
    }

    /**
     * An open discount overlay or service-level picker is closed first, and that consumes the
     * action by returning true. The base class handles the action only when neither of them is
     * visible.
     */
    @Override
    public boolean showNextFragment() {
        if (discountDialog.getVisibility() == View.VISIBLE) {
            hideDiscountDialog();
        } else if (servLevelSelector.getVisibility() == View.VISIBLE) {
            servLevelSelector.setVisibility(View.GONE);
        } else {
            return super.showNextFragment();
        }

        return true;
    }

    /**
     * Redraws the contractor row after the order's contractor id has been changed. When the id is
     * still positive, used bonuses are reset to 0.0 and the discount row is redrawn, which matches
     * the listener's rule that discounts are unavailable with a contractor. When called after the
     * cash option set the id to 0, it only redraws the contractor row.
     */
    final void clearContractor() {
        updateContractor();
        if (getOrderService().getContractorId() > 0) {
            getOrderService().setUsedBonuses(0.0);
            updateDiscount();
        }
    }

    /**
     * A package-visible wrapper that lets the listener classes redraw the discount row without
     * reaching the private updateDiscount.
     */
    final void refreshDiscount() {
        updateDiscount();
    }

    /**
     * Builds either the car-class selector or, in service-level mode, the tariff summary and
     * add-service rows for the order's current level. cityId and taxiId, together with the level
     * id, key the saved add-service preferences.
     */
    void buildServiceLevels(LayoutInflater inflater) {
        long cityId = App.instance.preferences.getAccount().getCityId();
        long taxiId = App.instance.preferences.getAccount().getTaxiId();

        // The picker overlay always starts closed whenever this summary is built.
        servLevelSelector.setVisibility(View.GONE);

        if (!App.instance.appSettings.getSessionParam().isTariff20()) {
            tarifTwentyFrame.setVisibility(View.GONE);
            classSelector.setVisibility(View.VISIBLE);
        } else {
            tarifTwentyFrame.setVisibility(View.VISIBLE);
            classSelector.setVisibility(View.GONE);

            PsgrTakeOrder order = getOrderService();

            // The resolved id is the key into the settings' level map below.
            long sl = order.resolveServiceLevelId();

            HashMap<Long, PsgrServiceLevel> levels = App.instance.appSettings.getServiceLevels();

            PsgrServiceLevel level = levels.get(sl);

            // If the resolved id has no level, the first key in the HashMap's iteration order is
            // used and stored in the order. That order is unspecified, so which level is chosen
            // depends on the keys. An empty map would make next() throw NoSuchElementException.
            if (level == null) {
                long fs = levels.keySet().iterator().next();
                level = levels.get(fs);
                order.setServiceLevel(level);
            }

            // Описание
            tarifDescrArea.removeAllViews();
            // Four price blocks are built, each followed by a separator except the last: prepay
            // (with the included distance and time), cost per distance unit, per time unit, and
            // per downtime unit.
            ViewGroup tarifDescrSeg = (ViewGroup) inflater.inflate(R.layout.block_tarif_selector_description, tarifDescrArea, false);
            ((TextView) tarifDescrSeg.findViewById(R.id.tvCost)).setText(PriceFormatter.formatAmount(App.instance.appSettings.getLocale().getCountryCode(), level.getPrepay()));
            ((TextView) tarifDescrSeg.findViewById(R.id.tvName)).setText(App.instance.getString(R.string.oap_prepay_big));
            ((TextView) tarifDescrSeg.findViewById(R.id.tvDescr)).setText(String.format(App.instance.getString(R.string.oap_prepay_include), level.getPrepaidDistance(), level.getPrepaidTime()));
            tarifDescrArea.addView(tarifDescrSeg);

            tarifDescrArea.addView(inflater.inflate(R.layout.block_segment_separator, tarifDescrArea, false));

            ViewGroup spToUs = (ViewGroup) inflater.inflate(R.layout.block_tarif_selector_description, tarifDescrArea, false);
            ((TextView) spToUs.findViewById(R.id.tvCost)).setText(PriceFormatter.formatAmount(App.instance.appSettings.getLocale().getCountryCode(), level.getCostPerDistanceUnit()));
            ((TextView) spToUs.findViewById(R.id.tvName)).setText(App.instance.getString(R.string.oap_km));
            tarifDescrArea.addView(spToUs);

            tarifDescrArea.addView(inflater.inflate(R.layout.block_segment_separator, tarifDescrArea, false));

            ViewGroup spInClient = (ViewGroup) inflater.inflate(R.layout.block_tarif_selector_description, tarifDescrArea, false);
            ((TextView) spInClient.findViewById(R.id.tvCost)).setText(PriceFormatter.formatAmount(App.instance.appSettings.getLocale().getCountryCode(), level.getCostPerTimeUnit()));
            ((TextView) spInClient.findViewById(R.id.tvName)).setText(App.instance.getString(R.string.oap_min));
            tarifDescrArea.addView(spInClient);

            tarifDescrArea.addView(inflater.inflate(R.layout.block_segment_separator, tarifDescrArea, false));

            ViewGroup spOverClient = (ViewGroup) inflater.inflate(R.layout.block_tarif_selector_description, tarifDescrArea, false);
            ((TextView) spOverClient.findViewById(R.id.tvCost)).setText(PriceFormatter.formatAmount(App.instance.appSettings.getLocale().getCountryCode(), level.getCostPerDowntimeUnit()));
            ((TextView) spOverClient.findViewById(R.id.tvName)).setText(App.instance.getString(R.string.oap_min_down));
            tarifDescrArea.addView(spOverClient);

            // Positive ids show the level's own name, while zero or negative ids show a cash or
            // cashless label.
            if (level.getServiceLevelId() > 0)
                tarifNameText.setText(level.getName());
            else
                tarifNameText.setText(level.isCashless() ? App.instance.getString(R.string.oap_cashless) : App.instance.getString(R.string.oap_cash));

            // The picker listener keeps the levels map and inflater so that it can build the level
            // list on each tap.
            tarifButtonArea.setOnClickListener(new ServiceLevelClickListener(this, levels, inflater));

            ArrayList<AddService> addServices = level.getAddServices();
            // Without add-services the summary ends after the price blocks, and no service headers
            // are added.
            if (addServices.size() == 0) return;

            // Считаем включённые и обязательные услуги
            int freeCount = 0;
            int requiredCount = 0;

            for (AddService addService : addServices) {
                if (addService.required == 1 && !addService.isMandatory())
                    freeCount++;

                if (addService.isMandatory())
                    requiredCount ++;
            }

            int optionalCount = addServices.size() - freeCount - requiredCount;

            // The included section lists the free services, and each one's count is written back
            // to the order.
            if (freeCount > 0) {
                TextView servicesHeader = (TextView) inflater.inflate(R.layout.block_add_service_header, tarifDescrArea, false);
                servicesHeader.setText(getString(R.string.order_include_addservice));
                tarifDescrArea.addView(servicesHeader);

                int free = 0;
                for (AddService addService : addServices) {
                    if (addService.required != 1 || addService.isMandatory()) continue;

                    final ViewGroup tsi = (ViewGroup) inflater.inflate(R.layout.block_add_service_description, tarifDescrArea, false);

                    ServiceViewHolder tsh = new ServiceViewHolder();
                    tsh.service = addService;
                    tsh.level = level;
                    tsh.nameText = (TextView) tsi.findViewById(R.id.tvName);
                    tsh.descrText = (TextView) tsi.findViewById(R.id.tvDescr);
                    tsh.costText = (TextView) tsi.findViewById(R.id.tvCost);
                    tsh.firstIcon = (ImageView) tsi.findViewById(R.id.ivAS1);
                    tsh.secondIcon = (ImageView) tsi.findViewById(R.id.ivAS2);
                    tsh.thirdIcon = (ImageView) tsi.findViewById(R.id.ivAS3);
                    // A stored count of 0 becomes 1, so an included service is counted at least
                    // once.
                    tsh.count = order.getServiceCount(addService.acronym);
                    if (tsh.count == 0)
                        tsh.count = 1;

                    order.setServiceCount(addService.acronym, tsh.count);

                    bindAddService(tsh);

                    tsi.setTag(tsh);
                    // Only available services get a ServiceStateClickListener; unavailable ones
                    // are shown but do not react to taps.
                    if (tsh.service.isAvailable())
                        tsi.setOnClickListener(new ServiceStateClickListener(this));
                    tarifDescrArea.addView(tsi);

                    free++;
                    // free counts the rows added so far, so a separator follows every row except
                    // the last. For example, with freeCount 3, separators are added after rows 1
                    // and 2.
                    if (free < freeCount)
                        tarifDescrArea.addView(inflater.inflate(R.layout.block_segment_separator, servLevelArea, false));
                }
            }

            if (optionalCount > 0) {
                TextView servicesHeader = (TextView) inflater.inflate(R.layout.block_add_service_header, tarifDescrArea, false);
                servicesHeader.setText(getString(R.string.order_select_addservice));
                tarifDescrArea.addView(servicesHeader);

                // These are the saved per-level choices keyed by city, taxi and level id. A null
                // result leaves every optional service at its default.
                ServiceLevelPreferences prefs = App.instance.preferences.getServicePreferences(cityId, taxiId, level.getServiceLevelId());

                int selectable = 0;
                for (AddService addService : addServices) {
                    if (addService.required == 1 || addService.isMandatory()) continue;
                    final ViewGroup tsi = (ViewGroup) inflater.inflate(R.layout.block_add_service_description, tarifDescrArea, false);

                    ServiceViewHolder tsh = new ServiceViewHolder();
                    tsh.service = addService;
                    tsh.level = level;
                    tsh.nameText = (TextView) tsi.findViewById(R.id.tvName);
                    tsh.descrText = (TextView) tsi.findViewById(R.id.tvDescr);
                    tsh.costText = (TextView) tsi.findViewById(R.id.tvCost);
                    tsh.firstIcon = (ImageView) tsi.findViewById(R.id.ivAS1);
                    tsh.secondIcon = (ImageView) tsi.findViewById(R.id.ivAS2);
                    tsh.thirdIcon = (ImageView) tsi.findViewById(R.id.ivAS3);

                    // Preferences are matched by acronym across the map's values rather than
                    // looked up by key, so if several entries share an acronym the last one
                    // iterated wins.
                    AddServicePreferences addServicePreferences = null;
                    if (prefs != null) {
                        Map<String, AddServicePreferences> prefsm = prefs.getAddServices();
                        if (prefsm != null) {
                            for (AddServicePreferences pp : prefsm.values())
                                if (pp.getAcronym().equals(addService.acronym))
                                    addServicePreferences = pp;
                        }
                    }

                    // The starting count is the saved state if there is one, otherwise 1 for
                    // default-on services, otherwise 0. It is written to the order so the order
                    // matches what the row shows.
                    tsh.count = 0;
                    if (addServicePreferences != null)
                        tsh.count = addServicePreferences.getState();
                    else if (tsh.service.isDefaultOn())
                        tsh.count = 1;

                    order.setServiceCount(addService.acronym, tsh.count);

                    bindAddService(tsh);

                    tsi.setTag(tsh);
                    // Receives cityId and taxiId, the same keys used above to read the preferences.
                    tsi.setOnClickListener(new ServiceToggleClickListener(this, cityId, taxiId));
                    tarifDescrArea.addView(tsi);

                    selectable++;
                    // The same separator rule as in the included section applies, counted against
                    // optionalCount.
                    if (selectable < optionalCount)
                        tarifDescrArea.addView(inflater.inflate(R.layout.block_segment_separator, servLevelArea, false));
                }
            }
        }
    }

    /**
     * Fills one add-service row from its holder: the upper-cased name, the total cost, the icons
     * and the per-unit surcharges, all scaled by the holder's count. The method reads only the
     * holder's fields, so a row is redrawn after its count changes by calling it again.
     */
    void bindAddService(ServiceViewHolder tsh) {
        tsh.nameText.setText(tsh.service.getLabel().toUpperCase());
        // Cost is multiplied only for counts above 1, so counts 0 and 1 both show the single-unit
        // cost. For example, cost 50 with count 3 shows 150, and with count 0 or 1 shows 50.
        double realCost = tsh.service.cost;
        if (tsh.count > 1)
            realCost *= tsh.count;
        tsh.costText.setText(PriceFormatter.formatSignedSpanned(App.instance.appSettings.getLocale().getCountryCode(), realCost, true));
        // Counts above 0 get one colour and a count of 0 gets the other. The first colour is also
        // used for the price spans below.
        tsh.costText.setTextColor(tsh.count > 0 ? -476620 : -7303024);

        // Available services show three icons as a count gauge, each taking variant 1 once the
        // count passes its threshold (0, 1, 2) and variant 0 otherwise. For example, count 2 gives
        // variants 1, 1, 0. Unavailable services show only the first icon.
        if (tsh.service.isAvailable()) {
            tsh.secondIcon.setVisibility(View.VISIBLE);
            tsh.thirdIcon.setVisibility(View.VISIBLE);
            tsh.secondIcon.setImageResource(tsh.service.getIcon(tsh.count > 1 ? 1 : 0));
            tsh.thirdIcon.setImageResource(tsh.service.getIcon(tsh.count > 2 ? 1 : 0));
        } else {
            tsh.secondIcon.setVisibility(View.GONE);
            tsh.thirdIcon.setVisibility(View.GONE);
        }

        tsh.firstIcon.setImageResource(tsh.service.getIcon(tsh.count > 0 ? 1 : 0));

        // The per-unit surcharges scale the same way as the cost: they are multiplied by the count
        // only when it is above 1.
        double ccpu = tsh.service.costPerDistUnit * (tsh.count > 1 ? tsh.count : 1);
        double ccpm = tsh.service.costPerMin * (tsh.count > 1 ? tsh.count : 1);
        double ccpd = tsh.service.costPerMinDowntime * (tsh.count > 1 ? tsh.count : 1);

        String cpu = null;
        if (ccpu > 0) {

            // fraction is 0 for a whole amount and 1 otherwise before it goes to formatCurrency.
            // For example, 10.0 gives 0 and 10.5 gives 1.
            int fraction = (long) ccpu == ccpu ? 0 : 1;

            cpu = PriceFormatter.formatCurrency(App.instance.appSettings.getLocale().getCountryCode(), ccpu, fraction).toUpperCase();
        }

        String cpm = null;
        if (ccpm > 0) {

            int fraction = (long) ccpm == ccpm ? 0 : 1;

            cpm = PriceFormatter.formatCurrency(App.instance.appSettings.getLocale().getCountryCode(), ccpm, fraction).toUpperCase();
        }

        String cpd = null;
        if (ccpd > 0) {

            int fraction = (long) ccpd == ccpd ? 0 : 1;

            cpd = PriceFormatter.formatCurrency(App.instance.appSettings.getLocale().getCountryCode(), ccpd, fraction).toUpperCase();
        }

        // These hold the start and end offsets of each "+price" part; -1 marks an absent part so
        // that its span is skipped.
        int cpus = -1;
        int cpue = -1;

        int cpms = -1;
        int cpme = -1;

        int cpds = -1;
        int cpde = -1;

        String str = "";

        // Границы "+цена" каждой части для подсветки
        if (cpu != null) {
            cpus = 0;
            // The end offset covers the "+" plus the price text. For example, a formatted price
            // "12.5" (length 4) gives the span 0 to 5, which covers "+12.5".
            cpue = cpus + cpu.length() + 1;
            str += "+" + cpu + "/" + getString(R.string.order_addservice_km) + " ";
        }

        if (cpm != null) {
            // Later parts start where the string currently ends, which is after the previous
            // part's trailing space.
            cpms = str.length();
            cpme = cpms + cpm.length() + 1;

            str += "+" + cpm + "/" + getString(R.string.order_addservice_min) + " ";
        }

        if (cpd != null) {
            cpds = str.length();
            cpde = cpds + cpd.length() + 1;

            str += "+" + cpd + "/" + getString(R.string.order_addservice_waiting);
        }

        if (str.length() > 0) {
            SpannableString coords = new SpannableString(str);

            // Price parts are coloured only while the service is selected, that is, when its count
            // is above 0.
            if (tsh.count > 0) {
                if (cpus >= 0)
                    coords.setSpan(new ForegroundColorSpan(-476620), cpus, cpue, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (cpms >= 0)
                    coords.setSpan(new ForegroundColorSpan(-476620), cpms, cpme, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (cpds >= 0)
                    coords.setSpan(new ForegroundColorSpan(-476620), cpds, cpde, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tsh.descrText.setText(coords);
            tsh.descrText.setVisibility(View.VISIBLE);
        } else
            tsh.descrText.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the discount overlay from the session's transfer sums each time it opens. Rows
     * after the first child are removed first, so repeated opens do not duplicate rows. Each row's
     * PriceClickListener carries its own amount.
     */
    final void showDiscountDialog() {
        PsgrSessionParam param = App.instance.appSettings.getSessionParam();
        PsgrLocale locale = App.instance.appSettings.getLocale();
        ArrayList<Double> discounts = param.getTransferSums();

        if (discountsArea.getChildCount() > 1)
            discountsArea.removeViews(1, discountsArea.getChildCount() - 1);
        for (int i = 0; i < discounts.size(); i++) {
            Double discount = discounts.get(i);
            View addedView = LayoutInflater.from(getAct()).inflate(R.layout.ad_contractor_row, null);
            TextView item = (TextView) addedView.findViewById(R.id.ad_contractor_row_name);

            String discStr = PriceFormatter.formatDiscount(locale.getCountryCode().trim(), discount);

            item.setText(discStr);
            // Padding is saved before setBackgroundResource and restored afterwards, because
            // setting a background drawable can replace the view's padding with the drawable's
            // own.
            int btm = item.getPaddingBottom();
            int tp = item.getPaddingTop();
            int rp = item.getPaddingRight();
            int lp = item.getPaddingLeft();
            // The last row uses the bottom segment shape and earlier rows use the middle one. A
            // single sum therefore gets only the bottom shape.
            if (i == discounts.size() - 1)
                item.setBackgroundResource(R.drawable.st_segmented_button_bottom);
            else
                item.setBackgroundResource(R.drawable.st_segmented_button_middle);
            item.setPadding(lp, tp, rp, btm);
            item.setOnClickListener(new PriceClickListener(this, discount));
            discountsArea.addView(addedView, discountsArea.getChildCount());
        }
        discountDialog.setVisibility(View.VISIBLE);
    }

    final void hideDiscountDialog() {
        discountDialog.setVisibility(View.GONE);
    }

    /**
     * Follows the same rebuild pattern as the discount overlay, listing contractors with each
     * row's ContractorClickListener bound to its contractor.
     */
    final void showContractorDialog() {
        if (contractorsArea.getChildCount() > 1)
            contractorsArea.removeViews(1, contractorsArea.getChildCount() - 1);
        // The list is read again from settings rather than taken from the field, so it reflects
        // the current settings.
        ArrayList<PsgrContractor> contractors = App.instance.appSettings.getContractors();
        for (int i = 0; i < contractors.size(); i++) {
            PsgrContractor contractor = contractors.get(i);
            View addedView = LayoutInflater.from(getAct()).inflate(R.layout.ad_contractor_row, null);
            TextView item = (TextView) addedView.findViewById(R.id.ad_contractor_row_name);
            item.setText(contractor.getName());
            int btm = item.getPaddingBottom();
            int tp = item.getPaddingTop();
            int rp = item.getPaddingRight();
            int lp = item.getPaddingLeft();
            if (i == contractors.size() - 1)
                item.setBackgroundResource(R.drawable.st_segmented_button_bottom);
            else
                item.setBackgroundResource(R.drawable.st_segmented_button_middle);

            item.setPadding(lp, tp, rp, btm);
            item.setOnClickListener(new ContractorClickListener(this, contractor));
            contractorsArea.addView(addedView, contractorsArea.getChildCount());
        }
        contractorsDialog.setVisibility(View.VISIBLE);
    }

    final void hideContractorDialog() {
        contractorsDialog.setVisibility(View.GONE);
    }
}
