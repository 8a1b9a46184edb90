/*
 * Declares the static native entry points through which Java hands SDK configuration and events to
 * the native game code. Every method is implemented in a native library that must already be
 * loaded, or the first call throws UnsatisfiedLinkError. BJMProxyUtils.openSdkConfig feeds the
 * operator, plugin and SDK id setters from sdk.xml. The remaining methods report login, payment,
 * sharing, lifecycle and exit events.
 */
package base.proxy;

public class BJMProxyJniMethod {
    public static native void nativeLoginCallBack();

    public static native void nativePayOrderCallBack();

    public static native void nativeShareResult();

    public static native void nativeSetUseSDK(int sdkid);

    public static native void nativeSetOperator(String strOperator);

    public static native void nativeSetPlugins(String strPlugins);

    public static native void nativeSetPortAndWord(String strPort, String strWord);

    public static native void nativeSetChannel(String strChannel);

    public static native void nativeOn360SdkInitSuccessCallBack();

    public static native void nativeOn360SdkPayCallBack();

    public static native void nativeOn91SdkInitSuccessCallBack();

    public static native void nativeOnActivityStopNotify();

    public static native void nativeOnExitAdConfirm();

    public static native void nativeOnUserLogout();

    public static native void nativeOnLoginFinish();

    public static native void nativeOnCashFinish();

    public static native void nativeOnInitFinish();

    public static native void nativeSetUserPassportAndPassword(String strPassport, String strPassword);

    public static native void nativeSetUsergetGameinfo(String strPassport);
}
