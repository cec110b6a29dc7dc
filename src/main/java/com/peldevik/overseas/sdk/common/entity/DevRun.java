package com.peldevik.overseas.sdk.common.entity;

import com.peldevik.overseas.sdk.common.model.DeviceRunInfo;

/**
 * The older code line's name for DeviceRunInfo ("DevRun").
 */
public class DevRun extends DeviceRunInfo {
}
