/*
 * Holds one snapshot of vehicle status as a mutable data bean. Every scalar reading is kept as a
 * String, and most readings sit beside a companion ...Timestamp field that is set and read on its
 * own. Nested objects for alert data, extra data, alerts, tyre pressure, windows, doors, heater
 * and control status are held by reference: the alerts list and five of those objects are created
 * with the instance, while alertData and extraData start as null. No method converts, validates or
 * cross-checks anything, since each setter stores its argument as given and each getter returns
 * the stored reference, so all parsing of the codes described beside the fields falls to the code
 * that reads them. Implementing Serializable lets the whole snapshot go through standard Java
 * serialization, which also requires every non-null nested object it holds to be serializable.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No field is final and no method synchronizes, so an instance shared between threads needs
 * outside coordination whenever one thread writes while another reads.
 */
public class VehicleStatusDomain implements Serializable {
    /*诊断仪&远程车辆状态&报警数据/碰撞数据 begin*/
    private VehicleAlertDataDamain alertData;
    /**
     * Unlike most readings further down, this field and the rest of the group down to parkingBrake
     * have no ...Timestamp partner. Because the type is String, nothing checks that the value is
     * one of the listed levels, and any text or null is stored.
     */
    private String lowBeamLamp;//车灯状态（车灯故障：0表示未报警，报警等级1、2），使用IS_WARNING_TYPE枚举类
    /**
     * The count is held as text, so turning it into a number is left to the reader. A value
     * outside the documented 1~8 range, such as "9", or a non-numeric string is stored without
     * complaint, so parse it defensively.
     */
    private String engineTrouble;//发动机故障状态（0表示未报警，否则代表故障个数），范围1~8.
    /**
     * These codes are two-character strings, so String.equals treats "0" and "00" as different
     * values. A reader testing for the no-alert case must use exactly the form the writer stored.
     */
    private String gearLevel; //gearTrouble,故障等级,00:未报警;01:正常等级;02:报警等级1;03:报警等级2;04:报警等级3
    private String brakeLiquidLow; //brakeLiquid,0：该状态未报警；1：检测到制动液位低
    private String engineCoolantTempHigh;//冷却液温度过高报警，0：无报警；1：冷却液温度过高
  /**
   * The states are listed in hex notation, but the field is a String, so whether it holds "0x0",
   * "0" or a word such as "On" depends entirely on whoever fills it. Nothing in this class
   * normalizes the form, and the same holds for every coded signal below.
   */
  private String parkingBrake;  //驻车制动状态： 0x0 “On”(驻车制动开启 ) 0x01 “Off”驻车制动入） 0x02“Error” 0x03 “Not Available”
   /*诊断仪&远程车辆状态&报警数据/碰撞数据 end*/

    private List<VehicleStatusAlertsDomain> alerts = new ArrayList<>();
    /**
     * Starts as null, unlike tyrepressure, windows, doors, heater and controlStatus, which are
     * constructed up front. Readers must null-check getExtraData() before dereferencing it.
     */
    private VehicleStatusExtraDataDomain extraData;

    /*诊断仪&远程车辆状态 begin*/
    private String time;//vehicleTime,  方式3：样例:2014-01-20T12:22:03+01:00
    /**
     * From here on most readings come in pairs with a ...Timestamp field. The two halves of a pair
     * are independent, so updating a value without its timestamp leaves the pair describing
     * different moments.
     */
    private String odometer;
    private String odometerTimestamp;
    private String tripMeter1;
    private String tripMeter1Timestamp;
    private String tripMeter2;
    private String tripMeter2Timestamp;
    private String averageSpeed;
    private String averageSpeedTimestamp;
    private String distanceToEmpty;
    private String distanceToEmptyTimestamp;
    private String averageFuelConsumption;
    private String averageFuelConsumptionTimestamp;
    private String fuelAmount;      //燃油剩余容量
    private String fuelAmountTimestamp;
    /**
     * The level is held separately from fuelAmount and neither is derived from the other here, so
     * both must be written for the two to agree.
     */
    private String fuelAmountLevel;
    private String fuelAmountLevelTimestamp;
    private String serviceWarningStatus;
    private String serviceWarningStatusTimestamp;
    /**
     * The allowed values are whole phrases rather than short codes, so any comparison must match
     * the full sentence exactly. A change in wording, case or spacing on the writing side makes an
     * equality check miss.
     */
    private String bulbFailures;//灯光故障：["None":无报警； "Bulb Failure Warning lamp has switched on": 远近光灯、转向灯、雾灯任一故障报警；  "Not Available":信号为F时上报]
    private String bulbFailuresTimestamp;
    /**
     * This field has no link to brakeLiquidLow in the alert group above. One can report low fluid
     * while the other is still null, and a reader that needs both must check each.
     */
    private String brakeFluid;

    private String brakeFluidTimestamp;
    private String engineCoolantLevel;
    private String engineCoolantLevelTimestamp;
    private String oilLevel;
    private String oilLevelTimestamp;
    private String oilPressure;
    private String oilPressureTimestamp;
    private String washerFluidLevel;//洗涤液位报警，0：待定；1：洗涤液位报警
    private String washerFluidLevelTimestamp;
    /**
     * Constructed eagerly so that getTyrepressure() is non-null on a fresh instance. That holds
     * only until setTyrepressure is called with null.
     */
    private VehicleStatusTyrepressureDomain tyrepressure = new VehicleStatusTyrepressureDomain();
    private String carLocked;       //车辆闭锁与否检测
    private String carLockedTimestamp;
    /**
     * Windows, doors and heater follow the same eager-construction rule as tyrepressure, so their
     * getters return an empty sub-object rather than null unless a setter replaced it.
     */
    private VehicleStatusWindowsDomain windows = new VehicleStatusWindowsDomain();
    private VehicleStatusDoorsDomain doors = new VehicleStatusDoorsDomain();
    private VehicleStatusHeater heater = new VehicleStatusHeater();

    /*诊断仪&远程车辆状态 end*/

    /*远程车辆状态 begin*/
    private String reportCard;    //消息来源，固定"vehicle"
    /**
     * Error and Not available are states in their own right. A check that treats every value other
     * than Moving as stationary would also count those two as parked.
     */
    private String moving; //车辆运动状态检测，0x0 "Moving"， 0x01 "Not moving"， 0x02 "Error"，0x03 "Not available"；
    private String movingTimestamp;
    /**
     * This field is not linked to ignitionKeyIn, engineOn or keyPosition. Nothing here keeps the
     * four consistent, so a snapshot may carry, for example, engine On with ignition Off if the
     * writer supplied that.
     */
    private String ignitionOn;   //0x0 "On"，0x01 "Off"，0x02 "Error"，0x03 "Not available"；钥匙上电
    private String ignitionOnTimestamp;
    private String ignitionKeyIn;  //钥匙在电子锁中检测，0x0 "On"，0x1 "Off"，0x2 "Error"， 0x3 "Not available"；
    private String ignitionKeyInTimestamp;
    private String engineOn;  //发动机是否开启，0x0 "On"，0x1 "Off"，0x2 "Error"，0x3 "Not available"；
    private String engineOnTimestamp;
    private String srs;  //气囊爆炸，0x0 "Engaged"激活，0x1 "Not Engaged" 0x2 "Error"  0x3 "Not available"；
    private String srsTimestamp;
    private String theftAlarm; //盗警报警，0x0 "Alarm Triggered"报警触发， 0x1 "Theft Warning not Triggered "盗警未触发， 0x2 "Error"0x3 "Not Available"使用IS_ALARM_STATUS枚举类
    private String theftAlarmTimestamp;
    private String panicAlarmTriggered; //紧急报警按钮被按下，0x0 "Alarm Triggered"报警触发，0x1 "Alarm Not Triggered 报警未按下， 0x2 "Error"报错  0x3 "Not Available" 使用IS_ALARM_STATUS枚举类
    private String panicAlarmTriggeredTimestamp;
    private String batteryStatus; //电池监测，0x0 "Charged" 充电状态 0x1 "Not Charged"未充电  0x2 "Error" 0x3 "Not Available"
    private String batteryStatusTimestamp;
    /**
     * No unit or number format is fixed by this class, and the voltage string is stored exactly as
     * delivered. Its relation to batteryTotalVoltage further down is not enforced either.
     */
    private String batteryVoltage;
    private String batteryVoltageTimestamp;
    private String cabOpen;  //驾驶室检测， 0x0 "Open"  打开0x1 "Not Open" 未打开  0x2 "Error" 0x3 "Not Available"
    private String cabOpenTimestamp;
    private String sunroofOpen;  //天窗检测，天窗是否打开  0x0 "Open"  打开0x1 "Not Open" 未打开  0x2 "Error" 0x3 "Not Available"
    private String sunroofOpenTimestamp;
    /**
     * No offset is described for this range, unlike the two temperatures below, and the getter
     * returns the raw text unchanged.
     */
    private String engineCoolantTemperature;  //发动机冷却剂温度，返回一个 [-40 to 215] 的值给温度。0x7F“not Available” 代表无效值
    private String engineCoolantTemperatureTimestamp;
    private String headlightsOn;  //前灯开关，0x0 "On"，0x1 "Off"，0x2 "Error"，0x3 "Not available"；
    private String headlightsOnTimestamp;
    /**
     * The subtraction of 40 is not applied anywhere in this class, so readers must do it: a stored
     * 50 means 10 °C. Test for the invalid marker before subtracting, because if the marker
     * arrives as 127, subtracting first yields 87, which looks like a real reading.
     */
    private String externalTemperature;  //车外温度检测  返回一个范围在-60~55的值，将其减去40以得到实际的外部温度（以摄氏度计）；0x7F“not Available” 代表无效值；
    private String externalTemperatureTimestamp;
    /**
     * Same rule as externalTemperature: the raw value is kept, and the conversion and the
     * invalid-marker check are both left to the reader.
     */
    private String internalTemperature;  //车内温度检测  返回一个范围在-60~55的值，将其减去40以得到实际的车内温度（以摄氏度计）；0x7F“not Available” 代表无效值；
    private String internalTemperatureTimestamp;
    private String echoGradePropulsion;  //驾驶回声度，动力
    private String echoGradePropulsionTimestamp;
    private String echoGradeBraking;  //驾驶回声度，制动
    private String echoGradeBrakingTimestamp;
    /*远程车辆状态 end*/

    /*新增诊断仪信号 begin*/
    private String pluggedIn;  //增程器和充电机构建信息，充电枪状态；byte1 bit1-bit2  00:其他;01:连接;01:断开
    private String pluggedInTimestamp;
    /**
     * The 0~1023 range is only documented. A String accepts "1024" or a negative number just as
     * readily, so range checks belong to whoever parses it.
     */
    private String distanceToEmptyBattery; //增程器和充电机构建信息，电池剩余距离：单位km，范围：[0~ 1023]
    private String distanceToEmptyBatteryTimestamp;
    /**
     * A value such as "105" or "-1" is stored unchanged, and nothing ties this percentage to
     * residualEnergy further down.
     */
    private String stateOfCharge; //增程器和充电机构建信息，电池剩余能量百分比：0~100%
    private String stateOfChargeTimestamp;
    /**
     * The value is in minutes with a documented cap of 1023, neither enforced, and it is not
     * recomputed from stateOfCharge or chargeType.
     */
    private String timeToFullyCharged;  //增程器和充电机构建信息，充满电剩余时间，单位min 范围 0-1023
    private String timeToFullyChargedTimestamp;
    /**
     * The codes are single digits, so "0" and "00" compare as different strings. Code 3 names a
     * combined mode rather than a combination of two stored flags.
     */
    private String chargeType;  //增程器和充电机构建信息，充电模式 0:未充电; 1:AC Charging; 2:DC Charging; 3:AC/DC Charging
    private String chargeTypeTimestamp;
    //与整车拉齐思路的数据存储
    private String ignitionOffMeter;  //本次点火循环余电里程，0~2048km
    private String ignitionOffMeterTimestamp;
    private String ignitionOffAverageEnergyUsed;  //本次点火循环百公里亏电量
    private String ignitionOffAverageEnergyUsedTimestamp;
    private String trip1AverageEnergyUsed;    //本次行驶1百公里亏电量
    private String trip1AverageEnergyUsedTimestamp;
    private String trip2AverageEnergyUsed;    //本次行驶2百公里亏电量
    private String trip2AverageEnergyUsedTimestamp;
    private String totalAverageEnergyUsed;    //累计百公里亏电量
    private String totalAverageEnergyUsedTimestamp;
    /**
     * This timestamp stands alone with no value field of its own. Nothing in this class refreshes
     * it when any per-reading ...Timestamp changes, so it reflects only what the writer last set.
     */
    private String statusTimestamp;
    private String ignitionOffEnergyUsed;
    private String ignitionOffEnergyUsedTimestamp;
    /**
     * This timestamp has no value partner either; there is no ignitionOff field, and it is not
     * updated when ignitionOn changes.
     */
    private String ignitionOffTimestamp;
    /**
     * This percentage figure is held apart from trip1AverageEnergyUsed above. The two are neither
     * derived from each other nor kept in step here.
     */
    private String trip1EnergyUsed;     //行驶距离1亏电量，单位%
    private String trip1EnergyUsedTimestamp;
    private String trip2EnergyUsed;     //行驶距离2亏电量，单位%
    private String trip2EnergyUsedTimestamp;
    private String totalEnergyUsed;   //总亏电量，单位%
    private String totalEnergyUsedTimestamp;
    /**
     * This field is separate from theftAlarm. The codes are two-digit strings, so "1" and "01" do
     * not match under String.equals.
     */
    private String carStealed;//车辆失窃状态，00：收到车辆未失窃信号；01：收到车辆失窃信号
    private String carStealedTimestamp;
    /**
     * Two-digit codes again, so exact string matching decides the state. The listed codes 02 and
     * 03 are ordinary values that a reader must handle alongside open and closed.
     */
    private String trunkOpen;     //后备箱门状态:00：关闭；01：打开，02：未用，03：不显示
    private String trunkOpenTimestamp;
    /**
     * Built with the instance like the other eagerly created sub-objects, so its getter is
     * non-null until setControlStatus stores null.
     */
    private VehicleStatusControlStatusDomain controlStatus = new VehicleStatusControlStatusDomain();
    /**
     * The remaining-energy percentage has no timestamp partner, and nothing synchronizes it with
     * stateOfCharge.
     */
    private String residualEnergy;  //车辆剩余百分比能量
    private String batteryTotalVoltage;  //电池总电压
    private String batteryTotalVoltageTimestamp;
    /**
     * Four two-digit states are stored as text, and code 03 marks a fault, so a reader waiting for
     * 02 should also handle 03.
     */
    private String powerSystemReadyStatus;  // 00：另待命;  01：上电预令;  02：预备完成;  03：故障
    private String powerSystemReadyStatusTimestamp;
    private String keyPosition;//钥匙状态
    private String keyPositionTimestamp;
    /**
     * The engine speed has no timestamp partner and no unit stated, and the value is stored as
     * given.
     */
    private String engineSpeed;//发动机转速
    /*end*/

    public VehicleAlertDataDamain getAlertData() {
        // May be null: the field has no initializer, and only setAlertData fills it.
        return alertData;
    }

    public void setAlertData(VehicleAlertDataDamain alertData) {
        // Stores the reference as given, null included; the object is not copied, so later changes
        // made through the caller's reference show up here.
        this.alertData = alertData;
    }

    public String getEngineCoolantTempHigh() {
        return engineCoolantTempHigh;
    }

    public void setEngineCoolantTempHigh(String engineCoolantTempHigh) {
        this.engineCoolantTempHigh = engineCoolantTempHigh;
    }

    public String getLowBeamLamp() {
        return lowBeamLamp;
    }

    public void setLowBeamLamp(String lowBeamLamp) {
        this.lowBeamLamp = lowBeamLamp;
    }

    public String getEngineTrouble() {
        return engineTrouble;
    }

    public void setEngineTrouble(String engineTrouble) {
        this.engineTrouble = engineTrouble;
    }

    public String getBrakeLiquidLow() {
        return brakeLiquidLow;
    }

    public void setBrakeLiquidLow(String brakeLiquidLow) {
        this.brakeLiquidLow = brakeLiquidLow;
    }

    public String getGearLevel() {
        return gearLevel;
    }

    public void setGearLevel(String gearLevel) {
        this.gearLevel = gearLevel;
    }

    public VehicleStatusExtraDataDomain getExtraData() {
        return extraData;
    }

    public void setExtraData(VehicleStatusExtraDataDomain extraData) {
        // Null is accepted and simply restores the initial empty state of this field.
        this.extraData = extraData;
    }

    public String getParkingBrake() {
        return parkingBrake;
    }

    public void setParkingBrake(String parkingBrake) {
        this.parkingBrake = parkingBrake;
    }

    public List<VehicleStatusAlertsDomain> getAlerts() {
        // Returns the live list rather than a copy, so add or remove calls by a caller change this
        // snapshot directly. It starts empty rather than null.
        return alerts;
    }

    public void setAlerts(List<VehicleStatusAlertsDomain> alerts) {
        // Replaces the list reference outright, and the caller's list stays shared with this
        // object. Passing null makes getAlerts() return null from then on, ending the empty-list
        // default.
        this.alerts = alerts;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        // No parsing or format check happens here, so an unparseable string is accepted and only
        // fails where someone parses it.
        this.time = time;
    }

    public String getOdometer() {
        return odometer;
    }

    public void setOdometer(String odometer) {
        // Leaves odometerTimestamp untouched, so callers updating the reading should also call
        // setOdometerTimestamp to keep the pair in step.
        this.odometer = odometer;
    }

    public String getOdometerTimestamp() {
        return odometerTimestamp;
    }

    public void setOdometerTimestamp(String odometerTimestamp) {
        this.odometerTimestamp = odometerTimestamp;
    }

    public String getTripMeter1() {
        return tripMeter1;
    }

    public void setTripMeter1(String tripMeter1) {
        this.tripMeter1 = tripMeter1;
    }

    public String getTripMeter1Timestamp() {
        return tripMeter1Timestamp;
    }

    public void setTripMeter1Timestamp(String tripMeter1Timestamp) {
        this.tripMeter1Timestamp = tripMeter1Timestamp;
    }

    public String getTripMeter2() {
        return tripMeter2;
    }

    public void setTripMeter2(String tripMeter2) {
        this.tripMeter2 = tripMeter2;
    }

    public String getTripMeter2Timestamp() {
        return tripMeter2Timestamp;
    }

    public void setTripMeter2Timestamp(String tripMeter2Timestamp) {
        this.tripMeter2Timestamp = tripMeter2Timestamp;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public String getAverageSpeedTimestamp() {
        return averageSpeedTimestamp;
    }

    public void setAverageSpeedTimestamp(String averageSpeedTimestamp) {
        this.averageSpeedTimestamp = averageSpeedTimestamp;
    }

    public String getDistanceToEmpty() {
        return distanceToEmpty;
    }

    public void setDistanceToEmpty(String distanceToEmpty) {
        this.distanceToEmpty = distanceToEmpty;
    }

    public String getDistanceToEmptyTimestamp() {
        return distanceToEmptyTimestamp;
    }

    public void setDistanceToEmptyTimestamp(String distanceToEmptyTimestamp) {
        this.distanceToEmptyTimestamp = distanceToEmptyTimestamp;
    }

    public String getAverageFuelConsumption() {
        return averageFuelConsumption;
    }

    public void setAverageFuelConsumption(String averageFuelConsumption) {
        this.averageFuelConsumption = averageFuelConsumption;
    }

    public String getAverageFuelConsumptionTimestamp() {
        return averageFuelConsumptionTimestamp;
    }

    public void setAverageFuelConsumptionTimestamp(String averageFuelConsumptionTimestamp) {
        this.averageFuelConsumptionTimestamp = averageFuelConsumptionTimestamp;
    }

    public String getFuelAmount() {
        return fuelAmount;
    }

    public void setFuelAmount(String fuelAmount) {
        this.fuelAmount = fuelAmount;
    }

    public String getFuelAmountTimestamp() {
        return fuelAmountTimestamp;
    }

    public void setFuelAmountTimestamp(String fuelAmountTimestamp) {
        this.fuelAmountTimestamp = fuelAmountTimestamp;
    }

    public String getFuelAmountLevel() {
        return fuelAmountLevel;
    }

    public void setFuelAmountLevel(String fuelAmountLevel) {
        this.fuelAmountLevel = fuelAmountLevel;
    }

    public String getFuelAmountLevelTimestamp() {
        return fuelAmountLevelTimestamp;
    }

    public void setFuelAmountLevelTimestamp(String fuelAmountLevelTimestamp) {
        this.fuelAmountLevelTimestamp = fuelAmountLevelTimestamp;
    }

    public String getServiceWarningStatus() {
        return serviceWarningStatus;
    }

    public void setServiceWarningStatus(String serviceWarningStatus) {
        this.serviceWarningStatus = serviceWarningStatus;
    }

    public String getServiceWarningStatusTimestamp() {
        return serviceWarningStatusTimestamp;
    }

    public void setServiceWarningStatusTimestamp(String serviceWarningStatusTimestamp) {
        this.serviceWarningStatusTimestamp = serviceWarningStatusTimestamp;
    }

    public String getBulbFailures() {
        return bulbFailures;
    }

    public void setBulbFailures(String bulbFailures) {
        this.bulbFailures = bulbFailures;
    }

    public String getBulbFailuresTimestamp() {
        return bulbFailuresTimestamp;
    }

    public void setBulbFailuresTimestamp(String bulbFailuresTimestamp) {
        this.bulbFailuresTimestamp = bulbFailuresTimestamp;
    }

    public String getBrakeFluid() {
        return brakeFluid;
    }

    public void setBrakeFluid(String brakeFluid) {
        // Independent of setBrakeLiquidLow; calling one does not update the other.
        this.brakeFluid = brakeFluid;
    }

    public String getBrakeFluidTimestamp() {
        return brakeFluidTimestamp;
    }

    public void setBrakeFluidTimestamp(String brakeFluidTimestamp) {
        this.brakeFluidTimestamp = brakeFluidTimestamp;
    }

    public String getEngineCoolantLevel() {
        return engineCoolantLevel;
    }

    public void setEngineCoolantLevel(String engineCoolantLevel) {
        this.engineCoolantLevel = engineCoolantLevel;
    }

    public String getEngineCoolantLevelTimestamp() {
        return engineCoolantLevelTimestamp;
    }

    public void setEngineCoolantLevelTimestamp(String engineCoolantLevelTimestamp) {
        this.engineCoolantLevelTimestamp = engineCoolantLevelTimestamp;
    }

    public String getOilLevel() {
        return oilLevel;
    }

    public void setOilLevel(String oilLevel) {
        this.oilLevel = oilLevel;
    }

    public String getOilLevelTimestamp() {
        return oilLevelTimestamp;
    }

    public void setOilLevelTimestamp(String oilLevelTimestamp) {
        this.oilLevelTimestamp = oilLevelTimestamp;
    }

    public String getOilPressure() {
        return oilPressure;
    }

    public void setOilPressure(String oilPressure) {
        this.oilPressure = oilPressure;
    }

    public String getOilPressureTimestamp() {
        return oilPressureTimestamp;
    }

    public void setOilPressureTimestamp(String oilPressureTimestamp) {
        this.oilPressureTimestamp = oilPressureTimestamp;
    }

    public String getWasherFluidLevel() {
        return washerFluidLevel;
    }

    public void setWasherFluidLevel(String washerFluidLevel) {
        this.washerFluidLevel = washerFluidLevel;
    }

    public String getWasherFluidLevelTimestamp() {
        return washerFluidLevelTimestamp;
    }

    public void setWasherFluidLevelTimestamp(String washerFluidLevelTimestamp) {
        this.washerFluidLevelTimestamp = washerFluidLevelTimestamp;
    }

    public VehicleStatusTyrepressureDomain getTyrepressure() {
        // Returns the stored object itself, so changes made through it alter this snapshot.
        return tyrepressure;
    }

    public void setTyrepressure(VehicleStatusTyrepressureDomain tyrepressure) {
        // Null is stored as given, after which getTyrepressure() returns null instead of the eager
        // default.
        this.tyrepressure = tyrepressure;
    }

    public String getCarLocked() {
        return carLocked;
    }

    public void setCarLocked(String carLocked) {
        this.carLocked = carLocked;
    }

    public String getCarLockedTimestamp() {
        return carLockedTimestamp;
    }

    public void setCarLockedTimestamp(String carLockedTimestamp) {
        this.carLockedTimestamp = carLockedTimestamp;
    }

    public VehicleStatusWindowsDomain getWindows() {
        return windows;
    }

    public void setWindows(VehicleStatusWindowsDomain windows) {
        this.windows = windows;
    }

    public VehicleStatusDoorsDomain getDoors() {
        return doors;
    }

    public void setDoors(VehicleStatusDoorsDomain doors) {
        this.doors = doors;
    }

    public VehicleStatusHeater getHeater() {
        return heater;
    }

    public void setHeater(VehicleStatusHeater heater) {
        this.heater = heater;
    }

    public String getReportCard() {
        return reportCard;
    }

    public void setReportCard(String reportCard) {
        // Stores any text, even though the documented value is a fixed source marker; nothing
        // rejects a different string.
        this.reportCard = reportCard;
    }

    public String getMoving() {
        return moving;
    }

    public void setMoving(String moving) {
        this.moving = moving;
    }

    public String getMovingTimestamp() {
        return movingTimestamp;
    }

    public void setMovingTimestamp(String movingTimestamp) {
        this.movingTimestamp = movingTimestamp;
    }

    public String getIgnitionOn() {
        return ignitionOn;
    }

    public void setIgnitionOn(String ignitionOn) {
        // Only this field changes; ignitionOnTimestamp and ignitionOffTimestamp keep their
        // previous values.
        this.ignitionOn = ignitionOn;
    }

    public String getIgnitionOnTimestamp() {
        return ignitionOnTimestamp;
    }

    public void setIgnitionOnTimestamp(String ignitionOnTimestamp) {
        this.ignitionOnTimestamp = ignitionOnTimestamp;
    }

    public String getIgnitionKeyIn() {
        return ignitionKeyIn;
    }

    public void setIgnitionKeyIn(String ignitionKeyIn) {
        this.ignitionKeyIn = ignitionKeyIn;
    }

    public String getIgnitionKeyInTimestamp() {
        return ignitionKeyInTimestamp;
    }

    public void setIgnitionKeyInTimestamp(String ignitionKeyInTimestamp) {
        this.ignitionKeyInTimestamp = ignitionKeyInTimestamp;
    }

    public String getEngineOn() {
        return engineOn;
    }

    public void setEngineOn(String engineOn) {
        this.engineOn = engineOn;
    }

    public String getEngineOnTimestamp() {
        return engineOnTimestamp;
    }

    public void setEngineOnTimestamp(String engineOnTimestamp) {
        this.engineOnTimestamp = engineOnTimestamp;
    }

    public String getSrs() {
        return srs;
    }

    public void setSrs(String srs) {
        this.srs = srs;
    }

    public String getSrsTimestamp() {
        return srsTimestamp;
    }

    public void setSrsTimestamp(String srsTimestamp) {
        this.srsTimestamp = srsTimestamp;
    }

    public String getTheftAlarm() {
        return theftAlarm;
    }

    public void setTheftAlarm(String theftAlarm) {
        this.theftAlarm = theftAlarm;
    }

    public String getTheftAlarmTimestamp() {
        return theftAlarmTimestamp;
    }

    public void setTheftAlarmTimestamp(String theftAlarmTimestamp) {
        this.theftAlarmTimestamp = theftAlarmTimestamp;
    }

    public String getPanicAlarmTriggered() {
        return panicAlarmTriggered;
    }

    public void setPanicAlarmTriggered(String panicAlarmTriggered) {
        this.panicAlarmTriggered = panicAlarmTriggered;
    }

    public String getPanicAlarmTriggeredTimestamp() {
        return panicAlarmTriggeredTimestamp;
    }

    public void setPanicAlarmTriggeredTimestamp(String panicAlarmTriggeredTimestamp) {
        this.panicAlarmTriggeredTimestamp = panicAlarmTriggeredTimestamp;
    }

    public String getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(String batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public String getBatteryStatusTimestamp() {
        return batteryStatusTimestamp;
    }

    public void setBatteryStatusTimestamp(String batteryStatusTimestamp) {
        this.batteryStatusTimestamp = batteryStatusTimestamp;
    }

    public String getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public String getBatteryVoltageTimestamp() {
        return batteryVoltageTimestamp;
    }

    public void setBatteryVoltageTimestamp(String batteryVoltageTimestamp) {
        this.batteryVoltageTimestamp = batteryVoltageTimestamp;
    }

    public String getCabOpen() {
        return cabOpen;
    }

    public void setCabOpen(String cabOpen) {
        this.cabOpen = cabOpen;
    }

    public String getCabOpenTimestamp() {
        return cabOpenTimestamp;
    }

    public void setCabOpenTimestamp(String cabOpenTimestamp) {
        this.cabOpenTimestamp = cabOpenTimestamp;
    }

    public String getSunroofOpen() {
        return sunroofOpen;
    }

    public void setSunroofOpen(String sunroofOpen) {
        this.sunroofOpen = sunroofOpen;
    }

    public String getSunroofOpenTimestamp() {
        return sunroofOpenTimestamp;
    }

    public void setSunroofOpenTimestamp(String sunroofOpenTimestamp) {
        this.sunroofOpenTimestamp = sunroofOpenTimestamp;
    }

    public String getEngineCoolantTemperature() {
        return engineCoolantTemperature;
    }

    public void setEngineCoolantTemperature(String engineCoolantTemperature) {
        this.engineCoolantTemperature = engineCoolantTemperature;
    }

    public String getEngineCoolantTemperatureTimestamp() {
        return engineCoolantTemperatureTimestamp;
    }

    public void setEngineCoolantTemperatureTimestamp(String engineCoolantTemperatureTimestamp) {
        this.engineCoolantTemperatureTimestamp = engineCoolantTemperatureTimestamp;
    }

    public String getHeadlightsOn() {
        return headlightsOn;
    }

    public void setHeadlightsOn(String headlightsOn) {
        this.headlightsOn = headlightsOn;
    }

    public String getHeadlightsOnTimestamp() {
        return headlightsOnTimestamp;
    }

    public void setHeadlightsOnTimestamp(String headlightsOnTimestamp) {
        this.headlightsOnTimestamp = headlightsOnTimestamp;
    }

    public String getExternalTemperature() {
        return externalTemperature;
    }

    public void setExternalTemperature(String externalTemperature) {
        // The value is stored raw; the subtract-40 conversion is not applied on the way in.
        this.externalTemperature = externalTemperature;
    }

    public String getExternalTemperatureTimestamp() {
        return externalTemperatureTimestamp;
    }

    public void setExternalTemperatureTimestamp(String externalTemperatureTimestamp) {
        this.externalTemperatureTimestamp = externalTemperatureTimestamp;
    }

    public String getInternalTemperature() {
        return internalTemperature;
    }

    public void setInternalTemperature(String internalTemperature) {
        this.internalTemperature = internalTemperature;
    }

    public String getInternalTemperatureTimestamp() {
        return internalTemperatureTimestamp;
    }

    public void setInternalTemperatureTimestamp(String internalTemperatureTimestamp) {
        this.internalTemperatureTimestamp = internalTemperatureTimestamp;
    }

    public String getEchoGradePropulsion() {
        return echoGradePropulsion;
    }

    public void setEchoGradePropulsion(String echoGradePropulsion) {
        this.echoGradePropulsion = echoGradePropulsion;
    }

    public String getEchoGradePropulsionTimestamp() {
        return echoGradePropulsionTimestamp;
    }

    public void setEchoGradePropulsionTimestamp(String echoGradePropulsionTimestamp) {
        this.echoGradePropulsionTimestamp = echoGradePropulsionTimestamp;
    }

    public String getEchoGradeBraking() {
        return echoGradeBraking;
    }

    public void setEchoGradeBraking(String echoGradeBraking) {
        this.echoGradeBraking = echoGradeBraking;
    }

    public String getEchoGradeBrakingTimestamp() {
        return echoGradeBrakingTimestamp;
    }

    public void setEchoGradeBrakingTimestamp(String echoGradeBrakingTimestamp) {
        this.echoGradeBrakingTimestamp = echoGradeBrakingTimestamp;
    }

    public String getPluggedIn() {
        return pluggedIn;
    }

    public void setPluggedIn(String pluggedIn) {
        this.pluggedIn = pluggedIn;
    }

    public String getPluggedInTimestamp() {
        return pluggedInTimestamp;
    }

    public void setPluggedInTimestamp(String pluggedInTimestamp) {
        this.pluggedInTimestamp = pluggedInTimestamp;
    }

    public String getDistanceToEmptyBattery() {
        return distanceToEmptyBattery;
    }

    public void setDistanceToEmptyBattery(String distanceToEmptyBattery) {
        this.distanceToEmptyBattery = distanceToEmptyBattery;
    }

    public String getDistanceToEmptyBatteryTimestamp() {
        return distanceToEmptyBatteryTimestamp;
    }

    public void setDistanceToEmptyBatteryTimestamp(String distanceToEmptyBatteryTimestamp) {
        this.distanceToEmptyBatteryTimestamp = distanceToEmptyBatteryTimestamp;
    }

    public String getStateOfCharge() {
        return stateOfCharge;
    }

    public void setStateOfCharge(String stateOfCharge) {
        // Any text, in range or not, is stored unchanged.
        this.stateOfCharge = stateOfCharge;
    }

    public String getStateOfChargeTimestamp() {
        return stateOfChargeTimestamp;
    }

    public void setStateOfChargeTimestamp(String stateOfChargeTimestamp) {
        this.stateOfChargeTimestamp = stateOfChargeTimestamp;
    }

    public String getTimeToFullyCharged() {
        return timeToFullyCharged;
    }

    public void setTimeToFullyCharged(String timeToFullyCharged) {
        this.timeToFullyCharged = timeToFullyCharged;
    }

    public String getTimeToFullyChargedTimestamp() {
        return timeToFullyChargedTimestamp;
    }

    public void setTimeToFullyChargedTimestamp(String timeToFullyChargedTimestamp) {
        this.timeToFullyChargedTimestamp = timeToFullyChargedTimestamp;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getChargeTypeTimestamp() {
        return chargeTypeTimestamp;
    }

    public void setChargeTypeTimestamp(String chargeTypeTimestamp) {
        this.chargeTypeTimestamp = chargeTypeTimestamp;
    }

    public String getIgnitionOffMeter() {
        return ignitionOffMeter;
    }

    public void setIgnitionOffMeter(String ignitionOffMeter) {
        this.ignitionOffMeter = ignitionOffMeter;
    }

    public String getIgnitionOffMeterTimestamp() {
        return ignitionOffMeterTimestamp;
    }

    public void setIgnitionOffMeterTimestamp(String ignitionOffMeterTimestamp) {
        this.ignitionOffMeterTimestamp = ignitionOffMeterTimestamp;
    }

    public String getIgnitionOffAverageEnergyUsed() {
        return ignitionOffAverageEnergyUsed;
    }

    public void setIgnitionOffAverageEnergyUsed(String ignitionOffAverageEnergyUsed) {
        this.ignitionOffAverageEnergyUsed = ignitionOffAverageEnergyUsed;
    }

    public String getIgnitionOffAverageEnergyUsedTimestamp() {
        return ignitionOffAverageEnergyUsedTimestamp;
    }

    public void setIgnitionOffAverageEnergyUsedTimestamp(String ignitionOffAverageEnergyUsedTimestamp) {
        this.ignitionOffAverageEnergyUsedTimestamp = ignitionOffAverageEnergyUsedTimestamp;
    }

    public String getTrip1AverageEnergyUsed() {
        return trip1AverageEnergyUsed;
    }

    public void setTrip1AverageEnergyUsed(String trip1AverageEnergyUsed) {
        this.trip1AverageEnergyUsed = trip1AverageEnergyUsed;
    }

    public String getTrip1AverageEnergyUsedTimestamp() {
        return trip1AverageEnergyUsedTimestamp;
    }

    public void setTrip1AverageEnergyUsedTimestamp(String trip1AverageEnergyUsedTimestamp) {
        this.trip1AverageEnergyUsedTimestamp = trip1AverageEnergyUsedTimestamp;
    }

    public String getTrip2AverageEnergyUsed() {
        return trip2AverageEnergyUsed;
    }

    public void setTrip2AverageEnergyUsed(String trip2AverageEnergyUsed) {
        this.trip2AverageEnergyUsed = trip2AverageEnergyUsed;
    }

    public String getTrip2AverageEnergyUsedTimestamp() {
        return trip2AverageEnergyUsedTimestamp;
    }

    public void setTrip2AverageEnergyUsedTimestamp(String trip2AverageEnergyUsedTimestamp) {
        this.trip2AverageEnergyUsedTimestamp = trip2AverageEnergyUsedTimestamp;
    }

    public String getTotalAverageEnergyUsed() {
        return totalAverageEnergyUsed;
    }

    public void setTotalAverageEnergyUsed(String totalAverageEnergyUsed) {
        this.totalAverageEnergyUsed = totalAverageEnergyUsed;
    }

    public String getTotalAverageEnergyUsedTimestamp() {
        return totalAverageEnergyUsedTimestamp;
    }

    public void setTotalAverageEnergyUsedTimestamp(String totalAverageEnergyUsedTimestamp) {
        this.totalAverageEnergyUsedTimestamp = totalAverageEnergyUsedTimestamp;
    }

    public String getStatusTimestamp() {
        return statusTimestamp;
    }

    public void setStatusTimestamp(String statusTimestamp) {
        // Setting this does not touch any per-reading timestamp, and setting those does not touch
        // this one.
        this.statusTimestamp = statusTimestamp;
    }

    public String getIgnitionOffEnergyUsed() {
        return ignitionOffEnergyUsed;
    }

    public void setIgnitionOffEnergyUsed(String ignitionOffEnergyUsed) {
        this.ignitionOffEnergyUsed = ignitionOffEnergyUsed;
    }

    public String getIgnitionOffEnergyUsedTimestamp() {
        return ignitionOffEnergyUsedTimestamp;
    }

    public void setIgnitionOffEnergyUsedTimestamp(String ignitionOffEnergyUsedTimestamp) {
        this.ignitionOffEnergyUsedTimestamp = ignitionOffEnergyUsedTimestamp;
    }

    public String getIgnitionOffTimestamp() {
        return ignitionOffTimestamp;
    }

    public void setIgnitionOffTimestamp(String ignitionOffTimestamp) {
        // Standalone setter: there is no matching value setter to pair it with.
        this.ignitionOffTimestamp = ignitionOffTimestamp;
    }

    public String getTrip1EnergyUsed() {
        return trip1EnergyUsed;
    }

    public void setTrip1EnergyUsed(String trip1EnergyUsed) {
        this.trip1EnergyUsed = trip1EnergyUsed;
    }

    public String getTrip1EnergyUsedTimestamp() {
        return trip1EnergyUsedTimestamp;
    }

    public void setTrip1EnergyUsedTimestamp(String trip1EnergyUsedTimestamp) {
        this.trip1EnergyUsedTimestamp = trip1EnergyUsedTimestamp;
    }

    public String getTrip2EnergyUsed() {
        return trip2EnergyUsed;
    }

    public void setTrip2EnergyUsed(String trip2EnergyUsed) {
        this.trip2EnergyUsed = trip2EnergyUsed;
    }

    public String getTrip2EnergyUsedTimestamp() {
        return trip2EnergyUsedTimestamp;
    }

    public void setTrip2EnergyUsedTimestamp(String trip2EnergyUsedTimestamp) {
        this.trip2EnergyUsedTimestamp = trip2EnergyUsedTimestamp;
    }

    public String getTotalEnergyUsed() {
        return totalEnergyUsed;
    }

    public void setTotalEnergyUsed(String totalEnergyUsed) {
        this.totalEnergyUsed = totalEnergyUsed;
    }

    public String getTotalEnergyUsedTimestamp() {
        return totalEnergyUsedTimestamp;
    }

    public void setTotalEnergyUsedTimestamp(String totalEnergyUsedTimestamp) {
        this.totalEnergyUsedTimestamp = totalEnergyUsedTimestamp;
    }

    public String getCarStealed() {
        return carStealed;
    }

    public void setCarStealed(String carStealed) {
        this.carStealed = carStealed;
    }

    public String getCarStealedTimestamp() {
        return carStealedTimestamp;
    }

    public void setCarStealedTimestamp(String carStealedTimestamp) {
        this.carStealedTimestamp = carStealedTimestamp;
    }

    public String getTrunkOpen() {
        return trunkOpen;
    }

    public void setTrunkOpen(String trunkOpen) {
        this.trunkOpen = trunkOpen;
    }

    public String getTrunkOpenTimestamp() {
        return trunkOpenTimestamp;
    }

    public void setTrunkOpenTimestamp(String trunkOpenTimestamp) {
        this.trunkOpenTimestamp = trunkOpenTimestamp;
    }

    public VehicleStatusControlStatusDomain getControlStatus() {
        // Returns the shared instance, so mutations through it are visible to every holder of this
        // snapshot.
        return controlStatus;
    }

    public void setControlStatus(VehicleStatusControlStatusDomain controlStatus) {
        // Null replaces the eager default, so later callers of getControlStatus() must handle
        // null.
        this.controlStatus = controlStatus;
    }

    public String getResidualEnergy() {
        return residualEnergy;
    }

    public void setResidualEnergy(String residualEnergy) {
        // There is no timestamp setter for this value, so when it was read cannot be recorded
        // alongside it.
        this.residualEnergy = residualEnergy;
    }

    public String getBatteryTotalVoltage() {
        return batteryTotalVoltage;
    }

    public void setBatteryTotalVoltage(String batteryTotalVoltage) {
        this.batteryTotalVoltage = batteryTotalVoltage;
    }

    public String getBatteryTotalVoltageTimestamp() {
        return batteryTotalVoltageTimestamp;
    }

    public void setBatteryTotalVoltageTimestamp(String batteryTotalVoltageTimestamp) {
        this.batteryTotalVoltageTimestamp = batteryTotalVoltageTimestamp;
    }

    public String getPowerSystemReadyStatus() {
        return powerSystemReadyStatus;
    }

    public void setPowerSystemReadyStatus(String powerSystemReadyStatus) {
        this.powerSystemReadyStatus = powerSystemReadyStatus;
    }

    public String getPowerSystemReadyStatusTimestamp() {
        return powerSystemReadyStatusTimestamp;
    }

    public void setPowerSystemReadyStatusTimestamp(String powerSystemReadyStatusTimestamp) {
        this.powerSystemReadyStatusTimestamp = powerSystemReadyStatusTimestamp;
    }

    public String getKeyPosition() {
        return keyPosition;
    }

    public void setKeyPosition(String keyPosition) {
        this.keyPosition = keyPosition;
    }

    public String getKeyPositionTimestamp() {
        return keyPositionTimestamp;
    }

    public void setKeyPositionTimestamp(String keyPositionTimestamp) {
        this.keyPositionTimestamp = keyPositionTimestamp;
    }

    public String getEngineSpeed() {
        return engineSpeed;
    }

    public void setEngineSpeed(String engineSpeed) {
        // The last plain setter: the string is stored as given with no unit conversion and no
        // timestamp update.
        this.engineSpeed = engineSpeed;
    }
}
