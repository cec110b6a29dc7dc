/*
 * Drives third-party login providers by reflection, so their classes only need to be present at
 * run time. A THIRD_LOGIN_TYPE maps to a provider class name. Each call uses the caller's provider
 * instance or, if it is null, creates one with a public no-argument constructor, then invokes a
 * public method by name. Most calls return the instance so the caller can pass it back and later
 * calls act on the same object. Failures are printed and swallowed.
 */
package com.peldevik.reflex.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

public class CmgeCallTool {

	public static Class<?> getClass(THIRD_LOGIN_TYPE type) {
		return ReflexUtil.getClass(type.getClassName(type));
	}

	public static ICmgeThirdLogin getClassObject(THIRD_LOGIN_TYPE type) {
		ICmgeThirdLogin tmpClassObject = null;
		String className = type.getClassName(type);
		try {
			// newInstance returns null for a null class name, as types 7 and 9 give, so those
			// types quietly do nothing; a class that is absent throws and also ends in null.
			tmpClassObject = (ICmgeThirdLogin)ReflexUtil.newInstance(className);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Returning from finally also discards any Error thrown above, so this always returns,
			// possibly null.
			return tmpClassObject;
		}
	}

	public static ICmgeThirdLogin init(THIRD_LOGIN_TYPE type, ICmgeThirdLogin thirdLogin, Application context) {
		if (null == thirdLogin) {
			thirdLogin = getClassObject(type);
		}
		if (null != thirdLogin) {
			try {
				// This overload looks up init(Application) exactly. A null result fails unboxing
				// and is caught. A false result or any failure returns null rather than the
				// instance, so a caller storing the result loses it.
				boolean isInited = (boolean) ReflexUtil.invokeMethod(thirdLogin, "init", Application.class, context);
				if (isInited) {
					return thirdLogin;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static ICmgeThirdLogin autoMaticallLogin(THIRD_LOGIN_TYPE type, ICmgeThirdLogin thirdLogin, Activity activity) {
		if (null == thirdLogin) {
			thirdLogin = getClassObject(type);
		}
		if (null != thirdLogin) {
			Object[] args = {activity};
			try {
				// The Object[] overload takes the first public method with this name and argument
				// count, so same-arity overloads are not told apart.
				ReflexUtil.invokeMethod(thirdLogin, "autoMaticallLogin", args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return thirdLogin;
	}


	public static View getButtonView(THIRD_LOGIN_TYPE type, ICmgeThirdLogin thirdLogin, Activity activity, int buttonSize) {
		if (null == thirdLogin) {
			thirdLogin = getClassObject(type);
		}
		if (null != thirdLogin) {
			Object[] args = {activity, new Integer(buttonSize)};
			try {

				// A non-View result throws ClassCastException, which is caught, so any failure
				// yields null.
				return (View) ReflexUtil.invokeMethod(thirdLogin, "getButtonView", args);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static ICmgeThirdLogin loginPrepare(THIRD_LOGIN_TYPE type, ICmgeThirdLogin thirdLogin, ILoginCallBack CmgeThirdCallUtil) {
		if (null == thirdLogin) {
			thirdLogin = getClassObject(type);
		}
		if (null != thirdLogin) {
			Object[] args = {CmgeThirdCallUtil};
			try {
				ReflexUtil.invokeMethod(thirdLogin, "loginPrepare", args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return thirdLogin;
	}

	public static ICmgeThirdLogin setActivityResult(THIRD_LOGIN_TYPE type, ICmgeThirdLogin thirdLogin, int requestCode, int resultCode, Intent data) {
		if (null == thirdLogin) {
			thirdLogin = getClassObject(type);
		}
		if (null != thirdLogin) {
			Object[] args = {new Integer(requestCode), new Integer(resultCode), data};
			try {
				ReflexUtil.invokeMethod(thirdLogin, "setActivityResult", args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return thirdLogin;
	}

	public static ICmgeThirdLogin onDestroy(THIRD_LOGIN_TYPE type, ICmgeThirdLogin thirdLogin) {
		if (null == thirdLogin) {
			thirdLogin = getClassObject(type);
		}
		if (null != thirdLogin) {
			try {
				ReflexUtil.invokeMethod(thirdLogin, "onDestroy");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return thirdLogin;
	}

	public static enum THIRD_LOGIN_TYPE {
		FB_LOGIN_UTIL(1), TW_LOGIN_UTIL(2), GS_LOGIN_UTIL(3), VK_LOGIN_UTIL(4),LINE_LOGIN_UTIL(5),
		HW_LOGIN_UTIL(6), GS_WEB_LOGIN_UTIL(7), VIVO_LOGIN_UTIL(8), QOO_LOGIN_UTIL(9);

		THIRD_LOGIN_TYPE(int value) {
			this.value = value;
		}

		/**
		 * 类型值
		 */
		int value = 0;

		/**
		 * The result depends on the argument, not on the constant it is called on. Values 7 and 9
		 * hit default, so getClassName(QOO_LOGIN_UTIL) returns null.
		 */
		public String getClassName(THIRD_LOGIN_TYPE type) {
			String tmpClassName = null;
			switch (type.getValue()) {
			case 1:
				tmpClassName = "com.peldevik.tools.CmgeFbLoginUtil";
				break;
			case 2:
				tmpClassName = "com.peldevik.tools.CmgeTwLoginUtil";
				break;
			case 3:
				tmpClassName = "com.peldevik.tools.CmgeGsLoginUtil";
				break;
			case 4:
				tmpClassName = "com.peldevik.tools.CmgeVkLoginUtil";
				break;
			case 5:
				tmpClassName = "com.peldevik.tools.CmgeLineLoginUtil";
				break;
			case 6:
				tmpClassName = "com.peldevik.tools.CmgeHwLoginUtil";
				break;
			case 8:
				tmpClassName = "com.peldevik.tools.CmgeVivoLoginUtil";
				break;
			default:
				break;
			}
			return tmpClassName;
		}

		/**
		 * 获取类型值
		 *
		 * @return 类型值
		 */
		public int getValue() {
			return value;
		}
	}
}
