/*
 * Tests of the "mine" page entries, run on top of AccountBase, whose signIn goes through the
 * sign-in screen and returns the home screen it opened. ownPage switches to the "mine" tab and
 * finds its fragment. Each test then taps one entry and checks either a dialog or the Intent the
 * tap started, reading that Intent from the shadow instead of launching it.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.fragment.HomeOwnFragment;

/** The own page's hotline, version and about entries, and what the version and about screens open. */
public class OwnPageTest extends AccountBase {

    /**
     * The tab must be tapped first so that its fragment is added before page looks for it.
     */
    private static HomeOwnFragment ownPage(HomeManagerActivity home) {
        click(home, R.id.home_own_layout);
        return page(home, HomeOwnFragment.class);
    }

    @Test
    public void hotLineRowOffersTheThreeHotlines() {
        HomeManagerActivity home = signIn("owner", "owner1234", HomeManagerActivity.class);
        click(ownPage(home), R.id.own_hot_line_layout);
        Dialog lines = ShadowDialog.getLatestDialog();
        assertTrue(lines.isShowing());

        // The B-call row dials its number and closes the hotline dialog.
        lines.findViewById(R.id.hot_line_bcall_layout).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        // ACTION_DIAL only opens the dialler with the number filled in; it does not place the
        // call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000002", dial.getDataString());
        assertFalse(lines.isShowing());
    }

    @Test
    public void versionRowOpensAboutUsWithItsFeedbackEntry() {
        HomeManagerActivity home = signIn("owner", "owner1234", HomeManagerActivity.class);
        click(ownPage(home), R.id.own_version_layout);
        HomeOwnVersionActivity version = next(home, HomeOwnVersionActivity.class);
        assertEquals("关于我们", text(version, R.id.actionbar_textview));

        click(version, R.id.own_backgive_layout);
        next(version, OwnFacebookActivity.class);
        click(version, R.id.actionbar_back);
        assertTrue(version.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionRatesTheAppAndTakesFeedback() {
        HomeManagerActivity home = signIn("owner", "owner1234", HomeManagerActivity.class);
        GridView grid = ownPage(home).getView().findViewById(R.id.own_gridview);
        // The grid's adapter is set after loading, so the test waits for it before tapping.
        waitFor(() -> grid.getAdapter() != null);
        // Cell 3 opens the about screen; the click passes an inflated cell with both position and
        // id set to 3.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        OwnAboutActivity about = next(home, OwnAboutActivity.class);
        assertEquals("示例应用1.4.0", text(about, R.id.own_about_version));

        click(about, R.id.own_about_shop_layout);
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the store page for the app's own package through a market: address.
        assertEquals("market://details?id=ixlavik.huachen.app.androidn", rate.getDataString());
        click(about, R.id.own_about_fk_layout);
        next(about, OwnFacebookActivity.class);
    }
}
