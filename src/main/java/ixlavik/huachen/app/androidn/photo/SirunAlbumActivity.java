/*
 * Shows every image from every album folder in a single grid and lets the user tick images up to a
 * limit passed in by the caller. Ticked items are kept in the static list Bimp.tempSelectBitmap,
 * so the selection outlives this screen. The confirm label closes the screen and leaves that list
 * as it is, while the back label and the hardware back key empty it before closing. initData must
 * run after initView, because it fills the title and label views that initView looks up.
 */
package ixlavik.huachen.app.androidn.photo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import ixlavik.huachen.app.androidn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片选择界面
 */
public class SirunAlbumActivity extends Activity implements OnClickListener{

	private AlbumHelper helper;
	public List<ImageBucket> mContentList; //相册文件夹列表
	private ArrayList<ImageItem> dataList; //所有文件夹下的图片
	private GridView gridView; //主界面显示照片
	private SirunAlbumAdapter adapter; //适配器
	private TextView explain,title; //显示文字
	private LinearLayout backLayout; //返回
	/**
	 * Read from the "size" extra; it defaults to 0 when the extra is absent, and then every tap
	 * hits the limit branch, so nothing can be selected.
	 */
	private int size = 0; //最多可选的图片个数
	/**
	 * Read from the "position" extra and stamped onto each image the user selects, so the caller
	 * can tell which slot the selection belongs to.
	 */
	private int position = 0; //加的图片在列表的位置
	private View actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sirun_album);
		initView();
	}

	private void initView() {

		actionBar = findViewById(R.id.coal_album_actionbar);
		title = (TextView) actionBar.findViewById(R.id.actionbar_textview);
		explain = (TextView) actionBar.findViewById(R.id.actionbar_explain);
		backLayout = (LinearLayout) actionBar.findViewById(R.id.actionbar_back);
		gridView = (GridView) findViewById(R.id.coal_album_gridview);
		
		explain.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		
		initData();
	}
	private void initData() {

		size = getIntent().getIntExtra("size", 0);
		position = getIntent().getIntExtra("position", 0);
		title.setText("选择图片");

		explain.setVisibility(View.VISIBLE);
		explain.setText("确定");

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		
		mContentList = helper.getImagesBucketList(true);
		dataList = new ArrayList<ImageItem>();
		// Flattens all folders into one list in folder order, so a grid index maps directly to
		// dataList; with two folders of 3 and 5 images, grid index 4 is the second image of the
		// second folder.
		for (int i = 0; i < mContentList.size(); i++) {
			dataList.addAll( mContentList.get(i).imageList );
		}
		// The adapter also receives the shared selection list itself, not a copy.
		adapter = new SirunAlbumAdapter(SirunAlbumActivity.this, dataList,Bimp.tempSelectBitmap);
		gridView.setAdapter(adapter);
		changeSelectBg();
	}
	/**
	 * 用于确定点击最多size
	 */
	private void changeSelectBg(){
		adapter.setOnItemClickListener(new SirunAlbumAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
				// 当前张数大于允许张数
				if (Bimp.tempSelectBitmap.size() >= size) {
					toggleButton.setChecked(false);
					chooseBt.setVisibility(View.GONE);
					if (!removeOneData(dataList.get(position))) {
						Toast.makeText(SirunAlbumActivity.this, "最多选择"+size+"张图片", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (isChecked) {
						chooseBt.setVisibility(View.VISIBLE);
						ImageItem im = dataList.get(position);
						// The qualified name is needed here because the listener's position
						// parameter hides the field.
						im.setPicPosition(SirunAlbumActivity.this.position);
						Bimp.tempSelectBitmap.add(im);
					} else {
						Bimp.tempSelectBitmap.remove(dataList.get(position));
						chooseBt.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	private boolean removeOneData(ImageItem imageItem) {
		if (Bimp.tempSelectBitmap.contains(imageItem)) {
			Bimp.tempSelectBitmap.remove(imageItem);
			return true;
		}
		return false;
	}

	//隐藏actionBar
	private void hideActionBar() {

		ActionBar actionBar = getActionBar();
		actionBar.hide();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.actionbar_back:
				// Backing out discards the whole shared selection, including images picked on
				// earlier visits.
				Bimp.tempSelectBitmap.clear();
				finish();
				
				break;
			case R.id.actionbar_explain:
				intent = new Intent();
				// Confirm returns an empty Intent; the chosen images stay in Bimp.tempSelectBitmap
				// rather than travelling in the result.
				this.setResult(RESULT_CANCELED, intent);
				finish();
				break;
			default:
				break;
		}
	}


	//设置返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event is handled, so a held key does not call finish repeatedly;
		// returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Bimp.tempSelectBitmap.clear();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//Activity销毁时候做出处理
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears each folder's image list; dataList was filled with addAll, so it is its own list
		// and is not emptied by this.
		if (mContentList != null) {
			for (int i = 0; i < mContentList.size(); i++) {
				mContentList.get(i).imageList.clear();
			}
		}
	}

}
