/*
 * Turns a PayType into a plugin instance by reflection: the PayType supplies the class name,
 * ReflexUtil creates the object, and the object is returned only if it is an ICmgeThirdPay.
 */
package com.peldevik.reflex.tools;

/**
 * Creates the pay plugin that PayType names, by class name.
 */
public class CmgePayTool {

    /**
     * Returns null when the plugin class is not in the build or is no ICmgeThirdPay.
     */
    public static ICmgeThirdPay getICmgeThirdPay(PayType payType) {
        try {
            // Any exception from the lookup or the construction is swallowed, so a caller can only
            // see null.
            Object plugin = ReflexUtil.newInstance(payType.getClassName(payType));
            if (plugin instanceof ICmgeThirdPay) {
                return (ICmgeThirdPay) plugin;
            }
        } catch (Exception e) {
            // plugin not available
        }
        return null;
    }
}
