/*
 * Robolectric tests of the bonus, certificate and referral screens, run against a local HTTP
 * server on Host.PORT that the Host class rule provides. Each test builds a fresh Host, registers
 * phones and activates the device through that server, then starts the activity and steers it with
 * clicks. run waits until the shown fragment or a view reaches the expected state. The helpers
 * keep an order: start activates before the activity is built, menu taps a side-menu entry and
 * waits for the fragment to change, and certificate opens the activation screen from the bonuses
 * and submits a code.
 */
package est.taxi.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.perm.kate.api.Api;

import est.taxi.android.estflipper.views.FlipView;
import est.taxi.android.estflipper.views.SmallBonusFlipView;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.ui.screens.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import star.taxi.android.R;

/** Bonuses and certificates, the referral network. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The referred friend's phone. The contacts provider below returns it as the contact's number,
     * so both the SMS recipient and the referral row can be compared with it.
     */
    static final String FRIEND = "+70000000002";

    /** The app's host in this test (it keeps the services the app started). */
    static Host host;

    /**
     * As a class rule it wraps the whole class once, not each test.
     */
    @ClassRule
    public static final TestRule SERVER = Host.SERVER;

    @Before
    public void host() {
        // Each test gets a new Host here, and run waits through this field.
        host = new Host();
    }

    @Test
    public void bonusesShowTheBalanceAnActivatedCertificateAdds() throws Exception {
        // Registers a phone under this device's id with no invite keys, before the activity is
        // started.
        register("+70000000001", App.instance.preferences.getDeviceId(), "");
        Act act = start();
        // The disabled-button check right after runs with these digits still in the field.
        certificate(act, "9999-9999-999"); // eleven digits: not sent
        TextView code = (TextView) act.findViewById(R.id.etCode);
        assertFalse(act.findViewById(R.id.bButton1).isEnabled());
        // Twelve digits enable the button, and the field groups them in threes with spaces as they
        // are typed.
        code.setText("999999999999");
        assertEquals("999 999 999 999", code.getText().toString());
        act.findViewById(R.id.bButton1).performClick();
        run(act, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // An unknown code brings up an error dialog with the server's message.
        assertEquals("no such certificate", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        code.setText("100200300400");
        act.findViewById(R.id.bButton1).performClick();
        // A known code shows the result panel, and its text holds the amount the certificate adds.
        run(act, () -> act.findViewById(R.id.flOK).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) act.findViewById(R.id.tvResultText)).getText().toString().contains("100"));
        act.findViewById(R.id.bButton1).performClick();
        // Returning goes to the bonuses. The digit cells flip in steps, so the wait lasts until
        // cell 2 shows 1; cell 1 must then show 0.
        run(act, () -> act.fragment instanceof BonusesFragment && digit(act, 2) == 1);
        assertEquals(0, digit(act, 1));
        assertEquals(View.VISIBLE, act.findViewById(R.id.llRealBonuses).getVisibility());
        ViewPager pager = (ViewPager) act.findViewById(R.id.fr_my_bonuses_view_pager);
        // Two pages, and the first is titled Level 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Level 1", pager.getAdapter().getPageTitle(0));
        assertEquals("A friend's first ride: 30 \u00a4", ((TextView) act.findViewById(R.id.fr_bonus_lvl_one_first_ride)).getText().toString()); // the service's terms
        // Level one's invite button leads on to the referral screen.
        act.findViewById(R.id.fr_bonus_lvl_one_invite_frineds).performClick();
        run(act, () -> act.fragment instanceof ReferralFragment);
    }

    @Test
    public void referralNetworkSharesTheInviteAndListsWhoJoined() throws Exception {
        // The provider is registered under the contacts authority, so ContactLoadTask's queries
        // read its single row.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Act act = start();
        String url = App.instance.appSettings.getZeroConfig().getInviteUrl();
        // The account id is the text after the invite URL's last colon. Registering the friend
        // with it ties the friend to this account as a referral.
        String account = url.substring(url.lastIndexOf(':') + 1);
        register(FRIEND, "friend", ",\"account-id\":" + account);
        // Action 9 is the menu entry that the referral buttons below are found on.
        menu(act, 9);

        // SMS and e-mail go to the ticked contact through the platform's apps
        for (int id : new int[] {R.id.fr_my_referrals_share_via_sms, R.id.fr_my_referrals_share_via_letter}) {
            act.findViewById(id).performClick();
            run(act, () -> act.fragment instanceof PhoneInvitationFragment);
            ListView list = (ListView) act.findViewById(R.id.fr_invitation_contacts_list);
            // Contacts load in the background, so the wait lasts until the single contact is
            // listed.
            run(act, () -> list.getCount() == 1);
            // Clicking the only row ticks that contact for sending.
            list.performItemClick(null, 0, 0);
            act.findViewById(R.id.fr_invitation_send_button).performClick();
            // No platform app runs. The intent it would have received is read from the activity's
            // shadow.
            Intent sent = shadowOf(act).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, sent.getAction());
            if (id == R.id.fr_my_referrals_share_via_sms) {
                // The SMS goes to the contact's phone, and its body ends with the invite URL.
                assertEquals("smsto:" + FRIEND, sent.getData().toString());
                assertTrue(sent.getStringExtra("sms_body").endsWith(url));
            } else {
                // The recipient is the contact's e-mail, joined by contact id from the provider's
                // e-mail row.
                assertEquals("ann@example.org", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
                assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(url));
            }
            run(act, () -> act.fragment instanceof ReferralFragment);
        }

        act.findViewById(R.id.fr_my_referrals_share_via_qr_code).performClick();
        run(act, () -> act.fragment instanceof QrCodeFragment);
        Bitmap qr = ((BitmapDrawable) ((ImageView) act.findViewById(R.id.fr_qr_code_info_image)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The QR image is decoded back with ZXing and must give exactly the invite URL.
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
        act.findViewById(R.id.ivBackButton).performClick();
        run(act, () -> act.fragment instanceof ReferralFragment);

        // VK: the sign-in page's redirect (Robolectric's WebView loads nothing, so it is handed on)
        act.findViewById(R.id.fr_my_referrals_share_via_vkontakte).performClick();
        run(act, () -> act.fragment instanceof VkShareFragment);
        WebView web = (WebView) act.findViewById(R.id.fr_vk_share_auth_web_view);
        // onPageStarted is called by hand with the last loaded URL, as a real page load would have
        // called it.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertEquals(View.GONE, act.findViewById(R.id.fr_vk_share_auth_area).getVisibility());
        act.findViewById(R.id.fr_vk_share_send_button).performClick();
        run(act, () -> act.fragment instanceof ReferralFragment);
        // The first recorded post must contain the invite URL.
        assertTrue(Api.posts.get(0).contains(url));

        int[] networks = {R.id.fr_my_referrals_share_via_twitter, R.id.fr_my_referrals_share_via_facebook,
                R.id.fr_my_referrals_share_via_odnoklassniki};
        for (int id : networks) {
            act.findViewById(id).performClick();
            // All three networks open TwitterShareFragment, and the wait also covers the sign-in
            // area being hidden.
            run(act, () -> act.fragment instanceof TwitterShareFragment
                    && act.findViewById(R.id.fr_twitter_share_auth_area).getVisibility() == View.GONE);
            act.findViewById(R.id.fr_twitter_share_send_button).performClick();
            run(act, () -> act.fragment instanceof ReferralFragment);
        }
        // The recorded posts keep the order of the clicks, each prefixed with its network's name.
        assertTrue(SocialAuthAdapter.posts.get(0).startsWith("TWITTER: ") && SocialAuthAdapter.posts.get(0).endsWith(url));
        assertTrue(SocialAuthAdapter.posts.get(1).startsWith("FACEBOOK: ") && SocialAuthAdapter.posts.get(1).contains(url));
        assertTrue(SocialAuthAdapter.posts.get(2).startsWith("ODNOKLASSNIKI: "));

        // the friend who joined by the link, named from the contacts
        act.findViewById(R.id.flMyReffs).performClick();
        run(act, () -> act.fragment instanceof ReferralsFragment);
        ListView referrals = (ListView) act.findViewById(R.id.fr_referrals_list);
        // The referral list loads from the server, so the wait lasts until it has its one row.
        run(act, () -> referrals.getCount() == 1);
        View row = referrals.getAdapter().getView(0, null, referrals);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.tvText1)).getText().toString());
        assertEquals(FRIEND, ((TextView) row.findViewById(R.id.tvText2)).getText().toString());

        // the screen opened before the app is connected shares the invite once it is
        menu(act, 1);
        PsgrSessionParam session = App.instance.appSettings.getSessionParam();
        // Clearing the session parameter makes the screen open while the app is not connected.
        // Restoring it afterwards must let the QR share go through.
        App.instance.appSettings.resetSessionParam();
        menu(act, 9);
        App.instance.appSettings.setSessionParam(session);
        act.findViewById(R.id.fr_my_referrals_share_via_qr_code).performClick();
        run(act, () -> act.fragment instanceof QrCodeFragment);
    }

    @Test
    public void aCertificateOfAnotherServiceSwitchesToItAndCountsOnce() throws Exception {
        Act act = start();
        // This code belongs to another service, so the result names that service and shows a
        // second button.
        certificate(act, "500600700800");
        run(act, () -> act.findViewById(R.id.bButton2).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) act.findViewById(R.id.tvResultText)).getText().toString().contains("Harbor Cabs"));
        act.findViewById(R.id.bButton2).performClick();
        // Switching finishes this activity and starts another. Its intent is read back to build
        // the next activity.
        run(act, act::isFinishing);
        Act again = start(shadowOf(act).getNextStartedActivity(), CreateOrderFragment.class);
        // The device profile now holds id 502, not the 501 that start activated.
        assertEquals(502, App.instance.preferences.getDeviceProfile().getTaxiId());
        certificate(again, "500600700800");
        // The same code a second time is refused with the already-activated message.
        run(again, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("the certificate is already activated", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** A bonus cell asked for another digit while its steps still run ends on that digit. */
    @Test
    public void aCellFlippedAgainMidFlipEndsOnTheNewDigit() {
        FlipView cell = new SmallBonusFlipView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        View top = cell.findViewById(R.id.top_forward), bottom = cell.findViewById(R.id.bottom_forward);
        cell.flipTo(7); // counts down from 0: 9, 8, 7
        // The top half's first step is ended before the new digit is asked for.
        end(top.getAnimation());
        cell.flipTo(8); // while 9 unfolds
        // Ten rounds, each ending the pending bottom step and then the top step, let the queued
        // steps run out.
        for (int i = 0; i < 10; i++) {
            end(bottom.getAnimation());
            end(top.getAnimation());
        }
        // The top half must end on the drawable s8_1.
        assertEquals(R.drawable.s8_1, shadowOf(top.getBackground()).getCreatedFromResId());
    }

    /** Runs the animation to its end, as frames drawn past its duration do. */
    static void end(Animation a) {
        // The first call, at time 0, starts the animation. The second, at 1000 ms, is past the end
        // of any animation up to 1000 ms long, which ends it and fires its end callback.
        a.getTransformation(0, new Transformation());
        a.getTransformation(1000, new Transformation());
    }

    /** Enters the code on the certificate screen, opened from the bonuses. */
    static void certificate(Act act, String code) throws Exception {
        // Action 4 opens the bonuses, the screen that holds the certificate button.
        menu(act, 4);
        act.findViewById(R.id.bActivateSertificate).performClick();
        run(act, () -> act.fragment instanceof ActivateCertificateFragment);
        ((TextView) act.findViewById(R.id.etCode)).setText(code);
        act.findViewById(R.id.bButton1).performClick();
    }

    /** The device contacts: Ann, with a phone and an e-mail. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // One row per query, in the column order of the caller's projection. The e-mails URI
            // gets contact id 1 and an e-mail; any other URI gets id 1, a name and FRIEND. The
            // shared id lets ContactLoadTask join them.
            c.addRow(uri.getPath().contains("emails") ? new Object[] {1, "ann@example.org"} : new Object[] {1, "Ann", FRIEND});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** An activated device, signed in to the stand-in. */
    static Act start() throws Exception {
        // Activation happens before the activity exists, so the activity starts already activated.
        Host.activate(501, 10, 110);
        return start(null, CreateOrderFragment.class);
    }

    /** The activity started with the intent, once it shows the screen and is signed in. */
    static Act start(Intent intent, Class<?> screen) throws Exception {
        Act act = Robolectric.buildActivity(Act.class, intent).setup().get();
        // Returns only when the fragment is an instance of screen and appSettings reports a
        // connection. Otherwise run fails after a minute.
        run(act, () -> screen.isInstance(act.fragment) && App.instance.appSettings.isConnected());
        return act;
    }

    /** Lets the app run until the condition holds (a minute of real time at most: the machine is shared). */
    static void run(Act act, BooleanSupplier done) throws Exception {
        // runUntil returns false on a timeout, and the failure message then names the fragment on
        // screen.
        assertTrue("still " + act.fragment, host.runUntil(60000, done));
    }

    /** Taps the side menu's entry of the action. */
    static void menu(Act act, int action) throws Exception {
        ListView menu = (ListView) act.findViewById(R.id.frMenuList);
        Object shown = act.fragment;
        // Clicks every entry whose item id equals action, passing the position and the id as
        // performItemClick expects.
        for (int i = 0; i < menu.getCount(); i++)
            if (menu.getItemIdAtPosition(i) == action)
                menu.performItemClick(null, i, action);
        // The comparison is by identity with the fragment shown before the click, so a new
        // fragment of the same type still counts as a change.
        run(act, () -> act.fragment != shown);
    }

    static int digit(Act act, int place) {
        try {
            // Reads the private currentDigit field by reflection. Place 0, 1 or 2 picks one of the
            // three digit cells, and any other place throws ArrayIndexOutOfBoundsException.
            java.lang.reflect.Field f = FlipView.class.getDeclaredField("currentDigit");
            f.setAccessible(true);
            return f.getInt(act.findViewById(new int[] {R.id.fr_my_bonuses_digit0, R.id.fr_my_bonuses_digit1,
                    R.id.fr_my_bonuses_digit2}[place]));
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test rather than returning a wrong digit.
            throw new AssertionError(e);
        }
    }

    /** Registers the phone for the device at the stand-in, as the registration screen does (invite: more keys). */
    static void register(String phone, String device, String invite) throws Exception {
        // Three steps: create the invite, fetch its code from the server's control endpoint, and
        // activate with that code. The invite text is spliced in just before the closing brace, so
        // it must be empty or begin with a comma.
        http("/est-taxi/create-invite/1.0/", "{\"phone-number\":\"" + phone + "\"" + invite + "}");
        // The phone's + must be URL-encoded in the query string, or it would be read as a space.
        String code = new JSONObject(http("/control/code?phone=" + URLEncoder.encode(phone, "UTF-8"), null)).getString("code");
        http("/est-taxi/activate-invite/1.0/", "{\"phone-number\":\"" + phone + "\",\"activation-code\":\"" + code
                + "\",\"device-uid\":\"" + device + "\"}");
    }

    /** GET, or POST of the invite form when given. */
    static String http(String path, String invite) throws Exception {
        // Plain HTTP to the local server: a GET, or a POST when invite is given.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.PORT + path).openConnection();
        if (invite != null) {
            // setDoOutput turns the request into a POST whose body is the single form field
            // invite, URL-encoded.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("invite=" + URLEncoder.encode(invite, "UTF-8")).getBytes("UTF-8"));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next return the whole body at once, and an empty body gives
            // an empty string.
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
