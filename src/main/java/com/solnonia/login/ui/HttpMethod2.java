/*
 * Names the three HTTP verbs GET, POST and DELETE as constants.
 */
package com.solnonia.login.ui;

/**
 * HTTP請求方法
 *
 */
public enum HttpMethod2 {
	GET, POST, DELETE;
}
