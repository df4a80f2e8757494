/*
 * Hosts every screen of the app in one container above a sliding side menu. switchFragment posts a
 * FragmentSwitchTask to the main handler, so each screen swap runs after the current call returns.
 * menuState decides which entries buildMenu creates, and buildMenu also opens the first entry's
 * screen. restartApp, showSplash, setRegistrationMode and checkCurrentOrders set menuState. Once
 * restartApp starts OrdersPollTask, checkCurrentOrders runs every 2 seconds until onPause removes
 * it, and opens an order status screen or the current-orders entry when orders change. A back
 * press goes to an open dialog first, then to the screen's next fragment, then to the first menu
 * entry, and last to a two-press exit.
 */
package est.taxi.android;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.json.EstCity;
import est.taxi.android.json.EstCountry;
import est.taxi.android.json.HistorycalOrder;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.json.TaxiServiceCarsInfo;
import est.taxi.android.json.TaxiServiceInfo;
import est.taxi.android.models.BaseEntry;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.models.OrdersEntry;
import est.taxi.android.models.PointsEntry;
import est.taxi.android.models.ReferralNetworkEntry;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.ui.SlidingActivity;
import est.taxi.android.ui.components.MenuListAdapter;
import est.taxi.android.ui.screens.AboutFragment;
import est.taxi.android.ui.screens.ActivateCertificateFragment;
import est.taxi.android.ui.screens.AddressSearchFragment;
import est.taxi.android.ui.screens.ApartmentFragment;
import est.taxi.android.ui.screens.BaseFragment;
import est.taxi.android.ui.screens.BonusesFragment;
import est.taxi.android.ui.screens.CarsOnMapFragment;
import est.taxi.android.ui.screens.CityListFragment;
import est.taxi.android.ui.screens.CityServicesFragment;
import est.taxi.android.ui.screens.CountriesListFragment;
import est.taxi.android.ui.screens.CostDetailsFragment;
import est.taxi.android.ui.screens.CreateOrderFragment;
import est.taxi.android.ui.screens.CurrentOrdersFragment;
import est.taxi.android.ui.screens.EmailInvitationFragment;
import est.taxi.android.ui.screens.FacebookShareFragment;
import est.taxi.android.ui.screens.FeedbackFragment;
import est.taxi.android.ui.screens.FindAddressOnMapParentFragment;
import est.taxi.android.ui.screens.HousesListFragment;
import est.taxi.android.ui.screens.MapFragment;
import est.taxi.android.ui.screens.OkShareFragment;
import est.taxi.android.ui.screens.OrderDetailFragment;
import est.taxi.android.ui.screens.OrderListFragment;
import est.taxi.android.ui.screens.OrderParamsFragment;
import est.taxi.android.ui.screens.OrderStatusFragment;
import est.taxi.android.ui.screens.PhoneInvitationFragment;
import est.taxi.android.ui.screens.PhonesListFragment;
import est.taxi.android.ui.screens.PreorderFragment;
import est.taxi.android.ui.screens.QrCodeFragment;
import est.taxi.android.ui.screens.ReferralFragment;
import est.taxi.android.ui.screens.ReferralsFragment;
import est.taxi.android.ui.screens.RegistrationByCodeFragment;
import est.taxi.android.ui.screens.ServicesLoginFragment;
import est.taxi.android.ui.screens.ServicesSelectFragment;
import est.taxi.android.ui.screens.SettingsFragment;
import est.taxi.android.ui.screens.SplashFragment;
import est.taxi.android.ui.screens.TaxiServiceFragment;
import est.taxi.android.ui.screens.TwitterShareFragment;
import est.taxi.android.ui.screens.VkShareFragment;
import est.taxi.android.utils.AppHelper;

import java.util.ArrayList;

import star.taxi.android.R;

public class Act extends SlidingActivity {

    /**
     * In-layout dialog overlay shared by showTwoButtonDialog and showThreeButtonDialog. Its
     * visibility is the only record of whether a dialog is open, and onBackPressed checks it.
     */
    private RelativeLayout standardDialog;
    private TextView standardDialogMessage;
    private Button standardDialogButton1;
    private Button standardDialogButton2, standardDialogButton3;

    /**
     * Menu entries kept so refreshMenuCounters can update their badges. Only buildMenu sets them,
     * in menu states 1 and 2, so they stay null until such a build.
     */
    private OrdersEntry ordersItem;
    private PointsEntry pointsItem;
    private ReferralNetworkEntry referralItem;

    private MenuListAdapter menuAdapter;

    private ListView menuList;

    /**
     * The catalogue entry and its position, remembered so updateCatalogueItem can remove it and
     * later put it back at the same index.
     */
    private BaseEntry catalogueItem;
    private int catalogueIndex;

    /**
     * Which dialog button (1 to 3) a back press clicks. With any other value, back does nothing
     * while a dialog is shown.
     */
    private int dialogButtonIndex = 0;

    /**
     * True between onResume and onPause. FragmentSwitchTask reads it to decide whether a new
     * screen gets onFragmentShown at once.
     */
    boolean resumed = false;

    /**
     * 1 and 2 give the full order menu, and 1 also adds registration. 3 gives catalogue and map,
     * and 0 (splash) gives only the settings, feedback and about entries.
     */
    public int menuState = 0;

    Handler handler = new Handler();

    /**
     * Set by FragmentSwitchTask when the posted swap runs, so it still holds the old screen right
     * after switchFragment returns.
     */
    BaseFragment fragment;

    /**
     * Order list from the previous checkCurrentOrders pass, compared with the fresh list to spot
     * new orders and status changes.
     */
    private ArrayList<PsgrOrder> currentOrders = new ArrayList<PsgrOrder>();

    private ArrayList<BaseEntry> menuItems = new ArrayList<BaseEntry>();

    /**
     * Action code of the highlighted menu entry, or -1 before any menu exists.
     * ListItemClickListener compares it with the tapped row id.
     */
    int selectedMenuItem = -1;
    private boolean firstLaunch = true;
    /**
     * Set by the first back press at the top level. A second press while it is set finishes the
     * activity.
     */
    boolean exitPending = false;
    private boolean startPending = false;
    /**
     * Read from the launch intent in onCreate and passed on to the splash screen that
     * startNavigation shows for an activated profile.
     */
    private boolean restartConnectPending = false;

    /**
     * restartApp posts it first, it reposts itself every 2 seconds, and onPause removes it.
     */
    Runnable ordersPollRunnable = new OrdersPollTask(this);

    /**
     * Closes the side menu through showContent after a short delay. scheduleRefresh posts it and
     * onPause cancels it.
     */
    private Runnable menuRefreshRunnable = new MenuRefreshTask(this);

    /**
     * Posted 2 seconds after the first back press, and cancelled when a second press exits.
     */
    private Runnable exitResetRunnable = new ClearBusyRunnable(this);

    /**
     * Registers with App, inflates the content and menu layouts, then picks the start path from
     * the launch intent extras. Either restart flag goes straight to restartApp's menu. Otherwise
     * the splash screen leads to startNavigation after a delay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        App.instance.setActivity(this);

        setAboveContentView(R.layout.ac_single_fragment);
        setBehindContentView(R.layout.ac_menu);

        standardDialog = (RelativeLayout) findViewById(R.id.rlStandardDialog);

        standardDialogMessage = (TextView) findViewById(R.id.tvStandardDialogMessage);
        standardDialogButton1 = (Button) findViewById(R.id.bStandardDialogButton1);
        standardDialogButton2 = (Button) findViewById(R.id.bStandardDialogButton2);
        standardDialogButton3 = (Button) findViewById(R.id.bStandardDialogButton3);

        getSlidingMenu().setBehindOffsetRes(R.dimen.side_menu_button_offset);
        getSlidingMenu().setBehindScrollScale(0.0f);

        getSlidingMenu().setShadowDrawable(R.drawable.bg_shadow);
        getSlidingMenu().setShadowWidth((int) getResources().getDimension(R.dimen.side_bar_shadow_width));

        menuList = (ListView) findViewById(R.id.frMenuList);
        menuList.setOnItemClickListener(new ListItemClickListener(this));

        // The extra is removed after reading, so later reads of this intent see it as absent.
        restartConnectPending = getIntent().getBooleanExtra("est.APP_RESTART_CONNECT_PREVIOUSLY_SAVED_SERVICE", false);
        getIntent().removeExtra("est.APP_RESTART_CONNECT_PREVIOUSLY_SAVED_SERVICE");

        // The restart flag is not removed here, because restartApp reads it as buildMenu's
        // argument and removes it afterwards.
        if (getIntent().getBooleanExtra("est.APP_RESTART", false)) {

            restartApp();

        } else if (getIntent().getBooleanExtra("est.APP_RESTART_TO_MAIN_SCREEN", false)) {

            getIntent().removeExtra("est.APP_RESTART_TO_MAIN_SCREEN");

            restartApp();

        } else {

            showSplash();

        }

    }

    /**
     * Defers the swap to the main handler, so calls made in one pass run in order and the last one
     * posted ends up shown.
     */
    public void switchFragment(BaseFragment screen) {

        handler.post(new FragmentSwitchTask(this, screen));
    }

    /**
     * Shows the splash in menu state 0, then calls startNavigation through RegistrationDelayTask.
     * The delay is 800 ms, or 3000 ms on the very first start, and the first-start flag is cleared
     * so the longer delay applies once.
     */
    private void showSplash() {

        menuState = 0;

        switchFragment(new SplashFragment(false, false));

        long delay = 800;

        if (App.instance.preferences.isFirstStart()) {
            delay = 3000;

            App.instance.preferences.setFirstStart(false);
        }

        handler.postDelayed(new RegistrationDelayTask(this), delay);

    }

    public void restartApp() {

        // Profile type 2 gives menu state 2 (the full order menu). Every other type gives state 3
        // (catalogue and map plus the common entries).
        menuState = App.instance.preferences.getDeviceProfile().getProfileType() != 2 ? 3 : 2;

        // With APP_RESTART set, settings opens instead of the first entry. The extra is removed
        // afterwards, so a later restartApp on the same intent opens the first entry.
        buildMenu(getIntent().getBooleanExtra("est.APP_RESTART", false));

        getIntent().removeExtra("est.APP_RESTART");

        // Starts the 2-second order polling loop, which runs until onPause removes it.
        handler.post(ordersPollRunnable);

        startService(NetworkIntents.createInitDeviceConnectionIntent(this));

    }

    /**
     * Menu state 1 is the order menu plus a registration entry. buildMenu(false) then opens its
     * first entry, which createFragment turns into the order creation screen.
     */
    private void setRegistrationMode() {

        menuState = 1;

        buildMenu(false);
    }

    /**
     * Re-registers with App and resends the device connection intent. startLocationUpdates also
     * cancels the shutdown onPause scheduled. Then the app is marked active, the current screen is
     * told it is shown, and the menu badges are refreshed.
     */
    @Override
    protected void onResume() {

        super.onResume();

        App.instance.setActivity(this);

        startService(NetworkIntents.createInitDeviceConnectionIntent(this));

        App.instance.startLocationUpdates();

        App.instance.setAppActive(true);

        resumed = true;

        if (fragment != null) {

            fragment.onFragmentShown();
        }

        refreshMenuCounters();

    }

    /**
     * Stops order polling and any pending menu close. It clears resumed, so screens switched in
     * while paused are not told they are shown until onResume.
     */
    @Override
    protected void onPause() {

        super.onPause();

        handler.removeCallbacks(ordersPollRunnable);
        handler.removeCallbacks(menuRefreshRunnable);

        // Location and the network service are stopped by App's delayed runnable, which
        // startLocationUpdates cancels if the app resumes within its delay.
        App.instance.scheduleStopServices();

        App.instance.setAppActive(false);

        if (fragment != null) {

            fragment.onFragmentHidden();
        }

        resumed = false;

    }

    /**
     * Profile type 3 goes to the menu through restartApp, even when the profile is activated.
     * Otherwise an activated profile gets the splash in its second mode carrying
     * restartConnectPending. Type 1 gets registration mode, and anything else gets the login
     * screen.
     */
    public void startNavigation() {

        boolean activeRegistrationData = App.instance.preferences.isDeviceProfileActivated();
        int userState = App.instance.preferences.getDeviceProfile().getProfileType();

        if (userState == 3) {
            restartApp();
        } else if (activeRegistrationData) {

            switchFragment(new SplashFragment(true, restartConnectPending));

        } else if (userState == 1) {

            setRegistrationMode();

        } else {

            showLoginScreen();

        }
    }

    /**
     * Compares DataStore's order list with the previous snapshot and navigates from the
     * difference. While the session is blocked, it returns before doing anything, so the snapshot
     * is not updated either.
     */
    final void checkCurrentOrders() {

        PsgrSessionParam sp = App.instance.appSettings.getSessionParam();

        if (sp.isBlocked()) {
            return;
        }

        ArrayList<PsgrOrder> newOrders = App.instance.appSettings.getOrders();

        // With no orders nothing navigates, but the empty list still becomes the snapshot, so the
        // next order that appears counts as new.
        if (newOrders.size() > 0) {

            // During the splash (state 0), any order moves the state to 2, so a later buildMenu
            // gives the full order menu.
            if (menuState == 0) {

                menuState = 2;
            }

            if (newOrders.size() == 1) {

                PsgrOrder previous = null;

                // Looks for the single order's id in the previous snapshot. If it is not found,
                // the order is new and goes to the else branch below.
                for (PsgrOrder o : currentOrders) {

                    if (o.getId() == newOrders.get(0).getId()) {

                        previous = o;
                        break;
                    }
                }

                if (previous != null) {

                    long serverTime = sp.getServerTime();

                    // With one order, its status screen opens if the order is new to the snapshot,
                    // its state changed, it is in state 3, or it is in state 1 with its time at or
                    // before the server time. An already visible status screen is never
                    // replaced, even if it shows another order.
                    if (previous.getStatus() != newOrders.get(0).getStatus() || newOrders.get(0).getStatus() == 3 || (newOrders.get(0).getStatus() == 1 && newOrders.get(0).getTotalTime() <= serverTime)) {

                        if (fragment == null || !(fragment instanceof OrderStatusFragment)) {

                            showOrder(newOrders.get(0));
                        }
                    }

                } else {

                    if (fragment == null || !(fragment instanceof OrderStatusFragment)) {

                        showOrder(newOrders.get(0));
                    }
                }

            } else {

                // Several orders. Example: order A in status 2 and order B in status 3. B is due,
                // so its status screen opens unless B's status screen is already shown.
                long serverTime = sp.getServerTime();

                boolean switched = false;

                for (PsgrOrder o : newOrders) {

                    // Only the first order in state 3, or in state 1 with its time reached, is
                    // considered. Finding it stops the search whether or not a switch was needed.
                    if (o.getStatus() == 3 || (o.getStatus() == 1 && o.getTotalTime() <= serverTime)) {

                        if (fragment instanceof OrderStatusFragment && ((OrderStatusFragment) fragment).getOrder().getId() == o.getId()) {

                            switched = true;
                        } else {
                            showOrder(o);
                            switched = true;
                        }

                        break;
                    }
                }

                // No order is due, so the current-orders entry opens if any known order changed
                // status or the count changed. Example: previous [A status 2, B status 2] and now
                // [A status 2, B status 4] sets changed. Two orders before and three now is a
                // count change.
                if (!switched) {

                    boolean changed = false;

                    for (PsgrOrder o : newOrders) {

                        // The break leaves only this inner loop, but the outer loop has no effect
                        // once changed is true.
                        for (PsgrOrder eo : currentOrders) {

                            if (eo.getId() == o.getId()) {

                                if (eo.getStatus() != o.getStatus()) {
                                    changed = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (changed || (currentOrders.size() != newOrders.size())) {

                        // Action 3 is the current-orders entry. selectMenuItem builds the menu
                        // first if none exists.
                        selectMenuItem(3);
                    }
                }
            }
        }

        // The fresh list replaces the snapshot by reference for the next 2-second pass.
        currentOrders = newOrders;
    }

    /**
     * Closes the side menu after 500 ms or 100 ms. Each call posts another run of the same
     * runnable, and onPause removes them all.
     */
    public void scheduleRefresh(boolean delayed) {

        handler.postDelayed(menuRefreshRunnable, delayed ? 500 : 100);
    }

    public boolean isMenuShown() {

        return getSlidingMenu().isMenuShowing();
    }

    /**
     * If the menu is missing, it is built first, and building also posts its first entry's screen.
     * The requested screen is posted after that one, so it ends up shown. Action 9 refreshes the
     * badges first. With the menu open, the menu closes after 500 ms.
     */
    public void selectMenuItem(int item) {

        if (menuAdapter == null || menuItems.size() == 0) {

            buildMenu(false);
        }

        if (item == 9) {

            refreshMenuCounters();
        }

        selectedMenuItem = item;

        menuAdapter.selectByType(selectedMenuItem);

        switchFragment(createFragment(item));

        if (isMenuShown()) {

            scheduleRefresh(true);
        }

    }

    /**
     * Returns true on the first call for this activity instance, and false on every call after.
     */
    public boolean takeFirstLaunch() {

        boolean retVal = false;

        if (firstLaunch) {
            retVal = true;

            firstLaunch = false;
        }

        return retVal;

    }

    /**
     * An open dialog gets its buttonIndex button clicked. Otherwise the current screen may handle
     * back through showNextFragment. Failing that, a non-first menu entry returns to the first
     * entry. Only at the first entry, or with no menu, does the two-press exit run.
     */
    @Override
    public void onBackPressed() {

        AppHelper.hideKeyboard(this);

        if (isDialogShown()) {

            performDialogClick();

        } else if (fragment == null || !fragment.showNextFragment()) {

            if (menuItems.size() != 0) {

                if (!isFirstItemSelected()) {

                    selectFirstMenuItem();
                } else {

                    handleBackExit();
                }
            } else {

                handleBackExit();
            }
        }
    }

    /**
     * Builds the menu when it is missing. Building selects the first entry, so the answer is then
     * true.
     */
    public boolean isFirstItemSelected() {

        if (menuAdapter == null || menuItems.size() == 0) {

            buildMenu(false);
        }

        return menuItems.get(0).getAction() == selectedMenuItem;
    }

    /**
     * Opens and highlights the first menu entry, building the menu first when it is absent.
     */
    public void selectFirstMenuItem() {

        if (menuAdapter == null || menuItems.size() == 0) {

            buildMenu(false);
        }

        switchFragment(createFragment(menuItems.get(0).getAction()));

        selectedMenuItem = menuItems.get(0).getAction();

        menuAdapter.selectByType(selectedMenuItem);

    }

    /**
     * The first call shows a toast and arms exitPending with exitResetRunnable 2 seconds later. A
     * second call while armed cancels that runnable, calls clearTakeOrder on DataStore and lets
     * the default back handling finish the activity.
     */
    private void handleBackExit() {

        if (exitPending) {

            exitPending = false;

            handler.removeCallbacks(exitResetRunnable);

            App.instance.appSettings.clearTakeOrder();

            super.onBackPressed();
        } else {

            Toast.makeText(this, getString(R.string.main_exit_message), Toast.LENGTH_LONG).show();

            exitPending = true;

            handler.postDelayed(exitResetRunnable, 2000);
        }
    }

    public void openRegistration() {
        // createFragment maps action 13 to RegistrationByCodeFragment in mode 1.
        selectMenuItem(13);
    }


    /**
     * Fills in and shows the in-layout dialog, with each listener wrapped in a ClickDelegate.
     * buttonIndex picks which button a back press clicks.
     */
    public void showThreeButtonDialog(String message, String button1, View.OnClickListener listener1,
                                      String button2, View.OnClickListener listener2, String button3, View.OnClickListener listener3,
                                      int buttonIndex) {

        standardDialogMessage.setText(message);

        standardDialogButton1.setVisibility(View.VISIBLE);
        standardDialogButton1.setText(button1);
        standardDialogButton1.setOnClickListener(wrapClickListener(listener1));

        standardDialogButton2.setVisibility(View.VISIBLE);
        standardDialogButton2.setText(button2);
        standardDialogButton2.setOnClickListener(wrapClickListener(listener2));

        standardDialogButton3.setVisibility(View.VISIBLE);
        standardDialogButton3.setText(button3);
        standardDialogButton3.setOnClickListener(wrapClickListener(listener3));

        standardDialog.setVisibility(View.VISIBLE);

        dialogButtonIndex = buttonIndex;
    }


    /**
     * Same as showThreeButtonDialog, but the third button is hidden.
     */
    public void showTwoButtonDialog(String message, String button1, View.OnClickListener listener1,
                                    String button2, View.OnClickListener listener2, int buttonIndex) {

        standardDialogMessage.setText(message);

        standardDialogButton1.setVisibility(View.VISIBLE);
        standardDialogButton1.setText(button1);
        standardDialogButton1.setOnClickListener(wrapClickListener(listener1));

        standardDialogButton2.setVisibility(View.VISIBLE);
        standardDialogButton2.setText(button2);
        standardDialogButton2.setOnClickListener(wrapClickListener(listener2));

        standardDialogButton3.setVisibility(View.GONE);

        standardDialog.setVisibility(View.VISIBLE);

        dialogButtonIndex = buttonIndex;
    }


    private View.OnClickListener wrapClickListener(View.OnClickListener listener) {

        return new ClickDelegate(this, listener);
    }

    /**
     * Only hides the overlay. dialogButtonIndex and the listeners stay as they are until the next
     * show call replaces them.
     */
    public void hideDialog() {

        standardDialog.setVisibility(View.GONE);
    }

    public boolean isDialogShown() {

        return standardDialog.getVisibility() == View.VISIBLE;
    }

    private void performDialogClick() {

        if (dialogButtonIndex == 1) {

            standardDialogButton1.performClick();
        } else if (dialogButtonIndex == 2) {

            standardDialogButton2.performClick();
        } else if (dialogButtonIndex == 3) {

            standardDialogButton3.performClick();
        }
    }


    /**
     * Rebuilds the list from menuState. Example: state 2 gives order, current orders, map, points,
     * referral, catalogue, history, settings, feedback and about (10 entries). State 1 adds
     * registration (11), state 3 gives catalogue, map and the three common entries (5), and state
     * 0 gives only the three common entries.
     */
    private void buildMenu(boolean showSettings) {

        menuItems.clear();

        switch (menuState) {
            case 1:
            case 2: {
                menuItems.add(new BaseEntry(getString(R.string.menu_order_a_taxi_title), R.drawable.st_menu_create_order, 1));
                menuItems.add(ordersItem = new OrdersEntry(getString(R.string.menu_current_orders_title), R.drawable.st_menu_orders_list, 3, 0));
                menuItems.add(new BaseEntry(getString(R.string.menu_map_title), R.drawable.st_menu_map, 5));
                menuItems.add(pointsItem = new PointsEntry(getString(R.string.menu_my_points_title), R.drawable.st_menu_bonuses, 4, 0, ""));
                menuItems.add(referralItem = new ReferralNetworkEntry(getString(R.string.menu_referral_network_title), R.drawable.st_menu_network, 9, 0));
                menuItems.add(catalogueItem = new BaseEntry(getString(R.string.menu_catalogue_title), R.drawable.st_menu_catalog, 2));

                // In states 1 and 2 this index is 5, and updateCatalogueItem reinserts the entry
                // there.
                catalogueIndex = menuItems.indexOf(catalogueItem);

                menuItems.add(new BaseEntry(getString(R.string.menu_order_history), R.drawable.st_menu_history, 12));
                break;
            }

            case 3: {

                menuItems.add(new BaseEntry(getString(R.string.menu_catalogue_title), R.drawable.st_menu_catalog, 2));
                menuItems.add(new BaseEntry(getString(R.string.menu_map_title), R.drawable.st_menu_map, 5));
            }
        }

        menuItems.add(new BaseEntry(getString(R.string.menu_settings_title), R.drawable.st_menu_settings, 6));
        menuItems.add(new BaseEntry(getString(R.string.menu_feedback_title), R.drawable.st_menu_feedback, 7));
        menuItems.add(new BaseEntry(getString(R.string.menu_about_title), R.drawable.st_menu_about, 8));

        if (menuState == 1) {

            menuItems.add(new BaseEntry(App.instance.getString(R.string.menu_registration), R.drawable.st_menu_registration, 13));

        }

        // A fresh adapter on every rebuild, so each rebuild also navigates to the first entry's
        // screen, or to settings when asked.
        menuAdapter = new MenuListAdapter(this, menuItems);

        menuList.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();

        // showSettings opens action 6, the settings screen, instead of the first entry.
        // selectedMenuItem below takes the same choice so the highlight matches the screen.
        switchFragment(createFragment(showSettings ? 6 : menuItems.get(0).getAction()));

        selectedMenuItem = showSettings ? 6 : menuItems.get(0).getAction();

        menuAdapter.selectByType(selectedMenuItem);
    }


    /**
     * Maps a menu action code to a new screen instance. Codes without a case, action 1 among them,
     * fall to the order creation screen. Catalogue (2) reads the city id from the device profile
     * at the moment of the call.
     */
    private BaseFragment createFragment(int action) {

        BaseFragment bf;

        switch (action) {

            case 13: {
                bf = new RegistrationByCodeFragment(1);

                break;
            }

            case 12: {
                bf = new OrderListFragment();

                break;
            }

            case 3: {
                bf = new CurrentOrdersFragment();

                break;
            }
            case 4: {
                bf = new BonusesFragment();

                break;
            }
            case 9: {
                bf = new ReferralFragment();

                break;
            }
            case 2: {
                bf = new CityServicesFragment(App.instance.preferences.getDeviceProfile().getCityId());

                break;
            }
            case 5: {
                bf = new MapFragment();

                break;
            }
            case 6: {
                bf = new SettingsFragment();

                break;
            }
            case 7: {
                bf = new FeedbackFragment();

                break;
            }
            case 8: {
                bf = new AboutFragment();

                break;
            }
            default: {
                bf = new CreateOrderFragment();
                break;
            }

        }

        return bf;

    }


    public void setMenuSlidingEnabled(boolean slidingEnabled) {

        getSlidingMenu().setSlidingEnabled(slidingEnabled);
    }

    public void showCountries(int pointType) {

        switchFragment(new CountriesListFragment(pointType));
    }

    /**
     * Like most show methods below, it hands prevFragment to the new screen's setNextFragment. A
     * back press then asks that screen's showNextFragment before the menu handling runs.
     */
    public void showCountry(EstCountry country, int addrIndex, BaseFragment prevFragment) {

        switchFragment(new CityListFragment(country, addrIndex).setNextFragment(prevFragment));
    }

    /**
     * Registration by code in mode 0. Unlike setRegistrationMode, it leaves menuState and the menu
     * unchanged.
     */
    public void showLoginScreen() {

        switchFragment(new RegistrationByCodeFragment(0));
    }

    public void showFindAddressOnMap(int addressType, boolean fromVoice, int positionStyle, BaseFragment prevFragment) {

        switchFragment(new FindAddressOnMapParentFragment(addressType, fromVoice, positionStyle).setNextFragment(prevFragment));
    }

    public void showMenuScreen() {

        // Action 1 has no case in createFragment, so the default branch opens the order creation
        // screen.
        selectMenuItem(1);
    }

    public void showApartment(BaseFragment prevFragment) {

        switchFragment(new ApartmentFragment().setNextFragment(prevFragment));
    }

    public void showHouses(int addressType, PsgrAddr psgrAddr, int positionStyle, BaseFragment prevFragment) {

        switchFragment(new HousesListFragment(addressType, psgrAddr, positionStyle).setNextFragment(prevFragment));
    }


    public void showAddressEdit(int addressType, PsgrAddr psgrAddr, int positionStyle, BaseFragment prevFragment) {

        switchFragment(new AddressSearchFragment(addressType, psgrAddr, positionStyle).setNextFragment(prevFragment));
    }

    public void showCarsOnMap(int position, BaseFragment prevFragment) {

        switchFragment(new CarsOnMapFragment(position).setNextFragment(prevFragment));
    }


    public void showOrderParams(BaseFragment prevFragment) {

        switchFragment(new OrderParamsFragment().setNextFragment(prevFragment));
    }

    public void showPhones(BaseFragment prevFragment) {

        switchFragment(new PhonesListFragment().setNextFragment(prevFragment));
    }

    public void showPreorder(BaseFragment prevFragment) {

        switchFragment(new PreorderFragment().setNextFragment(prevFragment));
    }

    public void showActivateCertificate(BaseFragment prevFragment) {

        switchFragment(new ActivateCertificateFragment().setNextFragment(prevFragment));
    }


    /**
     * Without a next fragment, unlike showOrderWith.
     */
    public void showOrder(PsgrOrder currentOrder) {

        switchFragment(OrderStatusFragment.create(currentOrder));
    }

    public void showOrderWith(PsgrOrder currentOrder, BaseFragment frag) {

        switchFragment(OrderStatusFragment.create(currentOrder).setNextFragment(frag));
    }


    public void showServiceInfo(TaxiServiceInfo taxiServiceInfo, BaseFragment prevFragment) {

        switchFragment(new TaxiServiceFragment(taxiServiceInfo).setNextFragment(prevFragment));
    }

    public void showHistoryOrder(HistorycalOrder orderDetails, BaseFragment prevFragment) {

        switchFragment(new OrderDetailFragment(orderDetails).setNextFragment(prevFragment));
    }

    public void showReferrals(BaseFragment prevFragment) {

        switchFragment(new ReferralsFragment().setNextFragment(prevFragment));
    }

    public void showPhoneInvitation(String message, BaseFragment prevFragment) {

        switchFragment(new PhoneInvitationFragment(message).setNextFragment(prevFragment));
    }

    public void showQrCode(String url, BaseFragment prevFragment) {

        switchFragment(new QrCodeFragment(url).setNextFragment(prevFragment));
    }

    public void showEmailInvitation(String message, BaseFragment prevFragment) {

        switchFragment(new EmailInvitationFragment(message).setNextFragment(prevFragment));
    }

    public void showVkShare(String message, BaseFragment prevFragment) {

        switchFragment(new VkShareFragment(message).setNextFragment(prevFragment));
    }

    public void showFacebookShare(String message, BaseFragment prevFragment) {

        switchFragment(new FacebookShareFragment(message).setNextFragment(prevFragment));
    }

    public void showTwitterShare(String message, BaseFragment prevFragment) {

        switchFragment(new TwitterShareFragment(message).setNextFragment(prevFragment));
    }

    public void showOkShare(String message, BaseFragment prevFragment) {

        switchFragment(new OkShareFragment(message).setNextFragment(prevFragment));
    }

    public void showCostResult(PsgrCalcCostResult costResult, BaseFragment prevFragment) {

        switchFragment(new CostDetailsFragment(costResult).setNextFragment(prevFragment));
    }

    public void showServicesSelect(EstCity estCity, BaseFragment prevFragment) {

        switchFragment(new ServicesSelectFragment(estCity).setNextFragment(prevFragment));
    }

    public void showServicesLogin(EstCity estCity) {

        switchFragment(new ServicesLoginFragment(estCity));
    }

    /**
     * Copies the referral fare count, points balance, country code and order count from DataStore
     * into the entries that exist. buildMenu sets menuAdapter in the same call that creates these
     * entries, so the adapter is non-null whenever one of them is.
     */
    final void refreshMenuCounters() {

        if (referralItem != null) {

            referralItem.setCount(App.instance.appSettings.getBonusInfo().getFareCount());
            menuAdapter.notifyDataSetChanged();
        }

        PsgrSessionParam sp = App.instance.appSettings.getSessionParam();

        if (pointsItem != null) {
            pointsItem.setPoints(sp.getBalance());
            menuAdapter.notifyDataSetChanged();
        }

        PsgrLocale sl = App.instance.appSettings.getLocale();

        if (pointsItem != null) {

            pointsItem.setCountryCode(sl.getCountryCode());
            menuAdapter.notifyDataSetChanged();
        }

        ArrayList<PsgrOrder> os = App.instance.appSettings.getOrders();

        if (ordersItem != null) {
            ordersItem.setCount(os.size());
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands the broadcast event to PushMessageRunnable on the activity's handler.
     */
    public void postMenuUpdate(BroadcastEvent evt) {

        handler.post(new PushMessageRunnable(this, evt));
    }


    /**
     * In states 1 and 2, hides the catalogue entry when the service reports at least 20 cars, and
     * otherwise restores it at its remembered index. Example: 25 cars removes index 5. Null info,
     * a null count or 19 cars puts the entry back if it is missing.
     */
    final void updateCatalogueItem() {

        if (menuState == 1 || menuState == 2) {

            if (menuAdapter == null || menuItems.size() == 0) {

                buildMenu(false);
            }

            boolean contains = containsMenuItem(catalogueItem);

            if (hasEnoughCars(App.instance.appSettings.getCarsInfo())) {

                if (contains) {

                    menuItems.remove(catalogueIndex);

                    menuAdapter.notifyDataSetChanged();
                }
            } else {

                if (!contains) {

                    menuItems.add(catalogueIndex, catalogueItem);

                    menuAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private boolean containsMenuItem(BaseEntry entry) {
        return menuItems.indexOf(entry) != -1;
    }

    /**
     * Null info or a null count count as not enough cars, so the catalogue entry is shown.
     */
    private boolean hasEnoughCars(TaxiServiceCarsInfo carsForTaxiService) {

        return carsForTaxiService != null
                && carsForTaxiService.getCarsCount() != null
                && carsForTaxiService.getCarsCount() >= 20;
    }
}
