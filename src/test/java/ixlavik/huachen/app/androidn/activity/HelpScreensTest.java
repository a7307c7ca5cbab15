/*
 * Tests the help screens. Some are started directly and some are reached by taps, and each test
 * checks list sizes, detail texts and the URL each `WebView` was last asked to load.
 * `CarHelpActivity` picks its page from the "type" extra: 2 gives the accessories shop and no
 * extra gives the owner's manual. The manual's `WebViewClient` keeps ordinary links inside the
 * view but finishes the screen on the back-app page.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;

/** Help topics, common problems, the user agreement and the web help pages. */
public class HelpScreensTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String loadedUrl(Activity activity) {
        // Robolectric's shadow records the requested URL and loads nothing.
        return shadowOf((WebView) activity.findViewById(R.id.car_help_webview)).getLastLoadedUrl();
    }

    @Test
    public void opensAHelpTopic() {
        OwnHelpActivity help = start(OwnHelpActivity.class, new Intent());
        ListView list = help.findViewById(R.id.own_help_listview);
        assertEquals(4, list.getAdapter().getCount());
        // Row 3 is built from the adapter, so its title can be compared with the detail screen's
        // title.
        View row = list.getAdapter().getView(3, null, list);
        String rowTitle = ((TextView) row.findViewById(R.id.own_help_item_title)).getText().toString();
        // The arguments are the row view, its position and its id, here both 3.
        list.performItemClick(row, 3, 3);

        OwnHelpDetailActivity detail = next(help, OwnHelpDetailActivity.class);
        assertEquals(rowTitle, text(detail, R.id.own_help_detail_title));
        assertTrue(text(detail, R.id.own_help_detail_content).contains("被盗"));
    }

    @Test
    public void opensACommonProblem() {
        CommonProblemActivity problems = start(CommonProblemActivity.class, new Intent());
        ViewGroup row = problems.findViewById(R.id.rl_problem_carpositon);
        // The row's first child holds its label.
        assertEquals("获取车位置", ((TextView) row.getChildAt(0)).getText().toString());
        click(problems, R.id.rl_problem_carpositon);

        CommonProblemDetailActivity detail = next(problems, CommonProblemDetailActivity.class);
        assertEquals("常见问题", text(detail, R.id.actionbar_textview));
        assertEquals("3", text(detail, R.id.txt_problem_findpwd));
    }

    @Test
    public void showsTheUserAgreementFromRegistration() throws Exception {
        Intent register = new Intent();
        // The "usertype" extra is set to "user" before the registration screen is started.
        register.putExtra("usertype", "user");
        Register1Activity register1 = start(Register1Activity.class, register);
        click(register1, R.id.register1_protocol_view);

        ElectronicInstructionActivity2 agreement = next(register1, ElectronicInstructionActivity2.class);
        String asset = "APP用户使用协议-20180713.html";
        assertEquals("file:///android_asset/" + asset, loadedUrl(agreement));
        // Reading the same asset shows it is packaged and holds the agreement heading.
        // Try-with-resources closes the stream.
        try (InputStream page = agreement.getAssets().open(asset)) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("用户使用协议"));
        }
    }

    @Test
    public void opensTheAccessoriesShop() {
        Intent intent = new Intent();
        // Type 2 selects the accessories shop page and its title.
        intent.putExtra("type", 2);
        CarHelpActivity shop = start(CarHelpActivity.class, intent);
        assertEquals("电子配件", text(shop, R.id.car_help_title));
        assertEquals("http://shop.example/app/index.php?i=2&c=entry&do=list&m=wdl_shopping", loadedUrl(shop));
    }

    @Test
    public void opensTheOwnersManualAndLeavesOnBackAppLink() {
        // With no extras, the screen shows the owner's manual.
        CarHelpActivity manual = start(CarHelpActivity.class, new Intent());
        assertEquals("电子说明书", text(manual, R.id.car_help_title));
        assertEquals("http://www.carmaker.example", loadedUrl(manual));

        WebView web = manual.findViewById(R.id.car_help_webview);
        // Calling the client directly stands in for a tapped link. An ordinary page is loaded in
        // the same view and the screen stays open.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.carmaker.example/p2.html");
        assertEquals("http://www.carmaker.example/p2.html", loadedUrl(manual));
        assertFalse(manual.isFinishing());
        // The back-app page finishes the activity rather than loading.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.carmaker.example/BackApp.html");
        assertTrue(manual.isFinishing());
    }
}
