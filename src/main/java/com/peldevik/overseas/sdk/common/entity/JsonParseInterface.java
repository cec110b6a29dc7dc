package com.peldevik.overseas.sdk.common.entity;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

/**
 * The older code line's name for JsonConfigItem.
 */
public interface JsonParseInterface extends JsonConfigItem {
}
