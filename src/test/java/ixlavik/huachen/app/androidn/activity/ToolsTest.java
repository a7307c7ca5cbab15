/*
 * Checks that each tile on the tools screen opens the web screen on the address the stub server
 * hands out for it, and that the tool entry on the own page opens a fixed tool site address.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.fragment.HomeOwnFragment;

/** The tools: OwnHcUtilActivity with the addresses from getMyToolUrl, and the own page's tool entry. */
public class ToolsTest extends AppTest {

    @Test
    public void toolTilesOpenTheAddressesTheServerGives() {
        ServiceSteps.ownerHome();
        OwnHcUtilActivity tools = start(OwnHcUtilActivity.class, new Intent());
        assertEquals("我的工具", ((TextView) tools.findViewById(R.id.actionbar_textview)).getText().toString());
        // Waits until the partsPicture field holds an address, so that no tile is tapped before
        // the server's answer has filled it in.
        ServiceSteps.await(() -> ReflectionHelpers.getField(tools, "partsPicture") != null);

        int[] tiles = {R.id.linear_police_picture, R.id.line_util_carby, R.id.own_hot_line_layout, R.id.line_util_pjtc};
        String[] pages = {"trafficRule", "maintain", "repairBook", "partsPicture"};
        for (int i = 0; i < tiles.length; i++) {
            click(tools, tiles[i]);
            MyUtilPolicePictureActivity web = next(tools, MyUtilPolicePictureActivity.class);
            assertEquals(server.baseUrl() + "tools/" + pages[i] + ".html",
                    ServiceSteps.loadedUrl(web, R.id.home_webview_webview));
        }
    }

    @Test
    public void ownPageToolEntryOpensTheToolSite() {
        HomeManagerActivity home = ServiceSteps.ownerHome();
        click(home, R.id.home_own_layout);
        ServiceSteps.page(home, HomeOwnFragment.class).getView().findViewById(R.id.own_my_util_layout).performClick();
        MyUtilPolicePictureActivity web = next(home, MyUtilPolicePictureActivity.class);
        assertEquals("https://app.example/civexp/app-tool", ServiceSteps.loadedUrl(web, R.id.home_webview_webview));
    }
}
