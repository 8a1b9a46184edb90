/*
 * Holds the operator name, plugin list and SDK-enable flag as process-wide static strings. Each
 * setter overwrites the shared value, and each getter returns the last value set, or null before
 * any setter call.
 */
package base.proxy.vo;

public class BJMProxySdkConfigVO {
	
	/** 运营商名称. */
    private static String _strOperator;
    
	/** 插件列表. */
    private static String _strPlugins;
    
    /** 是否启用SDK. */
    private static String _UseSDK;
    
    public static void setOperator(String strOperator) {
    	_strOperator = strOperator;
    }
    
    public static void setPlugins(String strPlugins) {
    	_strPlugins = strPlugins;
    }
    
    public static void setUseSDK(String UseSDK) {
    	_UseSDK = UseSDK;
    }
    
    public static String getOperator() {
    	return _strOperator;
    }
    
    public static String getPlugins() {
    	return _strPlugins;
    }
    
    public static String getUseSDK() {
    	return _UseSDK;
    }
}
