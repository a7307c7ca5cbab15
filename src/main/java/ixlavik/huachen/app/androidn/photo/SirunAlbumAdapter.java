/*
 * Backs the album grid with two lists held by reference: all images and the selected ones. getView
 * reuses cells through a ViewHolder and rebuilds each cell's state from the lists, so a change to
 * the selected list shows on the next redraw. Each cell's toggle listener is made once. It reads
 * the position from the toggle's tag and passes the toggle, position, checked state and mark
 * button to the listener.
 */
package ixlavik.huachen.app.androidn.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ixlavik.huachen.app.androidn.R;

import java.util.ArrayList;

/**
 * Album grid: each cell shows an image's thumbnail with a toggle over it; the mark button is
 * visible on images in the selected list. A tap on a cell goes to the OnItemClickListener, which
 * decides whether the image is selected.
 */
public class SirunAlbumAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}

	private final LayoutInflater mInflater;
	private final ArrayList<ImageItem> dataList;
	private final ArrayList<ImageItem> selectedDataList;
	private final DisplayImageOptions mOptions;
	/**
	 * May stay null; taps then change only the toggle's own checked state.
	 */
	private OnItemClickListener mOnItemClickListener;

	public SirunAlbumAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true).build();
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sirun_album_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.album_item_image);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.album_item_toggle);
			holder.chooseBt = (Button) convertView.findViewById(R.id.album_item_choose);
			holder.toggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// The tag is rewritten on every getView, so a recycled cell reports the
						// image it shows now, not the one it was made for.
						int pos = (Integer) holder.toggleButton.getTag();
						mOnItemClickListener.onItemClick(holder.toggleButton, pos,
								holder.toggleButton.isChecked(), holder.chooseBt);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageItem item = dataList.get(position);
		String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
		ImageLoader.getInstance().displayImage("file://" + path, holder.imageView, mOptions);

		holder.toggleButton.setTag(position);
		// ImageItem does not override equals, so an image counts as selected only when the
		// selected list holds this very object.
		boolean selected = selectedDataList.contains(item);
		// Set on every call, or a recycled cell would keep the previous image's checked state and
		// mark.
		holder.toggleButton.setChecked(selected);
		holder.chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		Button chooseBt;
	}
}
