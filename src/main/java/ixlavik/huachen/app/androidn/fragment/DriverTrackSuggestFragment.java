/*
 * Shows driving advice in the suggestion tab. The host activity, a DriverTrackDetailManager,
 * supplies the trip. initData runs from initView during onCreateView and fills the single text
 * view.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.DriverTrackDetailManager;
import ixlavik.huachen.app.androidn.domian.DriverTripDomain;
import ixlavik.huachen.app.androidn.domian.UBITripDomain;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;

public class DriverTrackSuggestFragment extends Fragment {

	private DriverTrackDetailManager mManager;
	private TextView mSuggestView;
	
	private DriverTripDomain mTripDomain;
	private UBITripDomain mUbiTripDomain;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mManager = (DriverTrackDetailManager) getActivity();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.driver_track_suggest, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mSuggestView = (TextView) view.findViewById(R.id.track_suggest_view);
		initData();
	}

	private void initData() {
		final SirunAppAplication application = SirunAppAplication
				.getInstance();
		UserVehicleInfo vehicleInfo = application.getmVehicleInfo();
		// Only a "T600" vehicle gets text, taken from the UBI trip's advice. For other brands the
		// view keeps whatever the layout gives it, and mTripDomain is never set.
		if (!TextUtils.isEmpty(vehicleInfo.getBrand()) && "T600".equals(vehicleInfo.getBrand())) {
			mUbiTripDomain = mManager.getmUbiTripDomain();
			mSuggestView.setText(mUbiTripDomain.getAdvice());
		}
	}
}
