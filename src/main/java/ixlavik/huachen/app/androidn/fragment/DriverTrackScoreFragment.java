/*
 * Fills the score tab with a progress ring, the score as text and a list of detail lines. initData
 * chooses the source: a non-null UBI trip from the host activity is shown at once. Otherwise
 * sendScoreRequest fetches JSON, and handleScoreResultString stores the score and details before
 * setScoreData renders them. In onCreate the fragment also registers itself with the host as its
 * rule-click listener.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.activity.DriverTrackDetailManager;
import ixlavik.huachen.app.androidn.adapter.DriverTrackScoreAdapter;
import ixlavik.huachen.app.androidn.adapter.DriverTrackScoreUBIAdapter;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.DriverTripDomain;
import ixlavik.huachen.app.androidn.domian.UBITripDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.DensityUtils;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.widget.CustomListView;
import ixlavik.huachen.app.androidn.widget.RoundProgressBar;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * Score tab. Fetches the trip score and its detail lines from the server for a DriverTripDomain
 * trip; a UBI trip brings its score and deductions with it.
 */
public class DriverTrackScoreFragment extends Fragment implements DriverTrackDetailManager.RuleClickListener {
	private DriverTrackDetailManager mManager;
	private RoundProgressBar mRoundBar;
	
	private TextView mScoreView;
	private CustomListView mListView;
	
	private DriverTrackScoreAdapter mScoreAdapter;
	private DriverTripDomain mTripDomain;
	private int mScore;
	/**
	 * Detail lines from the response; this stays null until a successful response arrives.
	 */
	private List<String> mDetailScores;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mManager = (DriverTrackDetailManager) getActivity();
		// Registration happens in onCreate, before any view exists.
		mManager.setRuleClickListener(this);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.driver_track_score, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mRoundBar = (RoundProgressBar) view.findViewById(R.id.driver_track_score_roundbar);
		mScoreView = (TextView) view.findViewById(R.id.driver_track_score);
		mListView = (CustomListView) view.findViewById(R.id.driver_track_score_listview);
		// The ring width of 9dp is converted to pixels. A maximum of 100 lets the score map
		// directly to progress.
		mRoundBar.setRoundWidth((int)DensityUtils.dip2px(getActivity(), 9));
		mRoundBar.setMax(100);
		
		
		initData();
	}
	
	private void sendScoreRequest() {
		String scoreUrl = Urls.WEB_ULR + "drivescore/score/" + mTripDomain.getTripId();
		SirunHttpClient.getUrl(scoreUrl,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headerArray, String responseString) {
						handleScoreResultString(new String(responseString));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						
						// On failure the ring and text show the current mScore, which is 0 unless
						// set earlier, and no list appears.
						setScoreData();

					}

				}
				);

	}


	
	private void handleScoreResultString(String resultString){
		DLog.e(resultString);
		JSONObject object = (JSONObject) JSON.parse(resultString);
		int success = (Integer) object.get("success");
		// A "success" value of 0 means success, and "details" is then parsed as a JSON array of
		// strings. Any other value leaves both fields as they were.
		if (success == 0) {
			mScore = object.getInteger("score");
			mDetailScores = JSON.parseArray(object.getString("details"), String.class);
			DLog.e(mDetailScores.size()+"");
		}
		
		setScoreData();
	}
	
	private void setScoreData() {
		mRoundBar.setProgress(mScore);
		mScoreView.setText(""+mScore);
		mScoreAdapter = new DriverTrackScoreAdapter();
		// The adapter is attached only for a non-empty detail list; otherwise the list keeps any
		// previous adapter, or none.
		if(mDetailScores!=null&&mDetailScores.size()>0){
			mScoreAdapter.setmDetailScores(mDetailScores);
			mListView.setAdapter(mScoreAdapter);
		}
	}


	private void initData() {
		mTripDomain = mManager.getmTripDomain();
		UBITripDomain ubiTrip = mManager.getmUbiTripDomain();
		// Unlike the other tabs, this branch depends on whether the UBI trip exists, not on the
		// brand. The level must be an integer string.
		if (ubiTrip != null) {
			mRoundBar.setProgress(Integer.parseInt(ubiTrip.getLevel()));
			mScoreView.setText(ubiTrip.getLevel());
			DriverTrackScoreUBIAdapter ubiAdapter = new DriverTrackScoreUBIAdapter();
			// The level list array is wrapped as a fixed-size list for the UBI adapter.
			ubiAdapter.setmScoreList(Arrays.asList(ubiTrip.getLevelList()));
			mListView.setAdapter(ubiAdapter);
			return;
		}
		sendScoreRequest();
		
	}

	@Override
	public void clickRule() {
		
	}
}
