/*
 * Lists help topics through OwnHelpAdapter and opens OwnHelpDetailActivity for the tapped row,
 * passing the row index as the "position" extra.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.adapter.OwnHelpAdapter;

public class OwnHelpActivity extends BaseActivity {

	private OwnHelpAdapter mAdapter;
	private LinearLayout mBackLayout;
	private ListView mListView;

	@Override
	public void initWidget() {
		setContentView(R.layout.own_help);

		mBackLayout = (LinearLayout) findViewById(R.id.own_help_back);
		mListView = (ListView) findViewById(R.id.own_help_listview);
		mBackLayout.setOnClickListener(this);

		mAdapter = new OwnHelpAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detailIntent = new Intent(OwnHelpActivity.this, OwnHelpDetailActivity.class);
				// The detail screen maps positions 0 to 3 to fixed topics, so the adapter's row
				// order has to follow that mapping.
				detailIntent.putExtra("position", position);
				startActivity(detailIntent);
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		// The back layout is the only view registered here, so any click closes the screen.
		finish();
	}

}
