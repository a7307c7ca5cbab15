/*
 * Shows the driver's trip history in a list, choosing UBI or regular trips by the vehicle brand
 * held in the application singleton. When the fragment becomes visible and its view is built,
 * setUserVisibleHint either uses cached UBI trips or registers this fragment as a listener and
 * asks the application for data. The application later calls notificationTripInfo or
 * notificationUBITrip. Those callbacks read the stored list and rebuild the adapter, switching
 * between the list and an empty layout. A tap passes the matching trip to the detail screen.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.DriverTrackDetailManager;
import ixlavik.huachen.app.androidn.activity.HomeManagerActivity;
import ixlavik.huachen.app.androidn.adapter.DriverTrackAdapter;
import ixlavik.huachen.app.androidn.adapter.DriverTrackUBIAdapter;
import ixlavik.huachen.app.androidn.domian.DriverTripDomain;
import ixlavik.huachen.app.androidn.domian.UBITripDomain;
import ixlavik.huachen.app.androidn.domian.UserInfo;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;
import ixlavik.huachen.app.androidn.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class HomeDriverTrackFragment extends Fragment implements SirunAppAplication.NotificationTripInfoListener, SirunAppAplication.NotificationUBITripListener, HomeManagerActivity.NotificationRefreshPathListener {
	private ListView mListView;
	private Dialog mLoadingDialog;
	private DriverTrackAdapter mTrackAdapter;
	private LinearLayout mEmptyLayout; 
	private HomeManagerActivity managerActivity;
	private DriverTrackUBIAdapter mUBIAdapter;
	
	private List<DriverTripDomain> tripDomains;
	private List<UBITripDomain> mUbiTripDomains;

	/**
	 * Creates the loading dialog that trip requests use, and the HomeManagerActivity instance that
	 * initView registers this fragment with for refresh callbacks.
	 */
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");
		managerActivity = new HomeManagerActivity();
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.driver_track, null);
		initView(view);
		// setUserVisibleHint can run before the view exists, while mListView is null and loading
		// is skipped, so calling it again here loads data once the list is built.
		if(getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
		
		return view;
	}
	
	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.driver_track_listview);
		mEmptyLayout = (LinearLayout) view.findViewById(R.id.driver_track_empty);
		managerActivity.setNotificationRefreshPathListener(HomeDriverTrackFragment.this);
		// A tapped trip opens its detail, which reads it as "trip" (a UBI trip when the UBI list is shown)
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				// position indexes the list behind the adapter being shown, so the adapter check
				// decides which list to read.
				Serializable trip = parent.getAdapter() == mUBIAdapter ? mUbiTripDomains.get(position) : tripDomains.get(position);
				startActivity(new Intent(getActivity(), DriverTrackDetailManager.class).putExtra("trip", trip));
			}
		});
	}
	
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loading needs both visibility and a built view. Each such call for a non-T600 vehicle
		// sends a new trip request.
		if(isVisibleToUser && mListView != null) {
			
			UserInfo userInfo = SirunAppAplication.getInstance().getmUserInfo();
			UserVehicleInfo vehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
			
			// T600 vehicles show UBI trips, all others the regular trip list
			if(vehicleInfo != null && !TextUtils.isEmpty(vehicleInfo.getBrand()) && "T600".equals(vehicleInfo.getBrand())) {
				mUbiTripDomains = SirunAppAplication.getInstance().getmUbiTripDomains();
				// A non-null cached UBI list is shown at once, even when empty. Only a null list
				// triggers a request, and the empty layout stays until notificationUBITrip
				// arrives.
				if(mUbiTripDomains != null) {
					setUBIDataToView();
				}else {
					mListView.setVisibility(View.GONE);
					mEmptyLayout.setVisibility(View.VISIBLE);
					SirunAppAplication.getInstance().setNotificationUBITripListener(this);
					// Without user or vehicle info no request is sent, so the empty layout
					// remains.
					if(userInfo != null && vehicleInfo != null)
						SirunAppAplication.getInstance().sendDrivingDataRequest(vehicleInfo.getVin(), userInfo.getPhoneNum());
				}
				
			}else {
				SirunAppAplication.getInstance().setNotificationTripInofListener(this);
				SirunAppAplication.getInstance().sendTripDataRequest(mLoadingDialog);
			}
		}
	}
	
	private void setDataToView() {
		// A null list and an empty list both show the empty layout. Otherwise a fresh adapter
		// replaces whatever the list held.
		if(tripDomains != null && tripDomains.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
			mTrackAdapter = new DriverTrackAdapter();
			mTrackAdapter.setTripDomains(tripDomains);
			mListView.setAdapter(mTrackAdapter);
		}else {
			mListView.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void notificationTripInfo() {
		 // The application calls this after trip data arrives, and the method reads the list the
		 // application stored rather than taking it as a parameter.
		 tripDomains = SirunAppAplication.getInstance().getmTripDomains();
		 setDataToView();
	}
	
	private void setUBIDataToView() {
		if(mUbiTripDomains != null && mUbiTripDomains.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
			mUBIAdapter = new DriverTrackUBIAdapter();
			mUBIAdapter.setmUbiTripDomains(mUbiTripDomains);
			mListView.setAdapter(mUBIAdapter);
		}else {
			mListView.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void notificationUBITrip() {
		mUbiTripDomains = SirunAppAplication.getInstance().getmUbiTripDomains();
		setUBIDataToView();
	}
	
	
	@Override
	public void notificationRefresh() {
		// Only regular trip data is requested here. The result reaches this fragment through
		// notificationTripInfo when it is registered as the trip listener.
		SirunAppAplication.getInstance().sendTripDataRequest(mLoadingDialog);
	}
	
	public void onPause() {
		super.onPause();
	};
}
