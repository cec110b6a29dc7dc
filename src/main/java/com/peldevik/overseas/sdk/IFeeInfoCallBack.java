/*
 * Callback that receives an int code and a list of ProductInfo entries.
 */
package com.peldevik.overseas.sdk;

import java.util.List;

public interface IFeeInfoCallBack {
    void callback(int code, List<ProductInfo> productInfos);
}
