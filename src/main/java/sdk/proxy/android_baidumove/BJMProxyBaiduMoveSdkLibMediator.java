/*
 * Bridges native game code to the DkPlatform SDK for init, login, logout, account switch and
 * payment. The static Send methods pack their arguments into a Message for sBaiduMoveSdkHandler,
 * which InitHandler creates once. Its handleMessage copies the arguments into static fields and
 * calls the matching SDK step. SDK callbacks report results through BJMProxyJniMethod, some of
 * them queued on sGLView, and update isLoginFlag, which IsLogin returns. Payment reads
 * m_strUserID, which only a successful login sets.
 */
package sdk.proxy.android_baidumove;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import base.proxy.BJMProxyHandler;
import base.proxy.BJMProxyJniMethod;
import base.proxy.mediator.BJMProxyAccountMediator;
import base.proxy.mediator.BJMProxyMediator;
import base.proxy.utils.BJMProxyUtils;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.IDKSDKCallBack;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static Send methods post a message carrying their arguments; the handler built in InitHandler
 * copies them into static fields and then calls the matching SDK step.
 */
public class BJMProxyBaiduMoveSdkLibMediator extends BJMProxyAccountMediator {

	/**
	 * Set by the constructor and sent as msg.obj with every message, so the handler can call
	 * instance methods on it.
	 */
	private static BJMProxyBaiduMoveSdkLibMediator mMediator;
	private static BJMProxyHandler sBaiduMoveSdkHandler;
	
	private final static int INIT = 1;
	private final static int LOGIN = 2;
	private final static int SWITCH_ACCOUNT = 3;
	private final static int LOGOUT = 4;
	private final static int PAY_FOR_PRODUCT = 5;
	
	/**
	 * Set true only in Login's success branch. Init, Logout, the cancel branch and the
	 * suspend-window callback clear it.
	 */
	private static boolean isLoginFlag = false; 
	
	private static String m_strAppKey = "";
	private static String m_strAppId = "";
	/**
	 * Used until an INIT message overwrites it.
	 */
	private static int m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	private static String m_strProductName = "";
	private static String m_strServerID = "";
	private static String m_strUserID = "";
	private static String m_strMoney = "";
	private static String m_strOrderSerial = "";
	
	public BJMProxyBaiduMoveSdkLibMediator()
	{
		// The same object is registered as the shared instance of both base mediators.
		BJMProxyMediator.setInstance(this);
		BJMProxyAccountMediator.setInstance(this);
		mMediator = this;
		sMainThreadHandler.obtainMessage(0, this).sendToTarget();
	}

	public static void SendInitMessageToHandler(final String strAppKey, final String strAppId, final int nOrientation) {
		// If the handler is not built yet, this waits via waitForOtherThread on
		// sMainThreadHandler. InitHandler calls notifyWaitThread on that same object after
		// assigning the handler.
		if(sBaiduMoveSdkHandler == null) {
			waitForOtherThread(sMainThreadHandler);
		}
		Message msg = new Message();
		msg.what = INIT;
		msg.obj = mMediator;
		// Arguments travel in the message; the handler copies them into the static fields.
		Bundle b = new Bundle();
		b.putString("strAppKey", strAppKey);
		b.putString("strAppId", strAppId);
		b.putInt("nOrientation", nOrientation);
		msg.setData(b);
		
		sBaiduMoveSdkHandler.sendMessage(msg);
	}
	
	public static void SendLoginMessageToHandler() {
		// Unlike the init sender, these senders do not wait, so sBaiduMoveSdkHandler must already
		// exist.
		sBaiduMoveSdkHandler.obtainMessage(LOGIN, mMediator).sendToTarget();
	}
	
	public static void SendLogoutMessageToHandler() {
		sBaiduMoveSdkHandler.obtainMessage(LOGOUT, mMediator).sendToTarget();
	}
	
	public static void SendSwitchAccountMessageToHandler() {
		sBaiduMoveSdkHandler.obtainMessage(SWITCH_ACCOUNT, mMediator).sendToTarget();
	}
	
	public static void SendPayForProductMessageToHandler(String productName ,
			String ServerID ,int money ,String orderSerial) { 
		Message msg = new Message();
		msg.what = PAY_FOR_PRODUCT;
		msg.obj = mMediator;
		Bundle b = new Bundle();
		b.putString("productName", productName);
		b.putString("ServerID", ServerID);
		// The amount is sent as text, so 600 travels as "600" and PayForProduct parses it back to
		// 600.
		b.putString("money", String.valueOf(money));
		b.putString("orderSerial", orderSerial);
		msg.setData(b);
		
		sBaiduMoveSdkHandler.sendMessage(msg);
	}
	
	@Override
	public void InitHandler() {
		// The null check keeps repeated calls from replacing the handler or notifying the waiter
		// again.
		if(sBaiduMoveSdkHandler == null) {
			sBaiduMoveSdkHandler = new BJMProxyHandler() {
				
				@Override
				public void handleMessage(Message msg) {
					BJMProxyBaiduMoveSdkLibMediator mediatorSender = (BJMProxyBaiduMoveSdkLibMediator)msg.obj;
					switch (msg.what)
					{
						case INIT:
							m_strAppKey = msg.getData().getString("strAppKey");
							m_strAppId = msg.getData().getString("strAppId");
							m_nOrientation = msg.getData().getInt("nOrientation");
							BJMProxyBaiduMoveSdkLibMediator.Init();
							break;
						case LOGIN:
							mediatorSender.Login();
							break;
						case LOGOUT:
							// LOGOUT acts on the instance that built the handler, while the other
							// cases act on msg.obj.
							BJMProxyBaiduMoveSdkLibMediator.this.Logout();
							break;
						case SWITCH_ACCOUNT:
							mediatorSender.SwitchAccount();
							break;	
						case PAY_FOR_PRODUCT:
							m_strProductName = msg.getData().getString("productName");
							m_strServerID = msg.getData().getString("ServerID");
							m_strMoney = msg.getData().getString("money");
							m_strOrderSerial = msg.getData().getString("orderSerial");
							mediatorSender.PayForProduct();
							break;
						default:
							break;
					}
				}
			};
			notifyWaitThread(sMainThreadHandler);
		}
	}
	
	public static void Init() {
		// The init-finish notification is queued for the GL thread before DkPlatform.init runs and
		// does not depend on its outcome.
		sGLView.queueEvent(new Runnable(){

			@Override
			public void run() {
				BJMProxyJniMethod.nativeOnInitFinish();	
				Log.e("steven", "init finish>>>>>>>>>>>>>>>>");
			}			
		});
		isLoginFlag = false;
		Log.e("BaiduMove strAppKey :" , m_strAppKey);
		Log.e("BaiduMove strAppID :" , m_strAppId);
		Log.e("BaiduMove nOrientation :" , String.valueOf(m_nOrientation));
		
		DkPlatformSettings appInfo = new DkPlatformSettings();
		appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		appInfo.setAppid(m_strAppId);
		appInfo.setAppkey(m_strAppKey);
		Log.e("xiao mi ScreenOrientation:", "" + m_nOrientation);
		// Any value other than landscape, the default portrait included, selects portrait.
		if( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == m_nOrientation ){
			appInfo.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
        	appInfo.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
        }
		DkPlatform.init(sCurActivity, appInfo);
		// The suspend-window callback is registered after DkPlatform.init.
		setDkSuspendWindowCallBack();
	}
	
	private static void setDkSuspendWindowCallBack(){
        DkPlatform.setDKSuspendWindowCallBack(new IDKSDKCallBack() {
            @Override
            public void onResponse(String paramString) {
                if (paramString != null) {
                	// If parsing fails, the code stays 0 and matches no branch, so malformed
                	// responses are ignored.
                	int _stateCode = 0 ;
                	
                	//退出登录
                	try {
                		JSONObject _object = new JSONObject(paramString);
                		_stateCode = _object.getInt("state_code"); 
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                	if(_stateCode == 2005){
        				//注销信息
        				BJMProxyJniMethod.nativeOnUserLogout();
        				isLoginFlag = false;
        			}
                }
            }
        });
    }
	
	
	private void Login() {
		// Calls judged too close together by isFastDoubleClick do nothing. A SwitchAccount caught
		// this way ends logged out.
		if(!BJMProxyUtils.isFastDoubleClick()) {
			Log.e("Login", "BaiduMove Login");
			
			DkPlatform.invokeActivity(sCurActivity, this.getLoginIntent(), new IDKSDKCallBack(){   
			    @Override
			    public void onResponse(final String param) {
				        if (param !=null) {
				        	int _loginState = 0 ;
				        	String _userName = null;
				        	String _userId = null;
				        	String _userSessionId = null;
				        	
				        	try{
					        	JSONObject _jsonObj= new JSONObject(param);
								// Keys are read in order, so a failure on a later key keeps the
								// state code already read while the remaining ids stay null. A
								// failure on state_code leaves 0, which matches no branch.
								_loginState = _jsonObj.getInt("state_code");
					            _userName = _jsonObj.getString("user_name");
					            _userId = _jsonObj.getString("user_id");
					            _userSessionId = _jsonObj.getString("user_sessionid");
					        	}catch (JSONException e) {
									e.printStackTrace();
								}  
				            if(1021 == _loginState){
			    				Toast.makeText(sCurActivity, "登录成功", Toast.LENGTH_LONG).show();
			    				m_strUserID = _userId;
			    				// These are final copies so the GL-thread runnable can use them.
			    				// The credentials are passed to native code before the
			    				// login-finish call.
			    				final String uid = _userId;
			    				final String session = _userSessionId;
			    				sGLView.queueEvent(new Runnable()
			    			      {
			    					
			    			        public void run()
			    			        {
			    			        	Log.e("BaiduMove:", "MI_BaiduMove_GAMECENTER_SUCCESS");
			    			        	BJMProxyJniMethod.nativeSetPortAndWord(uid, session);
			    						BJMProxyJniMethod.nativeOnLoginFinish();
			    			        }
			    			      });	
			    				// The flag is set on the callback's thread right away, without
			    				// waiting for the queued native calls.
			    				isLoginFlag = true;
			    			}else if(1106 == _loginState){
			    				Toast.makeText(sCurActivity, "用户取消登录", Toast.LENGTH_LONG).show();
			    				isLoginFlag = false;
			    			}else if(1004 == _loginState){
			    				// Uses the outer class's Logout, which clears the native
			    				// credentials and the flag.
			    				Logout();
			    			}				        	
				        }
			    } 
			});
		}
	}
	
	/**
	 * Builds the intent for the SDK container activity with function_code 1001 in its extras.
	 * Login passes it to DkPlatform.invokeActivity.
	 */
	public Intent getLoginIntent(){
        Bundle localBundle = new Bundle();
        localBundle.putInt("function_code",
                1001);

        Intent localIntent = new Intent(sCurActivity,
        		DKContainerActivity.class);
        localIntent.putExtras(localBundle);
        return localIntent;
    }
	
	public static boolean IsLogin() {
		return isLoginFlag;
	}

	private void Logout() {
		// Credentials are cleared with empty strings before native code is told of the logout.
		BJMProxyJniMethod.nativeSetPortAndWord("", "");
		BJMProxyJniMethod.nativeOnUserLogout();
		isLoginFlag = false;
	}
	
	private void SwitchAccount() {
		Logout();
		Login();
	}
	
	private void PayForProduct() {
		Log.d("yjz" , "PayForProduct>>>>>>>>>>>>>");
		
		// 设置支付金额。  
		// m_strMoney is always String.valueOf of the int that this message carried, so parsing
		// cannot fail here.
		int amount = Integer.valueOf(m_strMoney);
	
		// Passed unchanged as cp_exchange_ratio. The comments below pair each ratio with the value
		// sent.
		int exchangeRatio = 10;
		//1:1-->1 
		//1:10-->10
		//1:100-->100
		String strPayDeString = m_strServerID + "`" + m_strUserID;
		DkPlatform.invokeActivity(sCurActivity, 
				getRechargeIntent(amount ,exchangeRatio,m_strProductName ,m_strOrderSerial,strPayDeString),			 
        		new IDKSDKCallBack(){   
		    	@Override
			    public void onResponse(String param) {
		    	        if (param !=null) {
		    	        	// Only the raw response is logged, under the anonymous callback's
		    	        	// class name. A parse failure just prints its stack trace.
		    	        	Log.i(getClass().getName(), param);	        	 
		    	        	try {
		    	        		JSONObject jsonObject = new JSONObject(param);
		    	                int stateCode = jsonObject.getInt("state_code"); 
		    	                String payDesc = jsonObject.getString("message");
		    	                String cpOrderId ;
		    	                if (!jsonObject.isNull("cp_order_id")) {
		    	             cpOrderId = jsonObject.getString("cp_order_id");
		    	                }
		    	                
		    	            } catch (Exception e) {
		    	                e.printStackTrace();
		    	            }
		    	        }
		    	    }   
	    	});
	}
	
	 private Intent getRechargeIntent(
         int amount, int exchangeRatio, String strGamebiName, String strOrderId,
         String strPayDesc) {
		 // All payment values go into the bundle as strings, so amount 600 and ratio 10 become
		 // "600" and "10". The product name fills cp_gamebi_name.
		 Bundle localBundle = new Bundle();
		 localBundle.putInt("function_code",
		             2001);
		 localBundle.putString("cp_amount",
		             amount + "");
		 localBundle.putString("cp_exchange_ratio",
		             exchangeRatio + "");
		 localBundle.putString("cp_order_id",
		             strOrderId);
		 localBundle.putString("cp_pay_desc",
		             strPayDesc);
		 localBundle.putString("cp_gamebi_name",
		             strGamebiName);
		 Intent localIntent = new Intent(sCurActivity,
				 DKPaycenterActivity.class);
			
		 localIntent.putExtras(localBundle);
		 
		 return localIntent;
		}

}
