/*
 * Builds the vehicle-control screen. onCreateView inflates the layout, and initView looks up the
 * status, time, refresh, open and close views and registers this fragment as their click listener.
 * initData then attaches a new HomeControlAdapter to the horizontal list, and onClick tells the
 * clicks apart by view id.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.adapter.HomeControlAdapter;
import ixlavik.huachen.app.androidn.widget.HorizontalListView;

public class HomeControlFragment extends Fragment implements View.OnClickListener {
    private HorizontalListView mListView;
    private HomeControlAdapter mControlAdapter;
    private TextView mStateView ;
    private ImageView mRefreshView ;
    private TextView mCarStateView ;
    private TextView mTimeView ;
    private LinearLayout mOpenLayout ;
    private LinearLayout mCloseLayout ;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is returned detached for the fragment manager
        // to attach, and the root's layout_ attributes are not resolved against container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sirun_control_layout2, null);
        initView(view);
        return view;
     }

    /**
     * Must run after inflation, because every findViewById here expects these ids in that layout;
     * a missing id makes the cast or setOnClickListener call fail.
     */
    private void initView(View view){
        mListView = (HorizontalListView)view.findViewById(R.id.control_listview);
        mStateView = (TextView)view.findViewById(R.id.control_tbox_state_view);
        mRefreshView = (ImageView)view.findViewById(R.id.control_refresh_view);
        mCarStateView = (TextView)view.findViewById(R.id.control_car_state_view);
        mTimeView = (TextView)view.findViewById(R.id.control_update_time_view);
        mOpenLayout = (LinearLayout)view.findViewById(R.id.control_open_layout);
        mCloseLayout = (LinearLayout)view.findViewById(R.id.control_close_layout);
        mRefreshView.setOnClickListener(this);
        mOpenLayout.setOnClickListener(this);
        mCloseLayout.setOnClickListener(this);
        initData();
    }

    private void initData(){
        // A new adapter is built on every onCreateView, so the list's adapter state does not
        // survive view recreation.
        mControlAdapter = new HomeControlAdapter();
        mListView.setAdapter(mControlAdapter);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.control_refresh_view:
                
                break;
            case R.id.control_open_layout:
                
                break;
            case R.id.control_close_layout:
                
                break;

            default:
                break;
        }
    }
}
