/*
 * Reuses the violation web screen's layout and web settings, with another title and page path.
 */
package ixlavik.huachen.app.androidn.activity;

import ixlavik.huachen.app.androidn.config.Urls;

/**
 * 服务守护：the server's service-safeguard page.
 */
public class HomeSafeguardWebViewActivity extends HomeWZWebViewActivity {

	@Override
	protected void initData() {
		load("服务守护", Urls.WEB_ULR + "page/safeguard");
	}
}
