/*
 * Drives MainActivity through Robolectric as a user would and checks the training screen, the
 * donate dialog, purchases, star ratings, social icons and the notepad. Billing tests register
 * PlayBillingStandIn as the service behind the billing bind intent and run Billing.init again, so
 * setup and the owned-items read go through it. Tests without that binding see billing fail.
 * Properties such as run_counter and DISABLE_ADS are set before startMain, because MainActivity
 * reads them when it opens.
 */
package ru.pritero.pulluper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.vending.billing.PlayBillingStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import ru.pritero.pulluper.screen.donate.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ScreenTest {

    /**
     * The binding must be registered before Billing.init, because init binds the service. idle
     * then runs the queued connection callback and the owned-items read.
     */
    private PlayBillingStandIn bindPlayBilling() {
        PlayBillingStandIn play = new PlayBillingStandIn(app());
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), play);
        Billing.init(app());
        idle();
        return play;
    }

    @Test
    public void opensOnTrainingScreenWithActiveProgramAndStage() {
        startMain();
        assertEquals(string(R.string.activity_training_title), main.toolbar.getTitle().toString());
        assertEquals(string(R.string.programm_name_basic), text(main, R.id.programName));
        // At stage 1 the counter shows 0, one less than the stage.
        assertEquals("0", text(main, R.id.txtDayCurrent));
        assertEquals(" / 10", text(main, R.id.txtDayAll));
        assertEquals("2 - 2 - 1 - 1 - 1", text(main, R.id.txtNextTrainingPlan));
        // the first run is odd: no donate dialog
        assertNull(dialog());
    }

    @Test
    public void donateDialogOnEvenRunWhileAdsAreOn() {
        // With the counter at 1, the run that follows is even, which shows the donate dialog.
        App.setProperty("run_counter", "1");
        startMain();
        assertEquals(string(R.string.msg_donate_text), message(dialog()));

        // with no billing service, "yes" leads to the billing failure alert
        click(dialog(), android.R.id.button1);
        assertEquals(string(R.string.msg_billing_fail_txt), message(dialog()));
    }

    @Test
    public void noDonateDialogOnceAdsAreOff() {
        App.setProperty("run_counter", "1");
        // With ads off, even the even run shows no dialog.
        App.setProperty("DISABLE_ADS", "1");
        startMain();
        assertNull(dialog());
    }

    @Test
    public void donateScreenBuysThroughPlayAndPurchaseTurnsAdsOff() {
        bindPlayBilling();
        startMain();
        navigate(R.id.nav_donate);
        assertEquals(string(R.string.menu_donate), main.toolbar.getTitle().toString());

        android.widget.ListView items = main.findViewById(R.id.donate_items);
        // The item list holds exactly one item.
        assertEquals(1, items.getCount());
        // Runs onItemClick for position 0 without a real tap.
        items.performItemClick(null, 0, 0);
        ShadowActivity.IntentSenderRequest request = shadowOf(main).getLastIntentSenderRequest();
        assertEquals(1001, request.requestCode);

        // Delivers the purchase flow's answer directly: RESULT_OK with RESPONSE_CODE 0 means the
        // purchase went through.
        main.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
        assertEquals(string(R.string.msg_thanks_for_assist), message(dialog()));
        assertEquals("1", App.getProperty("DISABLE_ADS", "0"));
    }

    @Test
    public void donateScreenWithoutBillingShowsFailure() {
        startMain();
        navigate(R.id.nav_donate);
        ((android.widget.ListView) main.findViewById(R.id.donate_items)).performItemClick(null, 0, 0);
        assertEquals(string(R.string.msg_billing_fail_txt), message(dialog()));
        // With no service bound, no buy intent is launched.
        assertNull(shadowOf(main).getLastIntentSenderRequest());
    }

    @Test
    public void billingSetupReadsWhatIsOwned() {
        // Ads are switched off first, so the test shows that the setup turns them back on when
        // nothing is owned.
        App.setProperty("DISABLE_ADS", "1");
        bindPlayBilling();
        // Play owns nothing: ads come back on
        assertEquals("0", App.getProperty("DISABLE_ADS", ""));
        assertEquals("0", ((Map) Billing.getItems().get("reward_01")).get("is_payed"));

        // A fresh binding gives a new instance with nothing bought. Marking the item and running
        // init again makes setup read it as owned.
        PlayBillingStandIn play = bindPlayBilling();
        play.markBought("reward_01");
        Billing.init(app());
        idle();
        assertEquals("1", App.getProperty("DISABLE_ADS", ""));
        assertEquals("1", ((Map) Billing.getItems().get("reward_01")).get("is_payed"));

        // the donate screen shows it bought, and a tap buys nothing more
        startMain();
        navigate(R.id.nav_donate);
        assertTrue(shows(main.findViewById(R.id.donate_items), "Поддержать проект и отключить рекламу — " + string(R.string.label_payed)));
        ((android.widget.ListView) main.findViewById(R.id.donate_items)).performItemClick(null, 0, 0);
        // A tap on a paid item returns early, so no purchase is started.
        assertNull(shadowOf(main).getLastIntentSenderRequest());
    }

    @Test
    public void statisticsDialogLeadsToPurchase() {
        bindPlayBilling();
        startMain();
        main.findViewById(R.id.btnStatMore).performClick();
        Dialog stats = dialog();
        assertEquals(string(R.string.tmp_stat_msg), message(stats));
        click(stats, android.R.id.button1);
        // The statistics dialog's positive button starts the same purchase, with request code
        // 1001.
        assertEquals(1001, shadowOf(main).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void starsChooseRateOrContactDialogAndAreKept() {
        startMain();
        LinearLayout stars = main.findViewById(R.id.starts_wrap);
        assertNotNull(stars);

        // Child 4 is the fifth star, which stores "5" under stars_v2.
        stars.getChildAt(4).performClick();
        idle();
        assertEquals("5", App.getProperty("stars_v2", "0"));
        assertEquals(string(R.string.msg_vote), message(dialog()));
        assertEquals(R.drawable.ic_star_active, shadowOf(((ImageView) stars.getChildAt(4)).getDrawable()).getCreatedFromResId());

        // A rating of 3 shows another dialog, whose positive button opens the same page as the vk
        // icon.
        stars.getChildAt(2).performClick();
        idle();
        assertEquals("3", App.getProperty("stars_v2", "0"));
        click(dialog(), android.R.id.button1);
        assertEquals("https://links.example/vk", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void socialIconsOpenTheirLinks() {
        startMain();
        android.support.design.widget.NavigationView nav = main.findViewById(R.id.navigation);
        android.view.View social = nav.getMenu().findItem(R.id.social).getActionView();
        social.findViewById(R.id.icon_vk).performClick();
        assertEquals("https://links.example/vk", shadowOf(main).getNextStartedActivity().getDataString());
        social.findViewById(R.id.icon_insta).performClick();
        assertEquals("https://links.example/insta", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void notepadKeepsItsText() {
        startMain();
        navigate(R.id.nav_notepad);
        assertEquals(string(R.string.menu_notepad), main.toolbar.getTitle().toString());
        ((android.widget.EditText) main.findViewById(R.id.notepad_text)).setText("5 x 3 в среду");

        // Destroying the activity pauses the notepad fragment, which writes the text; the new
        // activity reads it back.
        controller.pause().stop().destroy();
        startMain();
        navigate(R.id.nav_notepad);
        assertEquals("5 x 3 в среду", text(main, R.id.notepad_text));
    }
}
