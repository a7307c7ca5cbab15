/*
 * Shows one diagnosed vehicle fault: a mode image, a level image and text colour chosen by state,
 * the fault description and a prompt to go for a check. The fault arrives as a serialized
 * DiagnoseDomain in the launching Intent. From this screen the user can go back, dial a fixed
 * service number through CommonUtils.makeCall, or open CarMaintain4SActivity to book a repair.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.DiagnoseDomain;
import ixlavik.huachen.app.androidn.utils.CommonUtils;

/**
 * 预约维修
 */
public class CarOrderActivity extends BaseActivity
{
    /**
     * Set once in initData from the Intent and read only there.
     */
    private DiagnoseDomain diagnoseDomain;
    private TextView mTitleView;
    private ImageView mCallView,mOrderView,mModeImageView,mLevelView;
    private TextView mModeView,mPromptView;
    private LinearLayout mBackLayout;

    @Override
    public void initWidget()
    {
        setContentView(R.layout.car_layout_order);
        initView();
    }

    private void initView()
    {
        mTitleView = (TextView) findViewById(R.id.car_layout_title);
        mModeView = (TextView) findViewById(R.id.car_layout_mode);
        mPromptView = (TextView) findViewById(R.id.car_layout_prompt);
        mCallView = (ImageView) findViewById(R.id.car_layout_call);
        mOrderView = (ImageView) findViewById(R.id.car_layout_order);
        mBackLayout = (LinearLayout) findViewById(R.id.car_layout_back);
        mModeImageView = (ImageView) findViewById(R.id.car_layout_imageview1);
        mLevelView = (ImageView) findViewById(R.id.car_layout_imageview2);

        mBackLayout.setOnClickListener(this);
        mCallView.setOnClickListener(this);
        mOrderView.setOnClickListener(this);
        initData();
    }
    
	private void initData()
	{
		// The launcher must put a DiagnoseDomain under the "diagnoseDomain" key. It is used on the
		// next line with no null check.
		diagnoseDomain = (DiagnoseDomain) getIntent().getSerializableExtra("diagnoseDomain");
		// getImageId() is used directly as a drawable resource id.
		mModeImageView.setBackgroundResource(diagnoseDomain.getImageId());
		// State 1 shows the red level image and colour, state 2 the yellow one, state 3 the blue
		// one. Any other state keeps the layout's default image and text colour.
		if (diagnoseDomain.getState() == 1)
		{
			mLevelView.setBackgroundResource(R.mipmap.ic_home_car_red);
			mModeView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b25));
		}
		else if (diagnoseDomain.getState() == 2)
		{
			mLevelView.setBackgroundResource(R.mipmap.ic_home_car_yellow);
			mModeView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b26));
		}
		else if (diagnoseDomain.getState() == 3)
		{
			mLevelView.setBackgroundResource(R.mipmap.ic_home_car_blue);
			mModeView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b28));
		}
		mModeView.setText(diagnoseDomain.getDescription());
		// The prompt is the description followed by a fixed sentence asking the user to go to an
		// inspection station.
		mPromptView.setText(diagnoseDomain.getDescription()
				+ "检查故障，请前往检查站进行维修检查！");
	}
	
    /**
     * 预约维修
     */
	private void maintain4SIntent()
	{
		// The booking screen is opened with no extras, so it receives nothing about this fault.
		Intent maintain4SIntent = new Intent(CarOrderActivity.this,
				CarMaintain4SActivity.class);
		startActivity(maintain4SIntent);
	}
	
    @Override
    public void widgetClick(View v)
    {
        switch (v.getId())
        {
            case R.id.car_layout_back:
                finish();
                break;

            case R.id.car_layout_call:
                // Dials the fixed number through CommonUtils, with this activity as the context.
                CommonUtils.makeCall(this, "4001234567");
                break;

            case R.id.car_layout_order:
                maintain4SIntent();
                break;
        }
    }
}
