/*
 * Static helpers for the proxy layer: click debouncing, forwarding SDK messages to native code on
 * the GL thread, broadcast registration and sending, loading sdk.xml into BJMProxySdkConfigVO and
 * the native setters, exit, toasts and a one-time device report. The report path chains
 * GetRecordeDownloadFlagInfo, which creates a marker file in the app's data directory on first
 * use, with SendRecordInfoMessage, which posts only while that file was absent. Several helpers
 * read BJMProxyMediator.sCurActivity and need it set first.
 */
package base.proxy.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import base.proxy.BJMProxyJniMethod;
import base.proxy.mediator.BJMProxyMediator;
import base.proxy.net.HttpRequester;
import base.proxy.vo.BJMProxySdkConfigVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class BJMProxyUtils {

    /**
     * Holds the time of the last click that isFastDoubleClick accepted. It starts at 0, so the
     * first call always passes.
     */
    private static long lastClickTime = 0;
    /**
     * Stays empty until GetFileIsExit fills it, and that path is then reused for the life of the
     * process.
     */
    private static String USER_DEFAULT_FILE_PATH = "";

    /**
     * 防止按钮快速二次点击的处理 点击间隔时间为500毫秒
     * @return
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The lower bound rejects a zero or negative gap, for example after the clock moves back,
        // and counts that case as a new click. Example: an accepted click at 1000 ms and the next
        // at 1300 ms gives a gap of 300, so the call returns true. lastClickTime is not updated,
        // so a run of taps is measured from the last accepted one.
        if (0 < timeD && timeD < 500) {
            Log(timeD + "isFastDoubleClick true");
            return true;
        }
        lastClickTime = time;
        Log(lastClickTime + "isFastDoubleClick false");
        return false;
    }

    public static void proxySDKMessageDispatch(final int nMessageType, final String strPort, final String strWord,
            final String strChannel) {
        Log("proxySDKMessageDispatch" + nMessageType);
        // Without a GL view the message is dropped. queueEvent runs the native call on the GL
        // rendering thread rather than on the caller's thread.
        if (null == BJMProxyMediator.sGLView) {
            return;
        }

        BJMProxyMediator.sGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeSDKMessageInfo(nMessageType, strPort, strWord, strChannel);
            }
        });
    }

    private static native void nativeSDKMessageInfo(int nMessageType, String strPort, String strWord, String strChannel);

    /**
     * 广播注册
     * @param _Action 广播名称
     * @param receiver 需要广播的Receiver类
     * */
    public static void registerReceiver(Context context, String _Action, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(_Action);
        // The highest priority puts this receiver among the first to get ordered broadcasts for
        // the action.
        intentFilter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * 发送广播
     * @param value 值
     * @param param 路由（根据广播名称而理解）
     * @param _Action 广播名称
     * */
    public static void sendOrderedBroadcast(Context context, String value, String param, String _Action) {
        Intent intent = new Intent();
        intent.setAction(_Action);
        // For BJMProxyReceiver, param must be "param" and value must be the event name; for
        // example, value "onPause" calls the mediator's onPause.
        intent.putExtra(param, value);
        context.sendOrderedBroadcast(intent, null);
    }

    public static String GetVersionCoude(Context parentcontext, String strPackageName) {
        // This default is returned when the package lookup fails. On success it is replaced by
        // versionName, not the numeric versionCode.
        String strVersionCode = "1.2.0";
        try {
            PackageInfo pinfo = parentcontext.getPackageManager().getPackageInfo(strPackageName,
                    PackageManager.GET_CONFIGURATIONS);
            strVersionCode = pinfo.versionName;
        } catch (Exception ex) {
            Log.e("cocos2d-x", "GetVersionCode error==>" + ex.getMessage());
        }

        return strVersionCode;
    }

    public static boolean CheckFileIsExist(String strFilePath, Context parentcontext,
            String strStartTime) {
        // Returns true only when the file already existed. A missing file is created and false is
        // returned, so the first call per install yields false and later calls yield true. Any
        // exception also yields false.
        boolean bIsExist = false;
        try {
            File file = new File(strFilePath);
            if (false == file.exists()) {
                CreateFile(strFilePath, parentcontext, strStartTime);
            } else {
                bIsExist = true;
            }
        } catch (Exception ex) {
            Log.e("cocos2d-x", "Check File Is exist error:" + strFilePath + "==>" + ex.getMessage());
        }

        return bIsExist;
    }

    private static void CreateFile(String strFilePath, Context parentcontext, String strStartTime) {
        try {
            SerializeUserDefaultHandler serializeHandler = new SerializeUserDefaultHandler();
            // The XML comes from SerializeUserDefaultHandler, built from the start time, and is
            // written in the platform default charset. Failures are only logged, which leaves the
            // file missing for the next check.
            String strUserDefault = serializeHandler.createXml(strStartTime);
            File saveFile = new File(strFilePath);
            try (FileOutputStream outStream = new FileOutputStream(saveFile)) {
                outStream.write(strUserDefault.getBytes());
            }
        } catch (Exception ex) {
            Log.e("cocos2d-x", "Create File error:" + strFilePath + "==>" + ex.getMessage());
        }
    }

    public static void openSdkConfig(Context parentcontext, String strFilePath) {
        InputStream inputSdk = null;
        try {
            inputSdk = parentcontext.getResources().getAssets().open(strFilePath);
            XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
            pullParser.setInput(inputSdk, "UTF-8"); // 设置输入流 并指明编码方式

            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = pullParser.getName();
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:

                    break;
                case XmlPullParser.START_TAG:
                    // Only String elements with Name and Value attributes are read; other names
                    // and tags are ignored. Example: Name UseSDK with Value 3 stores "3" and calls
                    // nativeSetUseSDK(3).
                    if ("String".equals(nodeName)) {
                        String xmlListName = pullParser.getAttributeValue("", "Name"); // 获取Name属性值
                        if ("Operator".equals(xmlListName)) {
                            String strOperator = pullParser.getAttributeValue("", "Value");
                            BJMProxySdkConfigVO.setOperator(strOperator);
                            // The native setters run on the calling thread, unlike
                            // proxySDKMessageDispatch, which queues onto the GL thread.
                            BJMProxyJniMethod.nativeSetOperator(strOperator);
                            Log(xmlListName + " = " + strOperator);
                        } else if ("Plugins".equals(xmlListName)) {
                            String strPlugins = pullParser.getAttributeValue("", "Value");
                            BJMProxySdkConfigVO.setPlugins(strPlugins);
                            BJMProxyJniMethod.nativeSetPlugins(strPlugins);
                            Log(xmlListName + " = " + strPlugins);
                        } else if ("UseSDK".equals(xmlListName)) {
                            String strUseSDK = pullParser.getAttributeValue("", "Value");
                            BJMProxySdkConfigVO.setUseSDK(strUseSDK);
                            // A non-numeric UseSDK value throws here, and the outer catch then
                            // stops parsing, so entries after it are never applied.
                            BJMProxyJniMethod.nativeSetUseSDK(Integer.parseInt(strUseSDK));
                            Log(xmlListName + " = " + strUseSDK);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception ex) {
            Log("Open sdk config error:" + strFilePath + "==>" + ex);
        } finally {
            if (inputSdk != null) {
                try {
                    inputSdk.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 通过资源的名称获取资源ID。
     * @param context :上下文对象
     * @param name :资源的名称
     * @param type :资源类型
     * @return int
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void ExitGame(Activity activity) {
        // Brings up the home screen as a new task and finishes the activity before ending the
        // process.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
        System.exit(0);
        Log.i("exit---", "@@@@@@@@@@@@@@@");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void Log(final String str) {
        Log.e("BJMSDKProxy", str);
    }

    public static void ShowMakeText(final Activity activity, final String str) {
        Log(str);
        try {
            if (activity != null) {
                Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
            } else {
                Log("activity is null!!!");
            }

        } catch (Exception e) {
            Log("ShowMakeText Open Error!!!");
        }
    }

    public static void SendRecordInfoMessage(final Activity activity, final String strProductID,
            final String strDeviceID, final String strDeviceMac, final String strDeviceModel, final String strDeviceOS,
            final String strMD5Key) {
        try {
            // The same millisecond string serves as the time parameter, the hash input and
            // updateTime, so all three agree.
            String strStartTime = "" + System.currentTimeMillis();

            // The flag is empty only when the marker file was missing and has just been created.
            // The report is therefore sent once per install, unless file creation fails.
            String strDownloadFlag = GetRecordeDownloadFlagInfo(strStartTime);
            if (strDownloadFlag.length() == 0) {
                HttpRequester request = new HttpRequester();
                // Spaces become underscores before both hashing and encoding, so the model in the
                // URL matches the one in verifyKey.
                String strDeviceModelNoSpace = strDeviceModel.replace(" ", "_");

                // 固定的屏幕分辨率
                String strDeviceScreenSize = "960,640";

                String strPhoneNumber = "";
                strDownloadFlag = "0";
                // verifyKey is the MD5 hex of the time, product id, MAC, model, resolution, OS and
                // the strMD5Key argument, concatenated in that order. The device id and phone
                // number are sent but not hashed.
                String strVerifyKey = MD5.getMD5(strStartTime + strProductID + strDeviceMac + strDeviceModelNoSpace
                        + strDeviceScreenSize + strDeviceOS + strMD5Key);
                String strPfCode = "qh360";
                // This call needs sCurActivity. When it is null, the exception is caught below and
                // nothing is sent.
                String strAppVersion = GetVersionCode();

                String url = "http://stats.example/collect/game/mobileConfig.do?time=" + strStartTime + "&productid="
                        + URLEncoder.encode(strProductID, "UTF-8") + "&device=" + URLEncoder.encode(strDeviceID, "UTF-8")
                        + "&mac=" + URLEncoder.encode(strDeviceMac, "UTF-8") + "&model="
                        + URLEncoder.encode(strDeviceModelNoSpace, "UTF-8") + "&resolution=" + strDeviceScreenSize
                        + "&os=" + URLEncoder.encode(strDeviceOS, "UTF-8") + "&number=" + strPhoneNumber + "&state="
                        + strDownloadFlag + "&verifyKey=" + strVerifyKey
                        + "&updateTime=" + strStartTime + "&pfcode=" + strPfCode + "&appversion=" + strAppVersion;
                Log.e("cocos2d-x", "url==>" + url);

                request.sendPost(url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 获取当前版本号
    public static String GetVersionCode() {
        return GetVersionCoude(BJMProxyMediator.sCurActivity, BJMProxyMediator.sCurActivity.getApplication()
                .getPackageName());
    }

    public static void GetFileIsExit() {
        // The path is taken from the current activity's package name, so sCurActivity must be set
        // before the first report.
        USER_DEFAULT_FILE_PATH = "/data/data/"
                + BJMProxyMediator.sCurActivity.getApplication().getPackageName() + "/UserDefault.xml";
    }

    public static boolean CheckFileIsExit(String strFilePath, String strStartTime) {
        return CheckFileIsExist(strFilePath, BJMProxyMediator.sCurActivity, strStartTime);
    }

    public static String GetRecordeDownloadFlagInfo(String strStartTime) {
        if (USER_DEFAULT_FILE_PATH.length() == 0) {
            GetFileIsExit();
        }

        // Maps existence to a flag: "0" when the file already existed, and "" when this call
        // created it or the check failed.
        return CheckFileIsExit(USER_DEFAULT_FILE_PATH, strStartTime) ? "0" : "";
    }

    public static String GetOrderid() {
        Time t = new Time();
        t.setToNow();
        // Fields are appended without padding, and Time.month counts from 0. Month 0 and minute 5
        // therefore each add a single digit, so the string length varies.
        return new StringBuilder().append(t.year).append(t.month).append(t.monthDay).append(t.hour)
                .append(t.minute).append(t.second).toString();
    }

}
