package com.peldevik.overseas.sdk.login.vk;

import com.peldevik.overseas.sdk.login.vkconfig.VkAppIdConfig;

/**
 * The older code line's name for VkAppIdConfig ("l": a app id).
 */
public class VKLoginConfig extends VkAppIdConfig {
}
