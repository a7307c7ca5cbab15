/*
 * Shows a bottom-anchored popup offering take photo, pick photo or cancel, and forwards the choice
 * to a SelectItemClickListener. showPictureSelect rebuilds the popup on every call, slides its
 * ll_popup panel in and shows it. Each button and the outer parent area route to onClick, which
 * hides the popup first. For the two action buttons, onClick then calls takePhoto or selectPhoto.
 * setSelectItemClickListener must be called before those buttons are tapped.
 */
package ixlavik.huachen.app.androidn.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;

public class SelectPhotoUtils implements View.OnClickListener {
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private SelectItemClickListener mListener;

	/**
	 * The view is inflated with the inflater obtained through SirunAppAplication.getInstance(),
	 * while the popup itself uses the passed context.
	 */
	private void initTakePicturePager(Context context) {
		pop = new PopupWindow(context);
		View view = ((LayoutInflater) SirunAppAplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.sirun_photo_select, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// Setting a background, together with focusable and outside-touchable, lets taps outside
		// the popup and the back key dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button takePicView = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button selectedView = (Button) view.findViewById(R.id.item_popupwindows_photo);
		Button cancelView = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		takePicView.setOnClickListener(this);
		selectedView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		parent.setOnClickListener(this);
	}

	public void showPictureSelect(Context context, View parentView) {
		initTakePicturePager(context);
		Animation anim_in = AnimationUtils.loadAnimation(context, R.anim.activity_translate_in);
		ll_popup.startAnimation(anim_in);
		pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * pop and ll_popup are null until showPictureSelect has run once, so calling this first throws
	 * NullPointerException.
	 */
	public void hidePictureSelect() {
		pop.dismiss();
		ll_popup.clearAnimation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_popupwindows_camera:
			hidePictureSelect();
			mListener.takePhoto();
			break;
		case R.id.item_popupwindows_photo:
			hidePictureSelect();
			mListener.selectPhoto();
			break;
		case R.id.item_popupwindows_cancel:
			hidePictureSelect();
			break;
		case R.id.parent:
			hidePictureSelect();
			break;
		}
	}
	
	public void setSelectItemClickListener(SelectItemClickListener listener) {
		mListener = listener;
	}

	public interface SelectItemClickListener {
		public void takePhoto();

		public void selectPhoto();
	}
}
