/*
 * Collects a name, ID-card number and VIN for a new vehicle, validates them locally, and posts
 * them as JSON to the server's vehicle-add endpoint. The phone number comes in as the
 * "phoneString" intent extra from OwnCarAddVerifyActivity and is sent as it is. Clicks reach
 * widgetClick, which runs reViewData. Only input that passes every check reaches sendAddRequest,
 * whose callback passes the body to handleAddResultString. On a verified result it broadcasts
 * "add_vehicle_close" so the verify page closes, then opens OwnCarAddSucceedActivity with the
 * parsed vehicle info and finishes itself.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.AddVehicleInfoDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 车辆添加页面
 * @ClassName: OwnCarAddActivity
 */
public class OwnCarAddActivity extends BaseActivity {
    
    /** 热点区域 */
    private LinearLayout mBackLayout;
    private EditText mNameText;
    private EditText mNumText;
    private EditText mVinText;
    private TextView mNextView;
    private TextView mTitleView;
    private View mBarView;
    /** 具体业务数据 */
    private String mPhoneString;
    /**
     * Snapshots of the three inputs taken by reViewData. sendAddRequest reads these rather than
     * the EditTexts, so reViewData must run first.
     */
    private String mNameString;
    private String mNumString;
    private String mVinString;
    
    @Override
    public void initWidget() {
        setContentView(R.layout.own_car_add);
        initView();
    }
    
    /** 
     * @Title: initView 
     * @Description: 初始化视图
     * @return void
     */
    private void initView(){
        mBarView = findViewById(R.id.car_add_actionbar);
        // The back button and title sit inside the included action bar, so they are looked up in
        // mBarView rather than in the whole layout.
        mBackLayout = (LinearLayout)mBarView.findViewById(R.id.actionbar_back);
        mTitleView = (TextView)mBarView.findViewById(R.id.actionbar_textview);
        
        mNameText = (EditText)findViewById(R.id.car_add_name_text);
        mNumText = (EditText)findViewById(R.id.car_add_num_text);
        mVinText = (EditText)findViewById(R.id.car_add_vin_text);
        
        mNextView = (TextView)findViewById(R.id.car_add_next_view);
        
        mNextView.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        
        initData();
    }
    
    /** 
     * @Title: initData 
     * @Description: 初始化数据
     * @return void
     */
    private void initData(){
        
        mTitleView.setText("新增车辆");
        // Null when the starting intent carries no such extra.
        mPhoneString = getIntent().getStringExtra("phoneString");
    }
    /** 
     * @Title: reViewData 
     * @Description: 发送添加车辆请求之前， 检查各项数据
     * @return void
     */
    private void reViewData(){
        mNameString = mNameText.getText().toString();
        mNumString = mNumText.getText().toString();
        mVinString = mVinText.getText().toString();
        
        // The checks run in a fixed order and stop at the first failure, each showing one toast:
        // empty name, name format, empty ID, ID format, empty VIN, then network. The VIN is
        // checked only for presence, not for format.
        if(TextUtils.isEmpty(mNameString)){
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
        }else if(isLegalName(mNameString)){
            if(TextUtils.isEmpty(mNumString)){
                Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
            }else if(validateIDCardNumber(mNumString)){
                if(TextUtils.isEmpty(mVinString)){
                    Toast.makeText(this, "请输入车架号", Toast.LENGTH_SHORT).show();
                }else {
                    if(CommonUtils.isNetworkConnection()){
                        sendAddRequest();
                    }else {
                        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }else {
                Toast.makeText(this, "身份证号输入有误，请重新输入", Toast.LENGTH_SHORT).show();
            }
        }else {
            ToastUtil.showShort(getApplicationContext(), "姓名输入有误，请重新输入");
        }
    }
    /** 
     * @Title: sendAddRequest 
     * @Description: 发送添加车辆请求
     * @return void
     */
    private void sendAddRequest(){
        // The dialog is cancelled either in onFailure or at the start of handleAddResultString.
        getmLoadingDialog().show();
        Map<String,String> valueMap = new HashMap<String,String>();
        valueMap.put("trueName", mNameString);
        valueMap.put("idCard", mNumString);
        valueMap.put("vin", mVinString);
        valueMap.put("phoneNum", mPhoneString);
        String userId = PrefHelper.getUserId(OwnCarAddActivity.this);
        String carString;
        try {
            carString = CommonUtils.mapToJson(valueMap);
            // Encodes the JSON body as UTF-8 to match the declared content type. This StringEntity
            // constructor is what declares UnsupportedEncodingException.
            StringEntity entity = new StringEntity(carString,"UTF-8");
            // Example: userId "42" gives Urls.WEB_ULR followed by "user/42/vehicle/add".
            String addCarUrl = Urls.WEB_ULR+"user/" + userId
                    + "/vehicle/add";
            SirunHttpClient.post(this, addCarUrl, entity,"application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseBody) {
                            String addResultString = new String(responseBody);
                            handleAddResultString(addResultString);
                        }

                        @Override
                        public void onFailure(Throwable error, String responseBody) {
                            getmLoadingDialog().cancel();
                            Toast.makeText(OwnCarAddActivity.this, "添加失败，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
        
        
    }
    /** 
     * @Title: handleAddResultString 
     * @Description: 对添加请求的返回数据进行处理
     * @param resultString 
     * @return void
     */
    private void handleAddResultString(String resultString){
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        // The response is an envelope with an integer "result", and only 1 proceeds. Its
        // "srresult" is itself a JSON string, parsed a second time for idVerifyResult and the
        // vehicle fields.
        JSONObject temObject = (JSONObject) JSON.parse(resultString);
        int result = (Integer) temObject.get("result");
        if(result == 1){
            String srresult = temObject.getString("srresult");
            JSONObject temObject2 = (JSONObject) JSON.parse(srresult);
            boolean verifyResult = temObject2.getBoolean("idVerifyResult");
            if(verifyResult){
                // 如果有车辆添加成功，将所有车辆所属于网页都销毁
                Intent intent = new Intent ("add_vehicle_close");
                // OwnCarAddVerifyActivity registers for this action and finishes when it arrives,
                // so it closes together with this page.
                sendBroadcast(intent);
                
                // The same srresult string is mapped onto AddVehicleInfoDomain and passed as a
                // Serializable under "vehicle", the key OwnCarAddSucceedActivity reads.
                AddVehicleInfoDomain domain = JSONObject.parseObject(srresult, AddVehicleInfoDomain.class);
                Intent succeedIntent = new Intent(this, OwnCarAddSucceedActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("vehicle", domain);
                succeedIntent.putExtras(bundle);
                
                startActivity(succeedIntent);
                
                finish();
               
            }else {
                // Shows the server's failureReason text. The user stays on the form to correct the
                // input.
                Toast.makeText(this, temObject2.getString("failureReason"), Toast.LENGTH_SHORT).show();
            }
            
        }else {
            Toast.makeText(this, "添加失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    
    @Override
    public void widgetClick(View v) {
         // Dispatches by view id for the two listeners set in initView.
         switch (v.getId()) {
        case R.id.actionbar_back:
            finish();
            break;
        case R.id.car_add_next_view:
            reViewData();
            break;

        default:
            break;
        }
    }
    /** 
     * @Title: validateIDCardNumber 
     * @Description: 判断身份证是否合法
     * @param number
     * @return boolean
     */
    public static boolean validateIDCardNumber(String number) {
        // Accepts 15 digits, or 17 digits followed by a digit or x/X. No checksum or date check is
        // made. Example: "12345678901234567X" passes, while "1234567890123456XX" and a 16-digit
        // string fail.
        return (number.length() == 15 && number.matches("^\\d{15}"))
                || (number.length() == 18 && number.matches("^\\d{17}[xX\\d]"));
    }
    
    /**
     * 
     * @Title: isLegalName
     * @Description: 判断姓名是否为中文或者少数名族
     * @param name
     * @return: boolean
     */
    public static boolean isLegalName(String name) {
        boolean result = true;
        // A name containing either dot character must be exactly two runs of CJK ideographs
        // (U+4E00–U+9FA5) joined by one dot. For example "阿·布" passes, while "阿·布·多" and "·阿"
        // fail. Any other name must be ideographs only, so letters, digits or spaces make it fail.
        if (name.contains("·") || name.contains("•")) {
            String reg = "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$";
            result = name.matches(reg);
        } else {
            String reg2 = "^[\\u4e00-\\u9fa5]+$";
            result = name.matches(reg2);
        }
        return result;
    }
}
