/*
 * Creates and drives single-line Android EditText fields on behalf of native code by turning each
 * Invoke call into a Message for one shared handler. The view work runs in handleMessage on that
 * handler's thread, not on the caller's thread. Callers first get the singleton, which starts
 * handler creation on sMainThreadHandler. InvokeSetTextFieldMessage then waits until the handler
 * exists and asks SetTextField to build an invisible EditText, hand it to native code and wrap it
 * in a LinearLayout added to sFrameLayout. Later messages carry an EditText as their obj to move,
 * show, fill, focus or remove it.
 */
package com.ixrolix.mediator;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import base.proxy.BJMProxyHandler;
import base.proxy.mediator.BJMProxyMediator;

public class BJMTextFieldMediator extends BJMProxyMediator{
	/**
	 * Created eagerly. sTextFieldHandler stays null until InitHandler runs, and the senders test
	 * that null to know whether the handler is ready.
	 */
	private static BJMTextFieldMediator sTextFieldMediatorInstance = new BJMTextFieldMediator();
	private static BJMProxyHandler	sTextFieldHandler;
	
	
	//TextField MessageID
	public final static int SETTEXTFIELD = 1;
	/**
	 * The message IDs must match the MessageID that callers pass, because the Invoke methods copy
	 * MessageID into msg.what unchanged and handleMessage dispatches on it.
	 */
	public final static int SETPOSITION = 2;
	public final static int OPENKEYBOARD = 3;
	public final static int CLOSEKEYBOARD = 4;
	public final static int SHOW = 5;
	public final static int SETSTRING = 6;
	public final static int REMOVEEDITTEXT = 7;
	
	/**
	 * The first callback hands native code the new EditText together with its element ID. The
	 * second tells native code that SetString has finished for that ID.
	 */
	public static native void nativeOnAfterCreateEditText( Object strThisPtr, int ptrDir );
	public static native void nativeOnAfterSetString( int ptrDir );
    
	/**
	 * Horizontal and vertical alignment codes both use 0 to 2. Any other value leaves
	 * SetTextField's defaults, which are LEFT and TOP with no padding.
	 */
	public final static int ALIGNMENTLEFT = 0;
	public final static int ALIGNMENTCENTER = 1;
	public final static int ALIGNMENTRIGHT = 2;
	public final static int ALIGNMENTVERTOP = 0;
	public final static int ALIGNMENTVERCENTER = 1;
	public final static int ALIGNMENTVERBOTTOM = 2;
    
    //inputType
    private static String DEFAULT_INPUT_TYPE_ENGLISH = "en"; //default english
    /**
     * These codes are compared against DefaultInputType in SetTextField. A value that matches none
     * of them gets plain TYPE_CLASS_TEXT, the same as "de".
     */
    private static String DEFAULT_INPUT_TYPE_CHINESE = "ch"; //default chinese
    private static String DEFAULT_INPUT_TYPE_NUMBER = "nu"; //default number
    private static String DEFAULT_INPUT_TYPE_EMAIL = "em"; //default email
    private static String DEFAULT_INPUT_TYPE_DEFAULT = "de";//default system self
	
	/**
	 * Posts this instance to sMainThreadHandler while sTextFieldHandler is still null; InitHandler
	 * creates the handler and then calls notifyWaitThread.
	 */
	public static BJMTextFieldMediator getTextFieldMediatorInstance(){
		// Every call made while the handler is still null posts the instance again.
		if( sTextFieldHandler == null ){
			sMainThreadHandler.obtainMessage(0, sTextFieldMediatorInstance).sendToTarget();
		}
		return sTextFieldMediatorInstance;
	}
	
	@Override
	public void InitHandler() {
		sTextFieldHandler = new BJMProxyHandler(){
			@Override
			public void handleMessage(Message msg) {
				// The cast runs for every message. SETTEXTFIELD messages carry no obj, so edittext
				// is null there and is not used.
				EditText edittext = (EditText)msg.obj;
				switch (msg.what) {
				case OPENKEYBOARD:
		            OpenKeyboard( edittext );
					return;
				case CLOSEKEYBOARD:
		            CloseKeyboard( edittext );
					return;
				case SETSTRING:
		            // These Bundle keys must match the keys written by the Invoke methods exactly.
		            // A missing key reads back as 0, false or null.
		            SetString( msg.getData().getInt("nPtrDir"), msg.getData().getString("strContent"), edittext);
					return;
				case SHOW:
					Show( msg.getData().getBoolean("bShow"), edittext );
					return;
				case SETPOSITION:
					SetPosition( msg.getData().getFloat("fPosX"), msg.getData().getFloat("fPosY"), edittext );
					return;
				case REMOVEEDITTEXT:
					RemoveEditText( edittext );
					return ;
				case SETTEXTFIELD:
					SetTextField( msg.getData().getInt("nPtrDir"), msg.getData().getFloat("fWidth"),
							msg.getData().getFloat("fHeight"), msg.getData().getFloat("fFontSize"),msg.getData().getInt("nColorR"),
							msg.getData().getInt("nColorG"),msg.getData().getInt("nColorB"),
							msg.getData().getBoolean("bIsPassword"),msg.getData().getInt("nAlignmentHorType"),
							msg.getData().getInt("nAlignmentVerType"),msg.getData().getString("DefaultInputType"));
					return;
				default:
					return;
				}
			}
		};
		
		// Runs only after sTextFieldHandler is assigned, so a sender woken by this call sees a
		// non-null handler.
		notifyWaitThread( sTextFieldMediatorInstance );
	}
	
	public void InvokeSetTextFieldMessage( int MessageID, int nPtrDir, float fWidth, float fHeight, float fFontSize, int nColorR,
			int nColorG, int nColorB,boolean bIsPassword,int nAlignmentHorType,int nAlignmentVerType ,String strDefaultInputType) {
		// Only this sender waits for the handler to exist; the other Invoke methods need
		// sTextFieldHandler to be set already.
		if( sTextFieldHandler == null ){
			// Blocks the calling thread until InitHandler has run on the other thread.
			waitForOtherThread( sTextFieldMediatorInstance );
		}
		
		Message msg = new Message(); //create message
		Bundle b = new Bundle(); 
		b.putInt("nPtrDir", nPtrDir );//native 层 element ID
		b.putFloat("fWidth", fWidth);
		b.putFloat("fHeight", fHeight);
		b.putFloat("fFontSize", fFontSize);
		b.putInt("nColorR", nColorR);
		b.putInt("nColorG", nColorG);
		b.putInt("nColorB", nColorB);
		b.putBoolean("bIsPassword", bIsPassword);
		b.putInt("nAlignmentHorType", nAlignmentHorType);
		b.putInt("nAlignmentVerType", nAlignmentVerType);
		b.putString("DefaultInputType", strDefaultInputType);
		msg.setData(b);
		msg.what = MessageID; //SETTEXTFIELD
		
		sTextFieldHandler.sendMessage( msg );
	}
	
	/**
	 * Like the other senders below, it requires sTextFieldHandler to be set, because it does not
	 * wait.
	 */
	public void InvokeSetPositionMessage( int MessageID, float fPosX, float fPosY, Object obj) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putFloat("fPosX", fPosX);
		b.putFloat("fPosY", fPosY);
		msg.setData(b);
		msg.what = MessageID;
		msg.obj = obj;
		
		sTextFieldHandler.sendMessage( msg );
	}
	
	public void InvokeOpenKeyboardMessage( int MessageID, Object obj) {
		Message msg = new Message();
		msg.what = MessageID;
		msg.obj = obj;
		
		sTextFieldHandler.sendMessage( msg );
	}
	
	public void InvokeCloseKeyboardMessage( int MessageID, Object obj) {
		Message msg = new Message();
		msg.what = MessageID;
		msg.obj = obj;
		
		sTextFieldHandler.sendMessage( msg );
	}
	
	public void InvokeShowMessage( int MessageID, boolean bShow, Object obj) {
		Message msg = new Message();
		msg.what = MessageID;
		msg.obj = obj;
		Bundle b = new Bundle();
		b.putBoolean("bShow", bShow);
		msg.setData(b);
		sTextFieldHandler.sendMessage( msg );
	}
	
	public void InvokeSetStringMessage( int MessageID, int nPtrDir, String strContent, Object obj) {
		Message msg = new Message();
		msg.what = MessageID;
		msg.obj = obj;
		Bundle b = new Bundle();
		b.putInt("nPtrDir", nPtrDir );//native 层 element ID
		b.putString("strContent",strContent);
		msg.setData(b);
		
		sTextFieldHandler.sendMessage( msg );
	}
	
	public void InvokeRemoveEditTextMessage( int MessageID, Object obj) {
		Message msg = new Message();
		msg.what = MessageID;
		msg.obj = obj;
		sTextFieldHandler.sendMessage( msg );
	}
	
	/**
	 * Takes down the whole LinearLayout wrapper made by SetTextField. If the EditText has no
	 * parent, or sFrameLayout is null, nothing changes.
	 */
	private void RemoveEditText( EditText edit ) {
		LinearLayout linearLayout = (LinearLayout)edit.getParent();
        if(linearLayout != null && sFrameLayout != null) {
        	linearLayout.removeAllViews();
        	sFrameLayout.removeView( linearLayout );
        }
	}
	
	private void SetTextField( int nPtrDir, float fWidth, float fHeight, float fFontSize, int nColorR, int nColorG, int nColorB,
			boolean bIsPassword,int nAlignmentHorType,int nAlignmentVerType,String strDefaultInputType ) {
		int nGravityHor = Gravity.LEFT;
		int nGravityVer = Gravity.TOP;
		int nPaddingTop = 0;
		int nPaddingBottom = 0;
		
		// The field starts INVISIBLE and stays hidden until a SHOW message with bShow true
		// arrives.
		EditText edit = new EditText(sCurActivity);
		edit.setVisibility(View.INVISIBLE);
		
		// Native code receives the EditText before any styling or layout is applied.
		nativeOnAfterCreateEditText( edit, nPtrDir );
        
        
        LinearLayout linear = new LinearLayout(sCurActivity);
        // Adding the EditText to a LinearLayout gives it LinearLayout.LayoutParams. Both this
        // method and SetPosition cast its layout params to that type.
        linear.addView(edit);
        edit.setBackgroundColor(Color.TRANSPARENT);
			
		switch (nAlignmentHorType) {
        case ALIGNMENTLEFT: 
            nGravityHor = Gravity.LEFT;
            break;
        case ALIGNMENTCENTER: 
            nGravityHor = Gravity.CENTER_HORIZONTAL;
            break;
        case ALIGNMENTRIGHT: 
            nGravityHor = Gravity.RIGHT;
            break;
        default:
            break;
        }
        
        // Padding pushes the text toward the requested edge inside a box fHeight tall. Each result
        // is clamped at 0 when the font is taller than the box.
        switch (nAlignmentVerType) 
        {
        case ALIGNMENTVERTOP:  //居上
            nGravityVer = Gravity.TOP;
            // For example, fHeight 40 and fFontSize 24 give a bottom padding of 40 - 24 - 2 = 14.
            nPaddingBottom = (int)(fHeight - fFontSize - 2.0f);
            if (nPaddingBottom < 0) {
                nPaddingBottom = 0;
            }
            break;
        case ALIGNMENTVERCENTER: //居中
            nGravityVer = Gravity.CENTER_VERTICAL;
            // For example, fHeight 40 and fFontSize 24 give (16 * 0.5) - 1 = 7, and 7 is then used
            // for both top and bottom padding.
            nPaddingTop = (int)((fHeight - fFontSize) * 0.5);
            nPaddingTop -= 1;//去除上半部分误差
            if (nPaddingTop < 0) {
                nPaddingTop = 0;
            }
            nPaddingBottom = nPaddingTop;
            break;
        case ALIGNMENTVERBOTTOM:  //居下
            nGravityVer = Gravity.BOTTOM;
            // This mirrors the top case. With fHeight 40 and fFontSize 24, the top padding is 14.
            nPaddingTop = (int)(fHeight - fFontSize - 2.0f);
            if (nPaddingTop < 0) {
            	nPaddingTop = 0;
            }
            break;
        default:
            break;
        }
        
        edit.setGravity(nGravityVer | nGravityHor);
        edit.setPadding(0, nPaddingTop, 0, nPaddingBottom);
        // The font size is set in pixels, the same unit as fHeight in the padding arithmetic
        // above.
        edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, fFontSize);
        edit.setTextColor(Color.rgb(nColorR, nColorG,nColorB));
        edit.setSingleLine(true);
        edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        
        // Set input type
        if (bIsPassword) {
        	// The password type wins, and DefaultInputType is then ignored.
        	edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
        	// strDefaultInputType must be non-null whenever bIsPassword is false, because equals
        	// is called on it.
        	if( strDefaultInputType.equals(DEFAULT_INPUT_TYPE_CHINESE)) {
            	edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC);
            } else if( strDefaultInputType.equals(DEFAULT_INPUT_TYPE_NUMBER)) {
            	edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if( strDefaultInputType.equals(DEFAULT_INPUT_TYPE_EMAIL)) {
            	edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if( strDefaultInputType.equals(DEFAULT_INPUT_TYPE_ENGLISH)) {
            	// The English code maps to the visible-password text variation, not to a plain
            	// text type.
            	edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else if( strDefaultInputType.equals(DEFAULT_INPUT_TYPE_DEFAULT)) {
            	edit.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
            	edit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
        
        // When sFrameLayout is null, the wrapper is attached nowhere, so the field never appears
        // even after SHOW.
        if( sFrameLayout != null )
        	sFrameLayout.addView( linear );
        
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)edit.getLayoutParams();
        if (params != null) {
        	// fWidth and fHeight are truncated to whole pixels.
        	params.width = (int)fWidth;
        	params.height = (int)fHeight;
        }
		
	}
	private void SetPosition( float fPosX, float fPosY, EditText edit ) {
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)edit.getLayoutParams();
		params.leftMargin = (int)fPosX;
		// fPosY marks the vertical centre of the field. For example, fPosY 200 with a measured
		// height of 40 gives topMargin 200 - 20 = 180. Before the first layout pass getHeight() is
		// 0, so no offset is applied.
		params.topMargin =(int)fPosY - ((int)(edit.getHeight() * 0.5));
		
		edit.setLayoutParams( params );
	}
	
	private void OpenKeyboard( EditText edit ) {
		
		// Focus is taken before showSoftInput so the keyboard targets this field. Single-line mode
		// and the Done action are re-applied here as well.
		edit.requestFocus();//获取焦点 
		edit.setSingleLine(true); 
		edit.setImeOptions( EditorInfo.IME_ACTION_DONE);

		final InputMethodManager imm = (InputMethodManager)(edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)); 
		imm.showSoftInput(edit, 0);

	}
	private void CloseKeyboard( EditText edit ) {
		// Focus is dropped first, and the keyboard is then hidden through the window token of this
		// EditText.
		edit.clearFocus();
		
		final InputMethodManager inputManager = (InputMethodManager)edit.getContext().
				getSystemService(Context.INPUT_METHOD_SERVICE);

		inputManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}
	
	private void Show( boolean bShow, EditText edit ) {
		
		
		// INVISIBLE keeps the field's space in the layout, unlike GONE.
		if( bShow )
			edit.setVisibility(View.VISIBLE);
		else
			edit.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * nPtrDir is the native element ID; strContent must be non-null because its
	 * length is read.
	 */
	private void SetString( int nPtrDir, String strContent, EditText edit ) {
		
		edit.setText(strContent);
		// Places the caret after the last character. For example, "abc" puts it at index 3.
		edit.setSelection(strContent.length()); 
		
		// Native code is notified only after the text and selection are in place.
		nativeOnAfterSetString( nPtrDir );
	}
	
	public String GetString( Object ptr ) {
		// ptr must be an EditText, the same kind of object the Invoke methods pass as obj.
		EditText edit = (EditText)ptr;
		return edit.getText().toString();
	}
}
