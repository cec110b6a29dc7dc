/*
 * Lists numeric payment type codes and works out which are enabled from four ConfigFlags values,
 * read at the moment of the call.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import java.util.ArrayList;
import java.util.List;

import com.peldevik.overseas.sdk.common.config.ConfigFlags;

public class PaymentTypes {

	public static final int TYPE_51 = 51;
	public static final int TYPE_55 = 55;
	public static final int TYPE_56 = 56;
	public static final int TYPE_57 = 57;
	public static final int TYPE_105 = 105;
	public static final int TYPE_106 = 106;
	public static final int TYPE_107 = 107;
	public static final int TYPE_108 = 108;
	public static final int TYPE_109 = 109;
	public static final int TYPE_110 = 110;

	public static final int TYPE_111 = 111;

	public static final int TYPE_112 = 112;
	public static final int TYPE_117 = 117;
	public static final int TYPE_118 = 118;
	public static final int TYPE_119 = 119;
	public static final int TYPE_121 = 121;
	public static final int TYPE_61 = 61;

	
	// 根据充值开关获取可用充值类型
	public static List<Integer> getAvailableTypes() {
		// Built fresh on every call, so flag changes show up on the next call and callers may
		// modify the returned list freely.
		List<Integer> available = new ArrayList<Integer>();
		
		// Each nonzero flag adds its group in this fixed order. With only bitPayment and
		// bitAccount nonzero the result is [105, 121, 61]. With all four flags zero it is empty,
		// and with all four set it holds 14 codes.
		if (ConfigFlags.bitStorage != 0)
			available.add((TYPE_51));
		if (ConfigFlags.bitPayment != 0) {
			available.add((TYPE_105));
			available.add((TYPE_121));
		}
		if (ConfigFlags.bitAccount != 0)
			available.add((TYPE_61));
		if (ConfigFlags.bitPermission != 0) {
			available.add((TYPE_106));
			available.add((TYPE_107));
			available.add((TYPE_108));
			available.add((TYPE_109));
			
			available.add((TYPE_110));
			available.add((TYPE_111));
			available.add((TYPE_112));
			available.add(TYPE_117);
			available.add(TYPE_118);
			available.add(TYPE_119);
		}
		
		return available;
	}
}
