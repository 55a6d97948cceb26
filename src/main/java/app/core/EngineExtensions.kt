/*
 * Extension functions on BleEngine that turn app settings into calls on its command sender. Some
 * calls are first gated by a FeatureSupport check against the app context, and some fill their
 * arguments from HealthPrefs and from the region's temperature unit. A call whose check fails is
 * dropped with no error or callback. handleKeyCode is the one plain function: it maps incoming key
 * codes to a load-success notification on the listener in the engine's reference, if one is
 * present.
 */
package app.core

fun BleEngine.reportInfo(info: DeviceInfo) {
    // Sent only when FeatureSupport's second check passes for flag 2; otherwise nothing goes out.
    if (FeatureSupport.isFunction2Supported(AppContext.get(), 2)) {
        getCommandSender().reportInfo(info)
    }
}

fun handleKeyCode(keyCode: Int) {
    when (keyCode) {
        // Each listed code only notifies the listener; an empty reference makes this a no-op, and
        // so does any code outside the two branches.
        8, 89, 107, 125, 134, 84, 85, 25, 26, 27 -> {
            BleEngine.getListenerRef().get()?.onLoadSuccess()
        }

        78 -> {
            // Code 78 marks a pending refresh in HealthPrefs before notifying, so the flag is
            // already set when the listener runs.
            HealthPrefs.setPendingRefresh(true)
            BleEngine.getListenerRef().get()?.onLoadSuccess()
        }

        else -> return
    }
}

fun BleEngine.setFeatureEnabled(enable: Boolean) {
    getCommandSender().setFeatureEnabled(enable)
}

fun BleEngine.sendSportParams(a: Boolean, b: Int, c: Int, d: Int, e: Int) {
    // The sender's first two flags are always false here; a through e follow them in the same
    // order.
    getCommandSender().sendSportParams(false, false, a, b, c, d, e)
}

fun BleEngine.sendStepGoal(steps: Int) {
    // Celsius maps to 0 and any other unit to 1. The sport-target flag is re-read from prefs, so
    // only the step goal changes.
    val tempFormat = if (RegionUtils.isTempCelsius(AppContext.get())) 0 else 1
    sendHealthSettings(stepGoal = steps, sportTargetOn = HealthPrefs.isSportTargetOn(), temperatureUnit = tempFormat)
}

fun BleEngine.sendSportTarget(enabled: Boolean) {
    // Mirrors sendStepGoal: the stored step goal is resent alongside the new target flag, because
    // both travel in one health-settings call.
    val tempFormat = if (RegionUtils.isTempCelsius(AppContext.get())) 0 else 1
    sendHealthSettings(stepGoal = HealthPrefs.getStepGoal(), sportTargetOn = enabled, temperatureUnit = tempFormat)
}

fun BleEngine.sendHeartAlert(
    bloodOxygenMin: Int,
    cleanTimeStart: Int,
    cleanTimeEnd: Int,
    func: Int,
    age: Int,
    nightModeEnabled: Boolean,
) {
    // Arguments pass by position, so bloodOxygenMin arrives as clockTimerType, cleanTimeStart as
    // linkageMcu1, cleanTimeEnd as linkageMcu2, func as linkageMcu3 and age as linkageMcu4;
    // interval keeps its default of 60.
    sendSedentaryConfig(bloodOxygenMin,cleanTimeStart,cleanTimeEnd,func,age,nightModeEnabled)
}

fun BleEngine.sendSedentaryConfig(
    clockTimerType: Int,
    linkageMcu1: Int,
    linkageMcu2: Int,
    linkageMcu3: Int,
    linkageMcu4: Int,
    nightModeEnabled: Boolean,
    interval: Int = 60,
) {
    // Both feature checks only log; the config below is sent whether or not either flag is
    // supported.
    if (FeatureSupport.isFunctionSupported(
            AppContext.get(),
            65536
        )
    ) {
        Logger2.debug(
            "UTEBleEngine",
            "IS_SUPPORT_SEDENTARY_REMINDER"
        )
    }
    if (FeatureSupport.isFunction3Supported(
            AppContext.get(),
            16
        )
    ) {
        Logger2.debug(
            "UTEBleEngine",
            "IS_SUPPORT_SIT_TIME_FUNCTION"
        )
    }
    // The sender takes interval second, ahead of the four linkageMcu values, even though it is the
    // last parameter here.
    getCommandSender().sendSedentaryConfig(clockTimerType,interval,linkageMcu1,linkageMcu2,linkageMcu3,linkageMcu4, nightModeEnabled)
}

/**
 * Height and weight defaults are read from prefs on each call. Only stepGoal, sportTargetOn and
 * temperatureUnit are required.
 */
fun BleEngine.sendHealthSettings(
    height: Int = HealthPrefs.getHeight(),
    weight: Int = HealthPrefs.getWeight(),
    stepGoal: Int,
    valueD: Int = 10000,
    sportTargetOn: Boolean,
    enabledB: Boolean = true,
    valueE: Int = 150,
    enabledC: Boolean = true,
    valueF: Int = 20,
    enabledD: Boolean = false,
    enabledE: Boolean = true,
    valueG: Int = 50,
    temperatureUnit: Int,
    enabledF: Boolean = true,
) {
    // All fourteen values go to the sender in declaration order; defaults such as valueD 10000,
    // valueE 150 and valueG 50 apply unless a caller names them.
    getCommandSender().sendHealthSettings(height, weight, stepGoal, valueD, sportTargetOn,enabledB, valueE, enabledC,
        valueF,enabledD, enabledE, valueG, temperatureUnit,enabledF
    )
}

fun BleEngine.setDisplayMode(dayMode: Int, nightMode: Int) {
    getCommandSender().setDisplayMode(dayMode, nightMode)
}

fun BleEngine.setTimeFormat(timezone: Int) {
    // Sent only when the third feature check passes for flag 8; otherwise the call does nothing.
    if (FeatureSupport.isFunction3Supported(AppContext.get(), 8)) {
        getCommandSender().setTimeFormat(timezone)
    }
}

fun BleEngine.setSportsModes(enabled: Boolean, mode: Int, sportMode: Int) {
    // Gated on the fourth feature check with flag 1; the log line is written only when the command
    // is actually sent.
    if (FeatureSupport.isFunction4Supported(AppContext.get(), 1)) {
        Logger2.info("minos", "setMultipleSportsModes Support")
        getCommandSender().setSportsModes(enabled, mode, sportMode)
    }
}

fun BleEngine.setAutoAlarm(enable: Boolean, interval: Int) {
    getCommandSender().setAutoAlarm(enable, interval)
}

fun BleEngine.setLiftWake(enableLiftWake: Boolean, listDataSize: Int) {
    getCommandSender().setLiftWake(enableLiftWake, listDataSize)
}

fun BleEngine.setWristRaise(enable: Boolean, interval: Int) {
    getCommandSender().setWristRaise(enable, interval)
}

fun BleEngine.setSmartHeart(enable: Boolean) {
    getCommandSender().setSmartHeart(enable)
}

fun BleEngine.setSmartOxygen(enable: Boolean, interval: Int) {
    getCommandSender().setSmartOxygen(enable, interval)
}

fun BleEngine.setSmartTem(enable: Boolean, interval: Int) {
    getCommandSender().setSmartTem(enable, interval)
}

fun BleEngine.setSmartBreathe(enable: Boolean, interval: Int) {
    getCommandSender().setSmartBreathe(enable, interval)
}

/**
 * Do-not-disturb on or off, from start to end (hours and minutes of the day).
 */
fun BleEngine.setNoDisturb(enable: Boolean, startHour: Int, startMinute: Int, endHour: Int, endMinute: Int) {
    getCommandSender().setNoDisturb(enable, startHour, startMinute, endHour, endMinute)
}

fun BleEngine.setHandShine(enable: Boolean) {
    getCommandSender().setHandShine(enable)
}

/**
 * The watch's alarms, each as its hour, minute and repeat days.
 */
fun BleEngine.setAlarms(alarms: List<com.torsazo.assistant.mcu.bean.AlarmBean>) {
    // Each alarm becomes one IntArray: hour, minute, then a 1 or 0 for each entry of weekChecked,
    // or seven zeros when it is null. For 7:30 with only the first day checked that gives [7, 30,
    // 1, 0, 0, 0, 0, 0, 0].
    getCommandSender().setAlarms(alarms.map { alarm ->
        intArrayOf(alarm.hour, alarm.minute) + (alarm.weekChecked ?: BooleanArray(7)).map { if (it) 1 else 0 }
    })
}
