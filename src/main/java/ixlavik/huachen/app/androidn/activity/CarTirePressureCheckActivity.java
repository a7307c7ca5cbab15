/*
 * Shows a read-only vehicle check screen. It fills labels for tyre pressure, battery voltage,
 * signal strength, low beam, doors, central lock, engine, coolant, brake fluid, parking brake,
 * alarm and brake-system faults, all taken from the VehicleStatusDomain held by
 * SirunAppAplication. The activity registers itself as that application's vehicle listener in
 * onCreate and again in onResume. On resume it also re-reads the domain and asks the application
 * to send a status request with the loading dialog. Labels are only filled when
 * notificationDataChange runs, which re-reads the domain and calls setDatatToView. Besides the
 * back button, the only interactive piece is a header that collapses or expands a status panel.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
import ixlavik.huachen.app.androidn.utils.CommonUtils;

import java.math.BigDecimal;

/**
 * Acts both as the application's vehicle-data listener and as the click listener for its own
 * views, so data callbacks and clicks land in this one instance.
 */
public class CarTirePressureCheckActivity extends Activity implements SirunAppAplication.NotificationVehicleListener, View.OnClickListener {
    private View mBarView;
    /**
     * Label views bound once in initView; setDatatToView rewrites their text on each notification,
     * and the four pressure labels are also recoloured every time.
     */
    private TextView mTxtCenterTitle, mTxt_righrqian_pressure, mTxt_righrhou_pressure, mTxt_leftqian_pressure, mTxt_lefthou_pressure,
            mTxt_check_siji_door, mTxt_check_chengke_door, mTxt_check_downright_door, mTxt_check_downleft_door, mTxt_check_back_door, mTxt_check_centerlock,
            mTxt_check_engine, mTxt_check_enginecoolanttemphigh, mTxt_check_zdys, mTxt_check_sswz, mTxt_check_alerm, mTxt_fivedoor_status, mTxt_battery_num,
            mTxt_xinhao_level, mTxt_lowbeamlamp, mTxt_check_abs, mTxt_check_esc, mTxt_check_ebd, mTxt_check_srs;
    private LinearLayout mBackLayout, mLine_check_showhide;
    private RelativeLayout mRl_carfive_door;
    /**
     * Whether the panel under rl_carfive_door is currently shown; starts true and is flipped by
     * each click on that header.
     */
    private boolean mFlagShowHide = true;
    /**
     * Latest status snapshot from the application; replaced in onCreate, onResume and
     * notificationDataChange, and read only by setDatatToView.
     */
    private VehicleStatusDomain mStatusDomain;
    private ImageView mImg_hc_xinhao, mImg_carcolor_show;
    /**
     * Created once in onCreate and passed to sendVehicleStatusRequest on every resume.
     */
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ht_car_tire_pressure_check);
        // The dialog has to exist before onResume runs, because onResume hands it to the status
        // request.
        mLoadingDialog = CommonUtils.createLoadingDialog(this, "请稍等.....");
        // onResume repeats this registration, so the activity is set as listener again each time
        // it returns to the foreground.
        SirunAppAplication.getInstance().setNotificationVehicleListener(this);
        mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        initView();
    }

    /**
     * Binds every view by id, picks the car picture, then calls initData; pressure and status
     * labels keep their layout text until the first notification arrives.
     */
    private void initView() {
        mBarView = findViewById(R.id.actionbar_cartirepressure_check);
        mTxtCenterTitle = (TextView) mBarView.findViewById(R.id.actionbar_textview);
        mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
        mTxt_righrqian_pressure = (TextView) findViewById(R.id.txt_righrqian_pressure);
        mTxt_righrhou_pressure = (TextView) findViewById(R.id.txt_righthou_pressure);
        mTxt_leftqian_pressure = (TextView) findViewById(R.id.txt_leftqian_pressure);
        mTxt_lefthou_pressure = (TextView) findViewById(R.id.txt_lefthou_pressure);
        mRl_carfive_door = (RelativeLayout) findViewById(R.id.rl_carfive_door);
        mLine_check_showhide = (LinearLayout) findViewById(R.id.line_check_showhide);
        mTxt_check_siji_door = (TextView) findViewById(R.id.txt_check_siji_door);
        mTxt_check_chengke_door = (TextView) findViewById(R.id.txt_check_chengke_door);
        mTxt_check_downright_door = (TextView) findViewById(R.id.txt_check_downright_door);
        mTxt_check_downleft_door = (TextView) findViewById(R.id.txt_check_downleft_door);
        mTxt_check_back_door = (TextView) findViewById(R.id.txt_check_back_door);
        mTxt_check_centerlock = (TextView) findViewById(R.id.txt_check_centerlock);
        mTxt_check_engine = (TextView) findViewById(R.id.txt_check_engine);
        mTxt_check_enginecoolanttemphigh = (TextView) findViewById(R.id.txt_check_enginecoolanttemphigh);
        mTxt_check_zdys = (TextView) findViewById(R.id.txt_check_zdys);
        mTxt_check_sswz = (TextView) findViewById(R.id.txt_check_sswz);
        mTxt_check_alerm = (TextView) findViewById(R.id.txt_check_alerm);
        mTxt_fivedoor_status = (TextView) findViewById(R.id.txt_fivedoor_status);
        mTxt_battery_num = (TextView) findViewById(R.id.txt_battery_num);
        mTxt_xinhao_level = (TextView) findViewById(R.id.txt_xinhao_level);
        mTxt_lowbeamlamp = (TextView) findViewById(R.id.txt_lowbeamlamp);
        mImg_hc_xinhao = (ImageView) findViewById(R.id.img_hc_xinhao);
        mTxt_check_abs = (TextView) findViewById(R.id.txt_check_abs);
        mTxt_check_esc = (TextView) findViewById(R.id.txt_check_esc);
        mTxt_check_ebd = (TextView) findViewById(R.id.txt_check_ebd);
        mTxt_check_srs = (TextView) findViewById(R.id.txt_check_srs);
        mImg_carcolor_show = (ImageView) findViewById(R.id.img_carcolor_show);
        // The model flag chooses between two image families, and within the first the colour flag
        // picks the red or the plain picture. Example: model true and colour false give
        // ic_hc_carcheck; model false always gives ic_fourzerotwo_check.
        boolean carColor = CommonUtils.carColor();
        boolean carModel = CommonUtils.carModelStyle();
        if (carModel) {
            if (carColor) {
                mImg_carcolor_show.setBackgroundResource(R.mipmap.ic_hc_carcheck_red);
            } else {
                if (mImg_carcolor_show != null)
                    mImg_carcolor_show.setBackgroundResource(R.mipmap.ic_hc_carcheck);
            }
        } else {
            if (mImg_carcolor_show != null)

                mImg_carcolor_show.setBackgroundResource(R.mipmap.ic_fourzerotwo_check);
        }
        initData();
    }

    /**
     * Both the back row and the panel header route their clicks to onClick on this activity.
     */
    private void initData() {
        mTxtCenterTitle.setVisibility(View.VISIBLE);
        mTxtCenterTitle.setText("车辆检测");
        mBackLayout.setVisibility(View.VISIBLE);
        mBackLayout.setOnClickListener(this);
        mRl_carfive_door.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.rl_carfive_door:
                // Each click flips the panel: visible becomes GONE with the down-point icon,
                // hidden becomes VISIBLE with the top-point icon. The text is cleared so only the
                // background icon shows.
                if (mFlagShowHide) {
                    mFlagShowHide = false;
                    mLine_check_showhide.setVisibility(View.GONE);
                    mTxt_fivedoor_status.setText("");
                    mTxt_fivedoor_status.setBackgroundResource(R.mipmap.ic_hc_downpoint);
                } else {
                    mFlagShowHide = true;
                    mLine_check_showhide.setVisibility(View.VISIBLE);
                    mTxt_fivedoor_status.setText("");
                    mTxt_fivedoor_status.setBackgroundResource(R.mipmap.ic_hc_toppoint);
                }
                break;
        }
    }

    @Override
    public void notificationDataChange() {
        // Fetches the snapshot again on every notification instead of reusing the stored one, then
        // redraws all labels from it.
        mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        // When the current control config equals 10012.0, the tailgate flag on the fetched
        // snapshot is set to false before drawing, so the back door label then reads closed
        // whatever the vehicle reported.
        if (SirunAppAplication.getInstance().getmCurControlConfig() == 10012.0) {
            mStatusDomain.getDoors().setTailgateOpen(false);
        }
        setDatatToView();
    }

    @Override
    protected void onResume() {
        // Each resume starts a fresh status request; the labels change only when the listener
        // callback later runs, not here.
        super.onResume();
        SirunAppAplication.getInstance().setNotificationVehicleListener(this);
        mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        SirunAppAplication.getInstance().sendVehicleStatusRequest(mLoadingDialog);
    }

    /**
     * Maps each field of the snapshot to label text and colour. Tyre pressures arrive as integer
     * strings that are divided by 1000 and rounded to one decimal. Most other fields are string
     * codes compared with equals, where a missing or unknown code shows the dash placeholder.
     */
    private void setDatatToView() {
        // A null tyre block leaves the four pressure labels as they were; if only one of the four
        // corner values is null, all four show bar 0.0 in red.
        if (mStatusDomain.getTyrepressure() != null) {
            if (mStatusDomain.getTyrepressure().getFrontRightTyrePressure() != null && mStatusDomain.getTyrepressure().getFrontLeftTyrePressure() != null &&
                    mStatusDomain.getTyrepressure().getRearRightTyrePressure() != null && mStatusDomain.getTyrepressure().getRearLeftTyrePressure() != null) {
                int mRightQian = Integer.parseInt(mStatusDomain.getTyrepressure().getFrontRightTyrePressure());
                int mLeftQian = Integer.parseInt(mStatusDomain.getTyrepressure().getFrontLeftTyrePressure());
                int mRightHou = Integer.parseInt(mStatusDomain.getTyrepressure().getRearRightTyrePressure());
                int mLeftHou = Integer.parseInt(mStatusDomain.getTyrepressure().getRearLeftTyrePressure());
                // A wheel keeps the normal colour only when its rounded value lies strictly
                // between 1.8 and 2.5. Example: 1849 gives 1.849, which rounds to 1.8 and turns
                // red; 2260 gives 2.26, which rounds to 2.3 and stays normal.
                if (!((deciMal(mRightQian, 1000) <= 1.8) || (deciMal(mRightQian, 1000) >= 2.5))) {
                    mTxt_righrqian_pressure.setTextColor(getResources().getColor(R.color.sirun_b1));
                } else {
                    mTxt_righrqian_pressure.setTextColor(getResources().getColor(R.color.red_f3323b));
                }
                if (!((deciMal(mRightHou, 1000) <= 1.8) || (deciMal(mRightHou, 1000) >= 2.5))) {
                    mTxt_righrhou_pressure.setTextColor(getResources().getColor(R.color.sirun_b1));
                } else {
                    mTxt_righrhou_pressure.setTextColor(getResources().getColor(R.color.red_f3323b));
                }
                if (!((deciMal(mLeftQian, 1000) <= 1.8) || (deciMal(mLeftQian, 1000) >= 2.5))) {
                    mTxt_leftqian_pressure.setTextColor(getResources().getColor(R.color.sirun_b1));
                } else {
                    mTxt_leftqian_pressure.setTextColor(getResources().getColor(R.color.red_f3323b));
                }
                if (!((deciMal(mLeftHou, 1000) <= 1.8) || (deciMal(mLeftHou, 1000) >= 2.5))) {
                    mTxt_lefthou_pressure.setTextColor(getResources().getColor(R.color.sirun_b1));
                } else {
                    mTxt_lefthou_pressure.setTextColor(getResources().getColor(R.color.red_f3323b));
                }
                // The text uses the same rounding as the colour test, so label and colour agree;
                // 2260 is shown as bar 2.3.
                mTxt_righrqian_pressure.setText("bar " + (deciMal(mRightQian, 1000)));
                mTxt_righrhou_pressure.setText("bar " + (deciMal(mRightHou, 1000)));
                mTxt_leftqian_pressure.setText("bar " + (deciMal(mLeftQian, 1000)));
                mTxt_lefthou_pressure.setText("bar " + (deciMal(mLeftHou, 1000)));
            } else {
                mTxt_righrqian_pressure.setTextColor(getResources().getColor(R.color.red_f3323b));
                mTxt_righrhou_pressure.setTextColor(getResources().getColor(R.color.red_f3323b));
                mTxt_leftqian_pressure.setTextColor(getResources().getColor(R.color.red_f3323b));
                mTxt_lefthou_pressure.setTextColor(getResources().getColor(R.color.red_f3323b));
                mTxt_righrqian_pressure.setText("bar 0.0");
                mTxt_righrhou_pressure.setText("bar 0.0");
                mTxt_leftqian_pressure.setText("bar 0.0");
                mTxt_lefthou_pressure.setText("bar 0.0");
            }

        }
        // The voltage is concatenated exactly as the domain returns it, with no rounding or unit
        // conversion.
        mTxt_battery_num.setText("电瓶电压(" + mStatusDomain.getBatteryVoltage() + "V)");
        if (mStatusDomain.getExtraData() != null) {
            // Signal strength is bucketed into icons: up to 20 gives one bar, 21 to 25 two, 26 to
            // 34 three, 35 to 51 four, and anything above 51 the no-signal icon. Example: 30 shows
            // three bars, while 60 shows the no-signal icon.
            int mXinHaoLeve = Integer.parseInt(mStatusDomain.getExtraData().getSignalStrength());
            if (mXinHaoLeve <= 20) {
                mImg_hc_xinhao.setImageResource(R.mipmap.ic_hc_one_xinhao);
            } else if (mXinHaoLeve > 20 && mXinHaoLeve <= 25) {
                mImg_hc_xinhao.setImageResource(R.mipmap.ic_hc_two_xinhao);
            } else if (mXinHaoLeve > 25 && mXinHaoLeve <= 34) {
                mImg_hc_xinhao.setImageResource(R.mipmap.ic_hc_three_xinhao);
            } else if (mXinHaoLeve > 34 && mXinHaoLeve <= 51) {
                mImg_hc_xinhao.setImageResource(R.mipmap.ic_hc_four_xinhao);
            } else {
                mImg_hc_xinhao.setImageResource(R.mipmap.ic_hc_noxinhao);
            }
        }
        // Only the exact string on reads as on; any other non-null value reads as off, and null
        // shows the placeholder.
        if (mStatusDomain.getLowBeamLamp() != null) {
            if (mStatusDomain.getLowBeamLamp().equals("on")) {
                mTxt_lowbeamlamp.setText("开启");
            } else {
                mTxt_lowbeamlamp.setText("关闭");
            }
        } else {
            mTxt_lowbeamlamp.setText("--   ");
        }
        //司机门
        if (mStatusDomain.getDoors().isFrontLeftDoorOpen()) {
            // Door labels come straight from boolean flags, so each one reads open or closed and
            // never shows the placeholder.
            mTxt_check_siji_door.setText("打开");
        } else {
            mTxt_check_siji_door.setText("关闭");
        }
        //乘客门
        if (mStatusDomain.getDoors().isFrontRightDoorOpen()) {
            mTxt_check_chengke_door.setText("打开");
        } else {
            mTxt_check_chengke_door.setText("关闭");
        }
        //右后门
        if (mStatusDomain.getDoors().isRearRightDoorOpen()) {
            mTxt_check_downright_door.setText("打开");
        } else {
            mTxt_check_downright_door.setText("关闭");
        }
        //左后门
        if (mStatusDomain.getDoors().isRearLeftDoorOpen()) {
            mTxt_check_downleft_door.setText("打开");
        } else {
            mTxt_check_downleft_door.setText("关闭");
        }
        //后备箱门
        if (mStatusDomain.getDoors().isTailgateOpen()) {
            // Shows closed whenever notificationDataChange forced this flag to false for the
            // 10012.0 config.
            mTxt_check_back_door.setText("打开");
        } else {
            mTxt_check_back_door.setText("关闭");
        }

        // Central lock: lock shows in white, noLock in orange, and any other value, or missing
        // extra data, shows the placeholder without touching the colour.
        if (mStatusDomain.getExtraData() != null) {
            if (mStatusDomain.getExtraData().getCentralLockState().equals("lock")) {
                mTxt_check_centerlock.setText("已锁");
                mTxt_check_centerlock.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (mStatusDomain.getExtraData().getCentralLockState().equals("noLock")) {
                mTxt_check_centerlock.setText("未锁");
                mTxt_check_centerlock.setTextColor(Color.parseColor("#ff9c31"));
            } else {
                mTxt_check_centerlock.setText("--   ");
            }
        } else {
            mTxt_check_centerlock.setText("--   ");
        }
        // Engine: normal shows in white, trouble in red, and anything else or null shows the
        // placeholder.
        if (mStatusDomain.getEngineTrouble() != null) {
            if (mStatusDomain.getEngineTrouble().equals("normal")) {
                mTxt_check_engine.setText("正常");
                mTxt_check_engine.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (mStatusDomain.getEngineTrouble().equals("trouble")) {
                mTxt_check_engine.setText("故障");
                mTxt_check_engine.setTextColor(Color.parseColor("#ff3131"));
            } else {
                mTxt_check_engine.setText("--   ");
            }
        } else {
            mTxt_check_engine.setText("--   ");
        }
        // Coolant: normal and high get their own texts, with orange used only for high; any other
        // value or null shows the placeholder.
        if (mStatusDomain.getEngineCoolantTempHigh() != null) {
            if (mStatusDomain.getEngineCoolantTempHigh().equals("normal")) {
                mTxt_check_enginecoolanttemphigh.setText("正常");
            } else if (mStatusDomain.getEngineCoolantTempHigh().equals("high")) {
                mTxt_check_enginecoolanttemphigh.setText("过高");
                mTxt_check_enginecoolanttemphigh.setTextColor(Color.parseColor("#ff9c31"));
            } else {
                mTxt_check_enginecoolanttemphigh.setText("--   ");
            }
        } else {
            mTxt_check_enginecoolanttemphigh.setText("--   ");
        }
        // Brake fluid follows the same pattern as coolant, with low as the orange case.
        if (mStatusDomain.getBrakeLiquidLow() != null) {
            if (mStatusDomain.getBrakeLiquidLow().equals("normal")) {
                mTxt_check_zdys.setText("正常");
            } else if (mStatusDomain.getBrakeLiquidLow().equals("low")) {
                mTxt_check_zdys.setText("过低");
                mTxt_check_zdys.setTextColor(Color.parseColor("#ff9c31"));
            } else {
                mTxt_check_zdys.setText("--   ");
            }
        } else {
            mTxt_check_zdys.setText("--   ");
        }
        // Parking brake: parked and notParked map to two texts, every other value shows the
        // placeholder, and no colour is set.
        if (mStatusDomain.getParkingBrake() != null) {
            if (mStatusDomain.getParkingBrake().equals("parked")) {
                mTxt_check_sswz.setText("拉起");
            } else if (mStatusDomain.getParkingBrake().equals("notParked")) {
                mTxt_check_sswz.setText("放下");
            } else {
                mTxt_check_sswz.setText("--   ");
            }
        } else {
            mTxt_check_sswz.setText("--   ");
        }
        // Both unDefences and defences read as normal; only alarming is shown, in red.
        if (mStatusDomain.getTheftAlarm() != null) {
            if (mStatusDomain.getTheftAlarm().equals("alarming")) {
                mTxt_check_alerm.setText("报警");
                mTxt_check_alerm.setTextColor(Color.parseColor("#ff3131"));
            } else if (mStatusDomain.getTheftAlarm().equals("unDefences")) {
                mTxt_check_alerm.setText("正常");
            } else if (mStatusDomain.getTheftAlarm().equals("defences")) {
                mTxt_check_alerm.setText("正常");
            } else {
                mTxt_check_alerm.setText("--   ");
            }
        } else {
            mTxt_check_alerm.setText("--   ");
        }

        // The fault block is read only when alert data is present. For ABS, ESC and EBD, noFault
        // means normal and any other value is shown as abnormal in red.
        if (mStatusDomain.getAlertData() != null) {
            if (mStatusDomain.getAlertData().getAbsFault().equals("noFault")) {
                mTxt_check_abs.setText("正常");
                mTxt_check_abs.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                mTxt_check_abs.setText("异常");
                mTxt_check_abs.setTextColor(Color.parseColor("#ff3131"));
            }

            if (mStatusDomain.getAlertData().getEscFault().equals("noFault")) {
                mTxt_check_esc.setText("正常");
            } else {
                mTxt_check_esc.setText("异常");
                mTxt_check_esc.setTextColor(Color.parseColor("#ff3131"));
            }

            if (mStatusDomain.getAlertData().getEbdFault().equals("noFault")) {
                mTxt_check_ebd.setText("正常");
            } else {
                mTxt_check_ebd.setText("异常");
                mTxt_check_ebd.setTextColor(Color.parseColor("#ff3131"));
            }

            // The vehicle model from the application's vehicle info decides which of the two SRS
            // mappings below applies; S401 and 401 take the first one.
            String mCarTypeString = SirunAppAplication.getInstance().getmVehicleInfo().getModel();
            if (mCarTypeString.equals("S401") || mCarTypeString.equals("401")) {
                if (mStatusDomain.getAlertData().getSrsFault().equals("noFault")) {
                    mTxt_check_srs.setText("异常");
                    mTxt_check_srs.setTextColor(Color.parseColor("#ff3131"));
                } else {
                    mTxt_check_srs.setText("正常");
                }
            } else {
                if (mStatusDomain.getAlertData().getSrsFault().equals("noFault")) {
                    mTxt_check_srs.setText("正常");
                } else {
                    mTxt_check_srs.setText("异常");
                    mTxt_check_srs.setTextColor(Color.parseColor("#ff3131"));
                }
            }
        }
    }

    // Divides one by two and rounds half-up to one decimal place
    private double deciMal(int one, int two) {
        // The division is done in float, and the BigDecimal is built from that float widened to
        // double, so rounding works on the binary value rather than the exact decimal quotient. A
        // divisor of zero gives infinity, which the BigDecimal constructor rejects with
        // NumberFormatException.
        double result = new BigDecimal((float) one / two).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Each pressure check can call this up to three times per wheel, so every refresh writes
        // many error-level log lines.
        Log.e("返回的两位数", result + "'");
        return result;
    }

}
