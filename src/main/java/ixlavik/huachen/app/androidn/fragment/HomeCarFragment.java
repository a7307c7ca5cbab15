/*
 * Shows the vehicle's status readings and runs a remote diagnosis whose results fill a list of
 * eight fixed check points and a total score. Status comes from the application object: it is
 * drawn when cached, or requested with this fragment registered as the listener that redraws on
 * arrival. Tapping the check view posts a start-diagnosis request. When the server accepts it, a
 * countdown timer polls for the report on every tick and merges each report into the check-point
 * list by ECU id. The loading dialog, the timer and the list are shared by these callbacks.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.CarHelpActivity;
import ixlavik.huachen.app.androidn.activity.CarMaintainActivity;
import ixlavik.huachen.app.androidn.activity.CarOrderActivity;
import ixlavik.huachen.app.androidn.adapter.HomeCarAdapter2;
import ixlavik.huachen.app.androidn.domian.DiagnoseDomain;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.CountDownTimer;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;
import ixlavik.huachen.app.androidn.widget.CustomListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 爱车界面
 */
public class HomeCarFragment extends Fragment implements View.OnClickListener,
        SirunAppAplication.NotificationVehicleListener {

    /**
     * Tapping this opens the maintenance screen.
     */
    private LinearLayout mControlLayout;
    private LinearLayout mCheckView;
    private LinearLayout mHelpLayout;
    /**
     * Created in onCreate, so it exists before any click or callback uses it. It is shown on each
     * request and cancelled on failures, on each poll response and when the timer finishes.
     */
    private Dialog mLoadingDialog;

    private TextView mTimeView;
    private TextView mKmView;
    private TextView mOilView;
    private TextView mVoltageView;
    private TextView mTempView;
    private TextView mScoreView;
    // 再次检测按钮
    private TextView mCheck2View;

    private CustomListView mListView;
    private HomeCarAdapter2 mCarAdapter;

    /**
     * Fixed list built once by initData, in the order of mCheckStrings. Diagnosis results update
     * its entries in place, and it always backs the list view, so list positions index it
     * directly.
     */
    private List<DiagnoseDomain> mDiagnoseDomains;

    private VehicleStatusDomain mStatusDomain;
    /**
     * Timestamp of the last start request, embedded in its URL path.
     */
    private long mCurTime;
    private boolean mFinish;
    /**
     * Created only after the server accepts a start request, so it stays null until then, which is
     * why onDestroyView checks it.
     */
    private MyCountTime mCountTime;

    // 检测点集合：描述:ECU编号:图片资源ID
    private String[] mCheckStrings = {
            "发动机管理系统" + ":" + "107" + ":" + 2131427602,
            "变速器控制单元" + ":" + "106" + ":" + 2131427601,
            "电子稳定系统" + ":" + "105" + ":" + 2131427604,
            "电动助力转向系统" + ":" + "102" + ":" + 2131427603,
            "胎压检测系统" + ":" + "1889" + ":" + 2131427610,
            "安全气囊系统" + ":" + "104" + ":" + 2131427596,
            "智能泊车辅助" + ":" + "3" + ":" + 2131427608,
            "全景式监控影像系统" + ":" + "2" + ":" + 2131427597 };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the host activity, so it runs in onCreate rather than at field initialisation.
        mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sirun_car_layout, null);
        initView(view);
        return view;
    }

    /**
     * With a pager, this may run before onCreateView. setDatatToView writes into views set by
     * initView, so it relies on them already being inflated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
            if (mStatusDomain != null) {
                setDatatToView();
            } else {
                // No cached status yet, so the fragment registers itself, and
                // notificationDataChange draws the data once the request answers.
                SirunAppAplication.getInstance().setNotificationVehicleListener(this);
                SirunAppAplication.getInstance().sendVehicleStatusRequest(null);
            }
        }
    }

    private void initView(View view) {
        mControlLayout = (LinearLayout) view.findViewById(R.id.car_control_layout);
        mCheckView = (LinearLayout) view.findViewById(R.id.car_check_view);
        mHelpLayout = (LinearLayout) view.findViewById(R.id.car_help_layout);
        mTimeView = (TextView) view.findViewById(R.id.car_update_time_view);
        mKmView = (TextView) view.findViewById(R.id.car_km_view);
        mOilView = (TextView) view.findViewById(R.id.car_machine_oil_view);
        mVoltageView = (TextView) view.findViewById(R.id.car_voltage_view);
        mTempView = (TextView) view.findViewById(R.id.car_temp_view);
        mScoreView = (TextView) view.findViewById(R.id.car_check_score_view);
        mCheck2View = (TextView) view.findViewById(R.id.car_check_again_view);
        mListView = (CustomListView) view.findViewById(R.id.car_malfunction_listview);
        // Position maps straight to mDiagnoseDomains because the adapter is given that same list.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DiagnoseDomain diagnoseDomain = mDiagnoseDomains.get(position);

                // 状态正常或未检测时不跳转
                if (diagnoseDomain.getState() == 0 || diagnoseDomain.getState() == -1) {
                    return;
                }

                Intent orderIntent = new Intent(getActivity(), CarOrderActivity.class);
                Bundle bundle = new Bundle();
                // The entry travels as a Serializable extra under the key "diagnoseDomain".
                bundle.putSerializable("diagnoseDomain", diagnoseDomain);
                orderIntent.putExtras(bundle);
                startActivity(orderIntent);
            }
        });
        mCheckView.setOnClickListener(this);
        mControlLayout.setOnClickListener(this);
        mHelpLayout.setOnClickListener(this);

        // Runs after mListView is assigned, because initDataToView attaches the adapter to it.
        initData();
    }

    private void setDatatToView() {
        // kM
        if (!TextUtils.isEmpty(mStatusDomain.getOdometer())) {
            // The raw reading is divided by 1000 before display, e.g. "12345" shows as 12.345. A
            // non-numeric string makes parseFloat throw NumberFormatException.
            float odometer = Float.parseFloat(mStatusDomain.getOdometer());
            mKmView.setText(odometer / 1000 + "");
        } else {
            mKmView.setText("--");
        }
        // 发动机冷却液温度
        if (!TextUtils.isEmpty(mStatusDomain.getEngineCoolantTemperature())) {
            // Each remaining reading is shown as the raw string, with "--" when it is null or
            // empty.
            mOilView.setText(mStatusDomain.getEngineCoolantTemperature());
        } else {
            mOilView.setText("--");
        }
        // 平均油耗
        if (!TextUtils.isEmpty(mStatusDomain.getAverageFuelConsumption())) {
            mVoltageView.setText(mStatusDomain.getAverageFuelConsumption());
        } else {
            mVoltageView.setText("--");
        }
        // 燃油量
        if (!TextUtils.isEmpty(mStatusDomain.getFuelAmountLevel())) {
            mTempView.setText(mStatusDomain.getFuelAmountLevel());
        } else {
            mTempView.setText("--");
        }

    }

    /**
     * Each entry of mCheckStrings splits on ':' into description, ECU id and an int parsed from
     * the third field. So no description may contain ':', or the fields shift.
     */
    private void initData() {
        mDiagnoseDomains = new ArrayList<DiagnoseDomain>();
        for (int i = 0; i < mCheckStrings.length; i++) {
            DiagnoseDomain diagnoseDomain = new DiagnoseDomain();
            String[] checkStrings = mCheckStrings[i].split(":");
            diagnoseDomain.setDescription(checkStrings[0]);
            diagnoseDomain.setEcuId(checkStrings[1]);
            diagnoseDomain.setImageId(Integer.parseInt(checkStrings[2]));
            diagnoseDomain.setState(-1);
            mDiagnoseDomains.add(diagnoseDomain);
        }

        initDataToView(mDiagnoseDomains);
    }

    /**
     * The first call creates and attaches the adapter. Later calls hand it the list again and
     * refresh, so the list view keeps its adapter.
     */
    private void initDataToView(List<DiagnoseDomain> diagnoseDomains) {
        if (mCarAdapter == null) {
            mCarAdapter = new HomeCarAdapter2();
            mCarAdapter.setmDiagnoseDomains(diagnoseDomains);
            mListView.setAdapter(mCarAdapter);
        } else {
            mCarAdapter.setmDiagnoseDomains(diagnoseDomains);
            mCarAdapter.notifyDataSetChanged();
        }
    }

    private void maintainIntent() {
        Intent maintainIntent = new Intent(getActivity(), CarMaintainActivity.class);
        startActivity(maintainIntent);
    }

    /**
     * The start request carries user id, VIN and the current time in its path, e.g.
     * "diagnosis/<userId>/<vin>/<time>/startDiagnosis". The dialog stays up until a failure or
     * error reply, or until polling later cancels it.
     */
    private void sendCheckRequest() {
        if (CommonUtils.isNetworkConnection()) {
            mLoadingDialog.show();
            String userId = PrefHelper.getUserId(getActivity());
            String vin = PrefHelper.getVehicleVin(getActivity());
            mCurTime = System.currentTimeMillis();

            String url = "diagnosis/" + userId + "/" + vin + "/" + mCurTime + "/" + "startDiagnosis";
            SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    // Hands off to handleCheckResultString, which decides whether to start
                    // polling.
                    handleCheckResultString(new String(responseBody));
                }

                @Override
                public void onFailure(Throwable error, String responseBody) {
                    mLoadingDialog.cancel();
                }
            });

        } else {
            ToastUtil.showShort(getActivity(), R.string.network_error);
        }
    }

    // 开始诊断
    private void handleCheckResultString(String resultString) {
        DLog.e(resultString);
        // The reply nests JSON inside strings: "srresult" holds a JSON string whose "head" field
        // is itself a JSON string, so each level is parsed separately.
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if ((Integer) json.get("result") == 1) {
            String srresultString = json.getString("srresult");
            JSONObject srJson = (JSONObject) JSON.parse(srresultString);
            String headString = srJson.getString("head");
            JSONObject headJson = (JSONObject) JSON.parse(headString);
            if (headJson.getIntValue("status") == 0) {
                // 请求成功开始定时获取
                mCountTime = new MyCountTime(30 * 1000, 5000);
                mCountTime.start();
            } else {
                mLoadingDialog.cancel();
                ToastUtil.showShort(getActivity(), headJson.getString("reason"));
            }
        } else {
            mLoadingDialog.cancel();
        }
    }

    // 轮询获取诊断结果
    private void sendCheckListRequest() {
        // Called from each timer tick. It shows the dialog again even if the previous poll's
        // handler just cancelled it.
        if (CommonUtils.isNetworkConnection()) {
            mLoadingDialog.show();
            String userId = PrefHelper.getUserId(getActivity());
            String vin = PrefHelper.getVehicleVin(getActivity());
            // Unlike the start URL, this path has no timestamp, so it fetches the latest report
            // for the user and vehicle.
            String url = "diagnosis/" + userId + "/" + vin + "/" + "getDiagnosisReport";

            SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    handleCheckListResultString(new String(responseBody));
                }

                @Override
                public void onFailure(Throwable error, String responseBody) {
                    mLoadingDialog.cancel();
                }
            });

        } else {
            ToastUtil.showShort(getActivity(), R.string.network_error);
        }
    }

    private void handleCheckListResultString(String resultString) {
        DLog.e(resultString);
        // Cancelled before parsing, so each poll response clears the dialog whatever the outcome.
        mLoadingDialog.cancel();
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if ((Integer) json.get("result") == 1) {
            String srresultString = json.getString("srresult");
            JSONObject srJson = (JSONObject) JSON.parse(srresultString);
            String headString = srJson.getString("head");
            JSONObject headJson = (JSONObject) JSON.parse(headString);
            if (headJson.getIntValue("status") == 0) {

                // The head's reason text is toasted even on success.
                ToastUtil.showShort(getActivity(), headJson.getString("reason"));
                // 处理数据
                String bodyString = srJson.getString("body");
                JSONObject bodyJson = (JSONObject) JSON.parse(bodyString);
                String ecuGrade = bodyJson.getString("ecuGrade");
                if (!TextUtils.isEmpty(ecuGrade)) {
                    // "ecuGrade" is a JSON array string mapped to DiagnoseDomain objects. An empty
                    // parsed list leaves the screen unchanged without a toast.
                    List<DiagnoseDomain> diagnoseDomains = JSON.parseArray(ecuGrade,
                            DiagnoseDomain.class);
                    if (diagnoseDomains != null && diagnoseDomains.size() > 0) {
                        handleData(diagnoseDomains);
                    }

                } else {
                    ToastUtil.showShort(getActivity(), "暂无数据");
                }

            } else {
                ToastUtil.showShort(getActivity(), headJson.getString("reason"));
            }
        } else {
            ToastUtil.showShort(getActivity(), "诊断失败");
        }
    }

    /**
     * For each fixed check point, every report entry with an equal ECU id copies its state and
     * adds its grade. Report ids not among the fixed points add nothing. A duplicated id adds its
     * grade twice, and its last state wins. Fixed points missing from the report keep their
     * previous state.
     */
    private void handleData(List<DiagnoseDomain> diagnoseDomains) {
        float score = 0;
        // 更新各检测点状态并累加分数
        for (int i = 0; i < mDiagnoseDomains.size(); i++) {
            DiagnoseDomain outDomain = mDiagnoseDomains.get(i);
            for (int j = 0; j < diagnoseDomains.size(); j++) {
                DiagnoseDomain inDomain = diagnoseDomains.get(j);
                // inDomain.getEcuId() must be non-null, since equals is called on it.
                if (inDomain.getEcuId().equals(outDomain.getEcuId())) {
                    outDomain.setState(inDomain.getState());
                    score += inDomain.getGrade();
                }
            }
        }
        // 保留两位小数
        BigDecimal bd = new BigDecimal(score);
        // Rounds half up to two decimals, e.g. 87.456 becomes 87.46, and 87.455 becomes 87.46 or
        // 87.45 depending on the float's exact binary value.
        score = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        // 处理分数
        mCheck2View.setVisibility(View.VISIBLE);
        // Float concatenation shows whole scores with one decimal, e.g. 90 gives "90.0分".
        mScoreView.setText(score + "" + "分");
        // 设置字体大小
        SpannableString textSpan = new SpannableString(mScoreView.getText());
        // The span covers the whole text, so digits and the unit share the 80-pixel size. An
        // absolute size without the dip flag is in pixels.
        textSpan.setSpan(new AbsoluteSizeSpan(80), 0, mScoreView.getText().length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mScoreView.setText(textSpan);
        // Refreshes the list from mDiagnoseDomains, whose entries were updated in place above.
        initDataToView(mDiagnoseDomains);
    }

    @Override
    public void notificationDataChange() {
        // Re-reads the cached status set by the request sent from setUserVisibleHint.
        mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        setDatatToView();
    }

    @Override
    public void onDestroyView() {
        // Stops polling once the view is gone, since later ticks would post requests and update
        // destroyed views.
        if (mCountTime != null) {
            mCountTime.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.car_check_view:
            // 诊断
            sendCheckRequest();
            break;
        case R.id.car_control_layout:
            maintainIntent();
            break;
        case R.id.car_help_layout:
            // 碰撞救援
            Intent ownIntent = new Intent(getActivity(), CarHelpActivity.class);
            startActivity(ownIntent);
            break;
        default:
            break;
        }
    }

    // 定时器
    class MyCountTime extends CountDownTimer {

        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mLoadingDialog.cancel();
            // Marks the polling window as over.
            mFinish = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Only the integer quotient is logged, e.g. 25000 ms left gives 5. It does not change
            // what the tick does.
            long countTime = millisUntilFinished / 5000;
            DLog.e("countTime" + countTime);
            sendCheckListRequest();
        }
    }
}
