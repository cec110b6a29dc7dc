/*
 * Serializable holder for a payment request as filled in by the game: what is bought and its
 * price, where the player is, and extra values passed through. It only stores what the setters are
 * given, with no checks, so every string may be null and money is 0 until set.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import java.io.Serializable;

public class CpPaymentInfo implements Serializable {

	private String goodsName; // 商品名称
	/**
	 * Stored as a whole int; nothing here converts, rounds or checks it, so it stays exactly as
	 * the caller set it.
	 */
	private int money; // 充值的最终价格
	private String goodsDes; // 商品描述
	private String callBackInfo; // CP自定义信息

	private String titleStr; // 界面标题
	private String server; // 服务器名
	private String role; // 角色名
	private String area;//接入方自定义ID

	/**
	 * The ids sit beside the display names server and role; neither is derived from the other, so
	 * both pairs must be set separately.
	 */
	private String serverId; // 服务器ID
	private String roleId; // 角色ID
	private String ext;// 透传字段
	private String feePointId; //计费点ID

	public String getArea() {
		return area;
	}

	public String getCallBackInfo() {
		return callBackInfo;
	}

	public String getExt() {
		return ext;
	}

	public String getFeePointId() {
		return feePointId;
	}

	public String getGoodsDes() {
		return goodsDes;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public int getMoney() {
		return money;
	}

	public String getRole() {
		return role;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getServer() {
		return server;
	}

	public String getServerId() {
		return serverId;
	}

	public String getTitleStr() {
		return titleStr;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCallBackInfo(String callBackInfo) {
		this.callBackInfo = callBackInfo;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setFeePointId(String feePointId) {
		this.feePointId = feePointId;
	}

	public void setGoodsDes(String goodsDes) {
		this.goodsDes = goodsDes;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}
}
