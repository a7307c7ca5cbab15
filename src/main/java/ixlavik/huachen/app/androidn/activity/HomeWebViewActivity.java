package ixlavik.huachen.app.androidn.activity;

import ixlavik.huachen.app.androidn.config.Urls;

/**
 * Server web page chosen by the int extra "type": 1 is 好车主养成计划 (the good-owner plan).
 */
public class HomeWebViewActivity extends HomeWZWebViewActivity {

	@Override
	protected void initData() {
		if (getIntent().getIntExtra("type", 0) == 1) {
			load("好车主养成计划", Urls.WEB_ULR + "page/goodOwner");
		}
	}
}
