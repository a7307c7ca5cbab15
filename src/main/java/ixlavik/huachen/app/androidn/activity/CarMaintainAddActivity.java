/*
 * Booking form for a service visit at the shop whose id arrives in the shopid intent extra.
 * initWidget binds the views and calls initData, which fills in the plate, name, phone and a
 * mileage figure from the application object. Two pickers fill labels: showTimeSelect stores the
 * chosen visit date in mArriveTime, and onConstellationPicker writes the service-type text. On
 * commit, widgetClick checks plate, name and phone in turn; send4SListRequest then checks the
 * date, maps the type text to a code and posts JSON. handle4SListResultString reads the reply and
 * closes the form on success.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;
import ixlavik.start.picker.SinglePicker;
import ixlavik.start.picker.common.LineConfig;
import ixlavik.start.picker.listeners.OnItemPickListener;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 填写预约单
 */
public class CarMaintainAddActivity extends BaseActivity {
     private View mBarView;
     private LinearLayout mBackLayout;
     private TextView mTitleView;
     private TextView mCommitView;

     private LinearLayout mLine_maintain_type;
     private LinearLayout mLine_arrive_time;

     private TextView mTxt_maintain_type;
     private TextView mTxt_arrive_time;

     private EditText mNumText;
     private EditText mNameText;
     private EditText mPhoneText;
     private EditText mMaintain_add_order_mile;
     private EditText mMaintain_add_order_beizhu;

     private Dialog mModifyDialog;
     private TimePicker timePicker;
     private  String shopId;
     @Override
     public void initWidget() {
          setContentView(R.layout.car_maintain_add_order);
          mBarView = findViewById(R.id.maintain_add_order_actionbar);
          mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
          mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);

          mCommitView = (TextView) findViewById(R.id.maintain_add_order_commit);
          mNameText = (EditText) findViewById(R.id.maintain_add_order_name);
          mNumText = (EditText) findViewById(R.id.maintain_add_order_num);
          mPhoneText = (EditText) findViewById(R.id.maintain_add_order_phone);

          mMaintain_add_order_mile = (EditText) findViewById(R.id.maintain_add_order_mile);
          mMaintain_add_order_beizhu = (EditText) findViewById(R.id.maintain_add_order_beizhu);

          mLine_arrive_time = (LinearLayout) findViewById(R.id.line_arrive_time);
          mTxt_arrive_time = (TextView) findViewById(R.id.txt_arrive_time);

          mLine_maintain_type = (LinearLayout) findViewById(R.id.line_maintain_type);
          mTxt_maintain_type = (TextView) findViewById(R.id.txt_maintain_type);

          mLine_maintain_type.setOnClickListener(this);
          mLine_arrive_time.setOnClickListener(this);
          mBackLayout.setOnClickListener(this);
          mCommitView.setOnClickListener(this);
          // Kept for the request body; getStringExtra returns null when the extra is absent, and
          // that null is then put under shopId.
          shopId = getIntent().getStringExtra("shopid");
          initData();
     }

     private  void initData(){
          mTitleView.setText("填写预约单");
          mNumText.setText(""+SirunAppAplication.getInstance().getmVehicleInfo().getLicense());
          mNameText.setText(""+SirunAppAplication.getInstance().getmUserInfo().getTrueName());
          mPhoneText.setText(""+SirunAppAplication.getInstance().getmUserInfo().getPhoneNum());

          String allKm = SirunAppAplication.getInstance().getmVehicleStatusDomain().getOdometer();
          if(!TextUtils.isEmpty(allKm)){
               // Integer division truncates, so an odometer string of 12345 shows 12; a string
               // that is not a plain integer makes parseInt throw.
               int allKmInt = Integer.parseInt(allKm)/1000;
               mMaintain_add_order_mile.setText(""+allKmInt);
          }
     }

     private String mStartHourString,mStartMinString,mEndMinString,mEndHourString; 
      private boolean mIsStart = true; 
    private int mStartHour = -1, mStartMin, mEndHour, mEndMin = -1; 
    /**
     * Stays null until the date picker returns a value; send4SListRequest will not post while it
     * is null.
     */
    private String mArriveTime; 

     @Override
     public void widgetClick(View v) {
          switch (v.getId()) {
          case R.id.actionbar_back:
               finish();
               break;
          case R.id.line_arrive_time:
              showTimeSelect();
               break;
          case R.id.line_maintain_type:
               onConstellationPicker();
               break;
          case R.id.maintain_add_order_commit:
                // The checks run in order, and the first failure shows its toast and breaks out of
                // the switch, so each tap shows at most one message.
                String mCarNum = mNumText.getText().toString();
                String mPersonName = mNameText.getText().toString();
                String mPhoneNum = mPhoneText.getText().toString();

                mMaintain_add_order_mile.getText().toString();

                if(TextUtils.isEmpty(mCarNum)){
                    Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
                    break;
                 }
                 // Empty input was already caught above, so the regex only sees non-empty text
                 // here.
                 if(isCarnumberNO(mCarNum)){

                 }else {
                    Toast.makeText(this, "车牌号有误，请重新输入", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(mPersonName)){
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(isLegalName(mPersonName)){

                }else {
                    Toast.makeText(this, "姓名输入有误，请重新输入", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(mPhoneNum)){
                     Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                     break;
                }

                // The phone is accepted on length alone: exactly 11 characters pass, whatever
                // those characters are.
                if(mPhoneNum.length()!=11){
                    Toast.makeText(this, "手机号为11位！", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The visit date and service type are checked inside send4SListRequest, after
                // these field checks pass.
                send4SListRequest();
                break;
          default:
                break;
          }
     }

    // 选择到店日期
    private void showTimeSelect() {

        // The current time, formatted to the minute, is passed as the selector's start value, and
        // the fixed upper bound follows the handler.
        SimpleDateFormat formatter    =   new    SimpleDateFormat    ("yyyy-MM-dd HH:mm");
        Date curDate    =   new   Date(System.currentTimeMillis());//获取当前时间
        String    time    =    formatter.format(  curDate    );

        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {

                // A date-only pattern parses the leading date and ignores the rest, so formatting
                // it again keeps only yyyy-MM-dd; a picked value with an hour and minute comes
                // back as its date part.
                SimpleDateFormat formatter    =   new    SimpleDateFormat    ("yyyy-MM-dd");

                try {
                    Date dattess = formatter.parse(time);
                    mArriveTime =  formatter.format(dattess);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                mTxt_arrive_time.setText(mArriveTime);
            }
        }, time, "2090-12-31 23:59:59");

        timeSelector.setIsLoop(false);
        //仅显示年月日
        timeSelector.setMode(TimeSelector.MODE.YMD);

        timeSelector.show();
    }

    private void send4SListRequest() {

        // The label text maps to a service code: 维修 gives 2, 保养 gives 1, and anything else,
        // including 其他 or the label's text before any pick, gives 3.
        String strs = mTxt_maintain_type.getText().toString();
        String strsShow = "";

        if(strs.equals("维修")){
            strsShow = "2";
        }else if(strs.equals("保养")){
            strsShow = "1";
        }else{
            strsShow ="3";
        }

        Log.e("xqm",strs+strsShow);

        // The visit date is the only thing checked here; without it nothing is sent and a toast
        // asks for it.
        if(mArriveTime != null && mArriveTime!=""){

            // Body keys as sent: vin, visitetime, shopId and maintainType; the VIN comes from
            // preferences, not from the plate field.
            Map<String, String> valueMap = new HashMap<String, String>();
            valueMap.put("vin", PrefHelper.getVehicleVin(CarMaintainAddActivity.this.getApplicationContext()));
            valueMap.put("visitetime", mArriveTime);
            valueMap.put("shopId", shopId);
            valueMap.put("maintainType", strsShow);

            try {
                // Posted as UTF-8 JSON to the base URL plus dms/<userId>/subscribe, with the user
                // id read from preferences.
                SirunHttpClient.post(CarMaintainAddActivity.this.getApplicationContext(), Urls.WEB_ULR + "dms/" +
                        PrefHelper.getUserId(CarMaintainAddActivity.this.getApplicationContext()) + "/subscribe", new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        handle4SListResultString(new String(responseBody));
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        ToastUtil.showShort(getApplicationContext(), "提交失败，请稍后重试");
                    }
                });
            } catch (UnsupportedEncodingException e) {
                // The UTF-8 StringEntity constructor declares this exception; if it is caught, it
                // is only logged and no request goes out.
                DLog.e(e.toString());
            }
        }else{
            ToastUtil.showShort(getApplicationContext(), "预约到店时间不能为空！");
        }

    }


    private void handle4SListResultString(String resultString) {

        DLog.e(resultString);
        // There are three outcomes: result 1 with srresult equal to the text true shows success
        // and closes the form, while result 1 with any other srresult, or any other result, shows
        // srresult itself as the message.
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        if (result == 1) {

            String srresult = json.getString("srresult");
            if(srresult.equals("true")){
                ToastUtil.showShort(getApplicationContext(), "提交成功！");
                finish();
            }else{
                ToastUtil.showShort(getApplicationContext(), ""+srresult);
            }
        } else {
            ToastUtil.showShort(getApplicationContext(), ""+json.getString("srresult"));
        }
    }

         /**
     * function: 判断姓名是否合法：纯汉字，或以“·”/“•”连接的两段汉字
     *
     * @param name
     *            姓名
     * @return 是否合法
     */
     public static boolean isLegalName(String name) {
          boolean legal = true;
          // The separator test uses the same two characters as the regex, so a name containing
          // either one is judged only by the joined pattern.
          if (name.contains("·") || name.contains("•")) {
               // Both parts need one or more characters from U+4E00 to U+9FA5 with exactly one
               // separator between them; two separators, or one at either end, fail.
               legal = name.matches("^[\\u4e00-\\u9fa5]+[\u00b7\u2022][\\u4e00-\\u9fa5]+$");
          } else {
               // Without a separator, every character must fall in that range, so Latin letters,
               // digits or spaces fail.
               legal = name.matches("^[\\u4e00-\\u9fa5]+$");
          }
        return legal;
    }

     // 车牌号
     public static boolean isCarnumberNO(String carnumber) {
          // Matches 7 or 8 characters: a province character, 使, 领 or A-Z; an uppercase letter; an
          // optional 警 or province character; four uppercase letters or digits; then one uppercase
          // letter, digit or one of 挂学警港澳. For example, 粤B12345 matches as 粤, B, 1234, 5, while a
          // lowercase b in place of the B does not.
          String carnumRegex = "^[京沪津渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}"
                 + "[警京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]{0,1}[A-Z0-9]{4}[A-Z0-9挂学警港澳]{1}$";

         // Empty text returns false without running the regex.
         return TextUtils.isEmpty(carnumber)?false:carnumber.matches(carnumRegex);
     }

     public void onConstellationPicker() {
    // Only the title follows the locale; the item strings stay Chinese, and send4SListRequest
    // compares against them.
    boolean isChinese = Locale.getDefault().getDisplayLanguage().contains("中文");
    // These three strings must equal the texts that send4SListRequest checks for the type codes 2,
    // 1 and 3.
    SinglePicker<String> picker = new SinglePicker<>(this, new String[]{"维修", "保养", "其他"});
    picker.setCanLoop(true);
    picker.setTopBackgroundColor(0xFFEEEEEE);
    picker.setTopHeight(50);
    picker.setTopLineColor(0xFF33B5E5);
    picker.setTopLineHeight(0);
    picker.setTitleText(isChinese ? "请选择" : "Please pick");
    picker.setTitleTextColor(0xFF999999);
    picker.setTitleTextSize(12);
    picker.setCancelTextColor(0xFF33B5E5);
    picker.setCancelTextSize(13);
    picker.setSubmitTextColor(0xFF33B5E5);
    picker.setSubmitTextSize(13);
    picker.setSelectedTextColor(0xFFFFFFFF);
    picker.setUnSelectedTextColor(0xFF999999);
    LineConfig config = new LineConfig();
    config.setColor(0xFFEE0000);//线颜色
    config.setAlpha(140);//线透明度
    config.setRatio((float) (1.0 / 8.0));//线比率
    config.setHeight(200);
    picker.setLineConfig(config);
    picker.setItemWidth(200);
    picker.setBackgroundColor(0xFFE1E1E1);
    // Index 0 is the first item, 维修; the type label is written only from the listener below.
    picker.setSelectedIndex(0);
    picker.setOnItemPickListener(new OnItemPickListener<String>() {
        @Override
        public void onItemPicked(int index, String item) {
            mTxt_maintain_type.setText(""+item);
        }
    });
    picker.show();
  }


}
