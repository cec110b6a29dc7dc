/*
 * Reads and stores device and install identifiers (IMSI, IMEI, a UUID, a project id, contact info)
 * and a few preferences. Values are kept SE-encrypted in two stores: files on external storage,
 * written by saveContentToFile and read by getContentFromFile, and Base64 strings in the
 * "cmge_ondq" SharedPreferences, written by saveContentToXML and read by getContentFromXML.
 * getIMSI, getFirstUUID and getProjectId share an order: an external file value wins, then the
 * stored preference, then a freshly obtained value, which is then written back to both stores.
 * Every external-file step requires the write-storage permission and a mounted volume. Also labels
 * the phone model after emulator checks, and throttles actions through a shared timestamp.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.peldevik.overseas.sdk.common.entity.ContactsInfo;
import com.jtly.jtlyanalytics.core.common.device.DeviceIdProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.List;

public class DevUtil
{

	private static final String UUID = "uuid";

	private static final String PROJECT_ID = "projectID";

	private static final String IMSI = "imsi";

	private static final String IMSI_FILE = "/Android/data/code/DQ.DAT";

	private static void logE(String e, String s)
	{
	}

	/**
	 * True only when the permission is granted; a denied permission returns false.
	 */
	public static boolean checkPermission(Context context, String permission)
	{
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 获取IMSI
	 *
	 * @param context
	 * @return
	 */
	public static String getIMSI(Context context)
	{

		String ir = "";
		String fsimsi = "";

		// The live telephony value is read first, but it is only used when neither the external
		// file nor the preferences hold one.
		int cts = ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");

		if (cts == PackageManager.PERMISSION_GRANTED)
		{
			try
			{
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				ir = tm.getSubscriberId();
			} catch (Exception e)
			{
			}

		}

		if (ContextCompat.checkSelfPermission(context,
				"android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				)
		{
			// fsimsi is set inside the constructor argument, so the write-back below uses the same
			// path; if storage is unavailable it stays "", and saveContentToFile then returns
			// without writing.
			File file = new File(fsimsi = Environment.getExternalStorageDirectory()
					+ "/Android/data/code/OIMSI.DAT");

			if (file.exists() && file.length() > 0)
			{
				String fileImsi = getContentFromFile(context, fsimsi);

				// A non-empty value read from the file wins and is copied into the preferences
				// before returning.
				if (fileImsi != null && !"".equals(fileImsi))
				{
					Logger.print_red("Get imsi From sdcard new file", "imsi = "
							+ fileImsi);
					saveContentToXML(context, IMSI, fileImsi);
					return fileImsi;
				}
			}
		}

		String xmlImsi = getContentFromXML(context, IMSI);

		// A stored preference takes precedence over the live telephony value; the live value is
		// saved only when no stored value exists.
		if (xmlImsi != null && !"".equals(xmlImsi))
		{
			ir = xmlImsi;
		}
		else if (ir != null && !"".equals(ir))
		{
			saveContentToXML(context, IMSI, ir);
		}

		// Writes the chosen value back to the external file so later calls find it at the first
		// step.
		if (ContextCompat.checkSelfPermission(context,
				"android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& ir != null && !"".equals(ir))
		{
			saveContentToFile(context, ir, fsimsi);
		}
		return ir;
	}

	/**
	 * 获取IMEI
	 *
	 * @param context
	 * @return
	 */
	public static String getCurrentImei(Context context)
	{
		String imei = "";

		int cts = ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");

		// Returns "" without READ_PHONE_STATE; an exception from getDeviceId leaves imei as "",
		// which then takes the list fallback.
		if (cts == PackageManager.PERMISSION_GRANTED)
		{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			try
			{
				imei = tm.getDeviceId();
			} catch (Exception e)
			{
			}
			if (imei == null || imei.equals(""))
			{
				List<String> imeiList = SimInfoUtils.getImeiList(context);
				if (imeiList != null && imeiList.size() > 0)
				{
					imei = imeiList.get(0);
				}
			}
		}
		return imei;
	}

	/**
	 * 获取IMSI
	 *
	 * @param context
	 * @return
	 */
	public static String getCurrentImsi(Context context)
	{
		String imei = "";

		int cts = ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");

		if (cts == PackageManager.PERMISSION_GRANTED)
		{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			try
			{
				imei = tm.getSubscriberId();
			} catch (Exception e)
			{

			}
			// Falls back to the first entry of the IMSI list when validNumber rejects the value;
			// this is a stricter test than the empty check in getCurrentImei.
			if (!SimInfoUtils.validNumber(imei))
			{
				List<String> imeiList = SimInfoUtils.getImsiList(context);
				if (imeiList != null && imeiList.size() > 0)
				{
					imei = imeiList.get(0);
				}
			}
		}
		return imei;
	}

	public static ContactsInfo getContactsInfo(Context context)
	{
		// Never returns null: if storage is unavailable, or the file is missing or empty, the
		// default ContactsInfo is returned.
		ContactsInfo ci = new ContactsInfo();
		String path = "";

		if (checkPermission(context,
				"android.permission.WRITE_EXTERNAL_STORAGE")
				&& Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
		{
			path = Environment.getExternalStorageDirectory() + "/Android/data/" + "code/" + context.getPackageName() + "/TWPQE.DAT";
			String c = getContentFromFile(context, path);

			if (c != null && !"".equals(c))
			{
				ci = ContactsInfo.parse(c);
			}
		}

		Logger.print_red("get contacts info - " + ci.toString());
		return ci;
	}

	/**
	 * 读取并解密文件内容
	 *
	 * @param context
	 * @param path
	 * @return
	 */
	public static String getContentFromFile(Context context, String path)
	{
		String result = null;
		File file = null;
		byte[] readContent = null;

		if (checkPermission(context,
				"android.permission.WRITE_EXTERNAL_STORAGE")
				&& Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
		{

			file = new File(path);

			if (!file.exists())
			{
				return result;
			}

			// One read call fills at most 2048 bytes, and only the bytes actually read are
			// decrypted.
			readContent = new byte[2048];
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(file);
				int ir = fis.read(readContent, 0, 2048);
				if (ir != -1 && ir > 0)
				{
					readContent = SE.getInstance().decrypt(readContent, 0, ir);
					if (readContent != null && readContent.length > 0)
					{
						result = new String(readContent, "utf-8");
					}
				}

				fis.close();
			} catch (Exception e)
			{
				Logger.print_red("getContentFromFile(...) - ",
						e.getLocalizedMessage());
				// Any read or decrypt exception yields null; null is also returned when permission
				// is missing or the file is absent.
				result = null;
			}
		}
		return result;
	}

	/**
	 * 从SharedPreferences读取并解密内容，解密失败时返回原始内容
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getContentFromXML(Context context, String key)
	{
		SharedPreferences sp = context.getSharedPreferences("cmge_ondq", Context.MODE_PRIVATE);
		String content = sp.getString(key, null);
		// Returns null when the key is absent; if Base64 decoding or decryption throws, the raw
		// stored string is returned as it is.
		String result = content;

		if (content != null)
		{
			try
			{
				byte[] encrypted = Base64.decode(content, Base64.DEFAULT);
				encrypted = SE.getInstance().decrypt(encrypted, 0,
						encrypted.length);
				result = new String(encrypted, "utf-8");
				Logger.print_red("Get " + key + " From XML");
			} catch (Exception e)
			{
				Logger.print_red("getContentFromXML(...) - ",
						e.getLocalizedMessage());
			}
		}
		return result;
	}

	/**
	 * 获取 First UUID
	 *
	 * @param context
	 * @return
	 */
	public static String getFirstUUID(Context context)
	{
		String nu = "";

		String fuuid = "";
		if (checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
				&& Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
		{
			// fuuid stays "" when storage is unavailable; the next block is skipped in that case.
			fuuid = Environment.getExternalStorageDirectory() + "/Android/data/" + "code/cmge/" + "UUID.DAT";
		}

        /*1、获取最新路径的uuid值：判断最新路径的uuid值是否为空，如果为空，向下顺*/
		if (checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			File file = new File(fuuid);

			// Step 1 returns a readable value from the file and mirrors it into the preferences.
			if (file.exists() && file.length() > 0)
			{
				nu = getContentFromFile(context, fuuid);

				if (nu != null)
				{
					Logger.print_red("Get uuid From sdcard new file -> uuid = 》》》》》》》》》 " + nu);
					saveContentToXML(context, UUID, nu);
					return nu;
				}
			}

            /*2、获取老路径的uuid值：判断老路径的uuid值是否为空，如果为空，向下顺*/
			nu = getUUID(context);

			if (nu != null && !nu.equals(""))
			{
				saveContentToXML(context, UUID, nu);
				saveContentToFile(context, nu, fuuid);
				Logger.print_red("Get newuuid From Dowwan old file -> newuuid = 》》》》》》》》》 " + nu);
				return nu;
			}
		}

		//3、获取xml中的uuid或者新生成uuid
		nu = getContentFromXML(context, UUID);
		// Reached only when storage is unavailable or getUUID gave nothing; a stored preference is
		// kept, otherwise a fresh id is fetched and saved.
		if (nu != null && !"".equals(nu))
		{

		} else
		{
			nu = getUUID(context);
			if (nu != null && !"".equals(nu))
			{
				saveContentToXML(context, UUID, nu);
			}
		}

        /*4、保存uuid到最新路径*/
		if (checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				)
		{
			if (nu != null && !"".equals(nu))
			{
				saveContentToFile(context, nu, fuuid);
			}
		}
		Logger.print_red("Get uuid From new xml file -> uuid = 》》》》》》》》》" + nu);
		return nu;
	}

	/**
	 * 获取 project id
	 *
	 * @param context
	 * @return
	 */
	public static String getProjectId(Context context)
	{
		// The manifest value is read first but used only when neither the file nor the preferences
		// hold an id.
		String result = getProjectIdFromManifestFile(context);

		String file = "";

		if (checkPermission(context,
				"android.permission.WRITE_EXTERNAL_STORAGE")
				&& Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
		{
			file = Environment.getExternalStorageDirectory()
					+ "/Android/data/" + "code/" + context.getPackageName() + "/TWPID.DAT";
		}

		if (checkPermission(context,
				"android.permission.WRITE_EXTERNAL_STORAGE")
				&& Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
		{
			File f = new File(file);

			if (f.exists() && f.length() > 0)
			{
				String id = getContentFromFile(context, file);
				if (id != null && !"".equals(id))
				{
					Logger.print_red("Get Project Id From new sdcard File", "project id = " + id);
					saveContentToXML(context, PROJECT_ID, id);
					return id;
				}
			}
		}

		String xmlId = getContentFromXML(context, PROJECT_ID);
		// A stored id beats the manifest id; the manifest id is saved only when nothing is stored.
		if (xmlId != null && !"".equals(xmlId))
		{
			result = xmlId;
		} else if (result != null && !"".equals(result))
		{
			saveContentToXML(context, PROJECT_ID, result);
		}

		if (checkPermission(context,
				"android.permission.WRITE_EXTERNAL_STORAGE")
				&& Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
		{
			if (result != null && !"".equals(result))
			{
				saveContentToFile(context, result, file);
			}
		}
		return result;
	}

	/**
	 * 获取projectId
	 *
	 * @param context
	 * @return
	 */
	public static String getProjectIdFromManifestFile(Context context)
	{
		String projectId = "";

		final String KEY = "CPROJECT_ID";
		PackageManager pm = context.getPackageManager();
		try
		{
			Bundle metaData = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			String value = metaData.getString(KEY);

			// Bundle.getString returns null for an integer entry, so the value is read again as an
			// int; a missing key therefore gives "0", while missing meta-data throws and leaves
			// "".
			if (value == null || "".equals(value))
			{
				value = "" + metaData.getInt(KEY);
			}

			Logger.print_red("Find Project Id in Manifest File = " + value);
			projectId = value;
		} catch (Exception e)
		{
			Logger.print_red("metadata exception");
		}
		return projectId;
	}

	/**
	 * 获取 uuid
	 *
	 * @param context
	 * @return
	 */
	public static String getUUID(Context context)
	{
		String uuid = null;

		uuid = DeviceIdProvider.getUuid(context);

		return uuid;
	}

	public static String getWebViewUA(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(
				"cmge_ondq", Context.MODE_PRIVATE);
		return sp.getString("webview_ua", "");
	}

	/**
	 * <p>
	 * 将字符串转换为目标MD5字符串
	 * </p>
	 *
	 * @param str 需要被处理的字符串
	 * @return 结果字符串
	 */
	public static String md5Encode(String str)
	{
		String result = "";

		try
		{
			if (str == null || "".equals(str))
			{
				return result;
			}

			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++)
			{
				// Masking gives 0..255, and values below 16 get a leading zero, so 0x0a becomes
				// "0a" and the digest always makes 32 hex characters; null or empty input returns
				// "".
				int e = digest[i] & 0xff;
				if (e < 0x10)
				{
					sb.append("0");
				}
				sb.append(Integer.toHexString(e));
			}
			result = sb.toString();
		} catch (Exception e)
		{
		}

		return result;
	}

	/**
	 * 保存联系人信息
	 *
	 * @param context
	 * @param contactsInfo
	 */
	public static void saveContactsInfo(Context context,
										ContactsInfo contactsInfo)
	{
		String path = "";

		if (checkPermission(context,
				"android.permission.WRITE_EXTERNAL_STORAGE")
				&& Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
		{
			// Same path that getContactsInfo reads from; nothing is written when storage is
			// unavailable.
			path = Environment.getExternalStorageDirectory() + "/Android/data/" + "code/" + context.getPackageName() + "/TWPQE.DAT";
			saveContentToFile(context, contactsInfo.toString(), path);
			Logger.print_red("save-update contacts info - "
					+ contactsInfo.toString());
		}
	}

	/**
	 * 保存内容到文件
	 *
	 * @param context
	 * @param content
	 * @param path
	 * @return
	 */
	public static boolean saveContentToFile(Context context, String content,
											String path)
	{
		boolean result = false;

		// Returns false for null or empty content or path without touching the file.
		if (content == null || "".equals(content) || path == null
				|| "".equals(path))
		{
			return result;
		}

		File file = new File(path);
		try
		{
			byte[] rb = content.getBytes("utf-8");
			// Encryption happens before the storage check; a null or empty encryption result
			// writes nothing and returns false.
			rb = SE.getInstance().encrypt(rb);
			if (checkPermission(context,
					"android.permission.WRITE_EXTERNAL_STORAGE")
					&& Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState()))
			{

				if (rb != null && rb.length > 0)
				{
					File parent = file.getParentFile();
					if (!parent.exists())
					{
						parent.mkdirs();
					}

					// The old file is deleted and recreated, so it holds only the new encrypted
					// bytes.
					if (file.exists())
					{
						file.delete();
					}

					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(rb);
					fos.flush();
					fos.close();
					result = true;
				}
			}
		} catch (Exception e)
		{
			Logger.print_red("saveAccount(...) - ", e.getLocalizedMessage());

			// On any failure the file is removed, so neither a partial write nor the previous
			// content remains.
			if (file.exists())
			{
				file.delete();
			}
		}

		return result;
	}

	/**
	 * 加密后保存内容到SharedPreferences
	 *
	 * @param context
	 * @param key
	 * @param content
	 */
	public static void saveContentToXML(Context context, String key,
										String content)
	{
		// Empty content returns early, so an existing stored value is never overwritten with an
		// empty one.
		if (StringUtils.isEmpty(content))
		{
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("cmge_ondq", Context.MODE_PRIVATE);

		//使用SE类对内容进行加密
		try
		{
			byte[] rb = content.getBytes("utf-8");
			rb = SE.getInstance().encrypt(rb);
			// commit writes synchronously, so a read that follows this call sees the new value.
			sp.edit().putString(key, Base64.encodeToString(rb, Base64.DEFAULT)).commit();
			Logger.print_red("Save " + key + " to XML");
		} catch (Exception e)
		{
			Logger.print_red("saveContentToXML(...) - ", e.getLocalizedMessage());
		}
	}

	/**
	 * 从服务器获取第一个IMSI需要保存，如果已经有了就不需要去保存，服务器给就去保存
	 *
	 * @param context
	 * @param fids
	 */
	public static void saveFirstIMSIFromServer(Context context, String fids)
	{
		String fsimsi = "";

		if (checkPermission(context,
				"android.permission.WRITE_EXTERNAL_STORAGE")
				&& Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// The server value always overwrites the external file, but it fills the preference
			// only when no IMSI is stored there yet.
			if (fids != null && !"".equals(fids))
			{
				fsimsi = Environment.getExternalStorageDirectory()
						+ "/Android/data/" + "code/OIMSI.DAT";
				saveContentToFile(context, fids, fsimsi);

			}
		}

		String fi = getContentFromXML(context, IMSI);
		if (fi == null || "".equals(fi))
		{
			if (fids != null && !"".equals(fids))
			{
				saveContentToXML(context, IMSI, fids);
			}
		}
	}

	public static boolean getIsAutoLogin(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(
				"cmge_ondq", Context.MODE_PRIVATE);
		// Defaults to true until setIsAutoLogin stores a value.
		return sp.getBoolean("autologin", true);
	}

	/**
	 * set if auto login
	 *
	 * @param context
	 * @param isAutoLogin
	 */
	public static void setIsAutoLogin(Context context, boolean isAutoLogin)
	{
		SharedPreferences sp = context.getSharedPreferences(
				"cmge_ondq", Context.MODE_PRIVATE);
		sp.edit().putBoolean("autologin", isAutoLogin)
				.commit();
	}

	public static void setWebViewUA(Context context)
	{
		WebView wv = new WebView(context);
		String wu = wv.getSettings().getUserAgentString();
		SharedPreferences sp = context.getSharedPreferences(
				"cmge_ondq", Context.MODE_PRIVATE);
		sp.edit().putString("webview_ua", wu)
				.commit();
	}

    /**
     * Returns the fixed label as soon as any marker is found, checked in order; otherwise it
     * returns Build.MODEL. Each check has its own try, so a failing check does not skip the later
     * ones.
     */
    public static String getPhoneMod(Context context) {
        String mod = Build.MODEL;
        logE("__MY_LOG__", "model:" + mod);
        logE("__MY_LOG__", "divice:" + Build.DEVICE);
        String brand = Build.BRAND;
        logE("__MY_LOG__", "brand:" + brand);
        // 判断模拟器
        try {
            // Scans the output of "getprop all" line by line for a service property name.
            Process exec = Runtime.getRuntime().exec("getprop all");
            InputStream inputStream = exec.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (line.contains("init.svc.noxd")) {
                    logE("__MY_LOG__", "find init.svc.noxd !!");
                    return "Hackeroid on Windows";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File file = new File("/data/data/com.microvirt.installer");
            if (file.exists()) {
                logE("__MY_LOG__", "microvirt file.exists !!");
                return "Hackeroid on Windows";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mod.contains("Droid")) {
                return "Hackeroid on Windows";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File file = new File("/sdcard/windows/InputMapper");
            if (file.exists()) {
                logE("__MY_LOG__", "InputMapper file.exists !!");
                return "Hackeroid on Windows";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The brand test is case-sensitive, so only the lowercase spelling matches.
            if (brand.contains("tencent")) {
                return "Hackeroid on Windows";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File file = new File("/system/etc/mumu-configs");
            if (file.exists()) {
                logE("__MY_LOG__", "mumu-configs file.exists !!");
                return "Hackeroid on Windows";
            }
            file = new File("/data/mumu_store_apps");
            if (file.exists()) {
                logE("__MY_LOG__", "mumu_store_apps file.exists !!");
                return "Hackeroid on Windows";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mod;
    }

	/**
	 * Shared by canDoing and canGoing, so a true result from either one blocks both for the next
	 * 2000 ms.
	 */
	private static long ts = 0;

	public static boolean canDoing()
	{
		long cts = System.currentTimeMillis();
		// Example: the first call returns true, since ts is 0; a call at 10000 sets ts to 10000; a
		// call at 11500 returns false and leaves ts unchanged; a call at 12001 returns true again.
		if (cts - ts > 2000)
		{
			ts = cts;
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Same rule as canDoing, with the timestamps also logged.
	 */
	public static boolean canGoing()
	{
		long cts = System.currentTimeMillis();
		Logger.print_red("ts=" + ts + ",cts=" + cts);

		if (cts - ts > 2000)
		{
			ts = cts;
			return true;
		} else
		{
			return false;
		}
	}


}
