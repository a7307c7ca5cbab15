/*
 * Shows the VIN and SIM number of the vehicle just added, read from the Serializable "vehicle"
 * extra that OwnCarAddActivity supplies. It leaves the page when the back area or the continue
 * view is tapped. Where the user goes next depends on the logged-in user's type, read from the
 * application singleton.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.AddVehicleInfoDomain;
import ixlavik.huachen.app.androidn.domian.UserInfo;

/**
 * 车辆添加成功页面
 * @ClassName: OwnCarAddSucceedActivity
 */
public class OwnCarAddSucceedActivity extends BaseActivity {
    
    /** 热点区域 */
    private LinearLayout mBackLayout;
    
    private TextView mVinView;
    private TextView mSimView;
    private TextView mIntoView;
    
    
    @Override
    public void initWidget() {
        setContentView(R.layout.own_car_add_succeed);
        initView();
        
    }
    
    /** 
     * @Title: initView 
     * @Description: 初始化视图
     * @return void
     */
    private void initView(){
        mVinView = (TextView)findViewById(R.id.register4_vin_view);
        mSimView = (TextView)findViewById(R.id.register4_sim_view);
        mIntoView = (TextView)findViewById(R.id.register4_into_view);
        
        mBackLayout = (LinearLayout)findViewById(R.id.register4_back);
        
        mBackLayout.setOnClickListener(this);
        mIntoView.setOnClickListener(this);
        
        initData();
    }
    /** 
     * @Title: initData 
     * @Description: 初始化数据
     * @return void
     */
    private void initData(){
        AddVehicleInfoDomain domain = (AddVehicleInfoDomain) getIntent().getSerializableExtra("vehicle");
        // A missing extra or an empty field leaves the layout's default text in place.
        if(domain != null){
            if(!TextUtils.isEmpty(domain.getVin())){
                mVinView.setText("车架号："+domain.getVin());
            }
            if(!TextUtils.isEmpty(domain.getSimNum())){
                mSimView.setText("车机SIM卡："+domain.getSimNum());
            }
        }
       
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
        case R.id.register4_back:
        // Both views fall through to one handler, so back and continue behave identically.
        case R.id.register4_into_view:
            
            // getmUserInfo must return a user here, because getUserType is called on the result
            // without a null check.
            UserInfo userInfo = SirunAppAplication.getInstance().getmUserInfo();
            int userType = userInfo.getUserType();
            // Type 3 only closes this page, returning to whatever lies beneath it. Type 4 and
            // every other type open LoginActivity before closing.
            if(userType == 3){
                finish();
            }else if(userType == 4){
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
            
            break;

        default:
            break;
        }
    }

}
