/*
 * Shows an incoming-call card over other apps for a number the application object has recorded.
 * onCreate builds the card from a layout, fills its name and photo from a contacts lookup,
 * prepares the window parameters and then registers a call-state listener. The listener adds the
 * card when the phone rings within 30 seconds of the time the application recorded, and removes it
 * when the call goes idle. isAdded records whether the card is in the window manager, so the idle
 * state and onDestroy remove it only when it is shown. After each display the recorded number and
 * time in the application object are reset.
 */
package com.h92015.dlm.sv;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.h92015.dlm.R;
import com.h92015.dlm.cs.h9_application;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class lds_service extends Service {

	public static final String OPERATION = "operation";
	
    public static final int OPERATION_SHOW      = 100;
    public static final int OPERATION_HIDE      = 101;
    
    /**
     * Column order matters: the index constants below read name at 0, photo id at 2 and contact id
     * at 3; the number at 1 is only used in the query.
     */
    private static final String[] PHONES_PROJECTION = new String[] {
        Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID};
    
    /**联系人显示名称**/
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    
    /**头像ID**/
    private static final int PHONES_PHOTO_ID_INDEX     = 2;
    
    /**联系人的ID**/
    private static final int PHONES_CONTACT_ID_INDEX   = 3;
	/**
	 * Static, so every instance of this service shares the same window manager and layout
	 * parameters.
	 */
	static WindowManager.LayoutParams params;
	static WindowManager wm;
	/** 自定义 浮动布局  **/
	LinearLayout mFloatLayout;
	/**
	 * Set by reflection in initService; it stays null if any reflective step throws.
	 */
	ITelephony iTelephony;
	TextView textView_lds_name,textView_lds_number;
	ImageView imageView_lds_head;
	/**
	 * True only between wm.addView and the next removeView; the idle state and onDestroy check it
	 * before removing, and the close button clears it.
	 */
	boolean isAdded=false;
	TelephonyManager telephonyManager;
	PhoneStateListener stateListener;
	/**
	 * Must finish before the listener can fire: it sets the views, wm and params the listener
	 * uses, and only calls initService as its last step.
	 */
	private void createFloatView() {
		mFloatLayout=(LinearLayout)LayoutInflater.from(getApplication()).inflate(R.layout.ui_lds, null);
		h9_application application = (h9_application) getApplication();
		textView_lds_name=(TextView)mFloatLayout.findViewById(R.id.textView_lds_name);
		textView_lds_number=(TextView)mFloatLayout.findViewById(R.id.textView_lds_number);
		imageView_lds_head=(ImageView)mFloatLayout.findViewById(R.id.imageView_lds_head);
		// su starts as the recorded number and is overwritten by each matching contact's name, so
		// the last matching row wins; with no match the number itself is shown as the name.
		String su=application.getLDS_Number();

        ContentResolver resolver = this.getContentResolver();
        
        // The pattern %su% matches any stored number that contains su, e.g. recorded 5551234
        // matches +15551234.
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, Phone.NUMBER+" like ?", new String[] { "%"+su+"%" },null);
  
        if(phoneCursor != null){
            while(phoneCursor.moveToNext()){
            	//得到联系人ID
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
            	//得到联系人名称
                su = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                
                //得到联系人头像ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                //得到联系人头像Bitamp
                Bitmap contactPhoto = null;
                
                //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                if(photoid > 0 ) {
                    // A positive photo id means the contact has a photo; its stream is decoded,
                    // then closed, and a failure on close is ignored.
                    Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                    if (input != null) {
                    	try { input.close(); } catch (IOException e) {}
                    }
                    imageView_lds_head.setImageBitmap(contactPhoto);
                }
                else {
                    contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.p12360);
                    imageView_lds_head.setImageBitmap(contactPhoto);
                }
                
            }
            // The cursor is closed only when the query returned one.
            phoneCursor.close();
        }
        
        
        

		
		ImageButton imageButton_lds_close=(ImageButton)mFloatLayout.findViewById(R.id.imageButton_lds_close);
		// Hides the card without stopping the service or its listener, so a later ring can show it
		// again.
		imageButton_lds_close.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				wm.removeView(mFloatLayout);
				isAdded=false;
			}
		});
		
		textView_lds_number.setText(application.getLDS_Number());
		textView_lds_name.setText(su);
		mFloatLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			} });
			
			wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

		/**设置 LayoutParams(全局变量）相关参数**/ 
		params = new WindowManager.LayoutParams();

		// A system alert window draws above other apps; with the flags below the card takes no key
		// focus, and touches outside it reach the app beneath.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // 系统提示类型,重要
		params.format = PixelFormat.RGBA_8888;
		/** 
		 * 这里的flags也很关键
		 * 代表着 悬浮窗的属性
		 * 不能获得按键输入焦点
		 * 不必获得焦点，进而可以去触摸电话 悬浮窗外边的区域
		 * */
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.gravity = Gravity.LEFT | Gravity.TOP; //调整悬浮窗口至左上角
		// 以屏幕左上角为原点，设置x、y初始值
		params.x = 0;
		params.y = 0;
		// 设置悬浮窗口长宽数据   
		params.width = LinearLayout.LayoutParams.FILL_PARENT;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		
		initService();
		
	}


	/**
	 * Fetches the telephony binder through reflection and registers the listener that shows and
	 * hides the card.
	 */
	private  void initService(){
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		try {
			Class<TelephonyManager> c = TelephonyManager.class;
			// 参数为空        
			Method getITelephonyMethod = c.getDeclaredMethod(             
					"getITelephony", (Class[]) null);
			// private方法            
			// 取消安全检查
			getITelephonyMethod.setAccessible(true);             
			// getITelephony is a private method of TelephonyManager, so it is made accessible and
			// invoked reflectively; each exception below is printed and swallowed.
			iTelephony = (ITelephony) getITelephonyMethod                     
					.invoke(telephonyManager, (Object[]) null);         
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		stateListener=new PhoneStateListener(){
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					
					// Only a shown card is removed, and its name is cleared first.
					if(isAdded==true){
						textView_lds_name.setText("");
						wm.removeView(mFloatLayout);
						isAdded=false;
					}
					
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					   
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					if(isAdded==false){
				        h9_application application = (h9_application) getApplication();
						// Seconds since the application's recorded time, e.g. a time recorded 10 s
						// before the ring gives Cha = 10.
						Long Cha =System.currentTimeMillis()/1000-application.getLDS_JG_time();
						// The single & evaluates both sides; the window is exclusive, so Cha of 0
						// or 30 shows nothing.
						if (Cha>0&Cha<30) {
					        // The card is added before the lookup, so it appears first and its
					        // contents are filled in afterwards.
					        wm.addView(mFloatLayout, params);
							///////获取号码////////////
							String alerted_Number=application.getLDS_Number();
							Uri    contactData = Phone.CONTENT_URI;
							 // This local projection hides the field of the same name; the loop
							 // below reads name at 1, contact id at 4 and photo id at 5.
							 final String[] PHONES_PROJECTION = new String[] {
						              Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY,Phone.CONTACT_ID,Phone.PHOTO_ID,Phone.LOOKUP_KEY };

							String numberLike="";
					    	 // Build.VERSION.SDK is a string; if it cannot be parsed, apiVerson
					    	 // stays 0 and the number is matched as it is.
					    	 int apiVerson = 0;  
					          try {  
					              apiVerson = Integer.valueOf(android.os.Build.VERSION.SDK);  
					          } catch (NumberFormatException e) {  
					          }  
	
					          // 号码的每一位之间都允许有其他字符
					          if (apiVerson >= 14) {
									// Puts a wildcard after each digit, e.g. 123 becomes 1%2%3%,
									// so the query pattern %1%2%3%% also matches a stored 1-23.
									for(int i=0;i<alerted_Number.length();i++){
										numberLike=numberLike+alerted_Number.substring(i, i+1)+"%";
									}
					          } else {
					        	  numberLike=alerted_Number;
					          }
					    	   
					        final ContentResolver resolver = getContentResolver();
					     	
					        Cursor phoneCursor = getContentResolver().query(contactData,PHONES_PROJECTION, Phone.NUMBER+" like ?", new String[] { "%"+numberLike+"%" },null);
					        String nameString="";
					        if(phoneCursor != null&&phoneCursor.getCount()>0){
					        	phoneCursor.moveToFirst();
					            // Each matching row overwrites the name and photo, so the last row
					            // decides what is shown.
					            for(int i=0;i<phoneCursor.getCount();i++){  
					            	phoneCursor.moveToPosition(i);
					        	    // The contact id is read as an int and widened to long before
					        	    // building the contact URI.
					        	    Long contact_id0 = (long) phoneCursor.getInt(4);
					        	    nameString=phoneCursor.getString(1);
					        		Long photoid = phoneCursor.getLong(5);
					        		Bitmap contactPhoto = null;
					        		if(photoid > 0 ) {
					        			Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contact_id0);
					        		    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
					        		    contactPhoto = BitmapFactory.decodeStream(input);
					        		    if (input != null) {
					        		    	try { input.close(); } catch (IOException e) {}
					        		    }
					        		    imageView_lds_head.setImageBitmap(contactPhoto);
					        		}
					        		else {
					        		    contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.meimg1900000000nopic00000000000000000);
					        		    imageView_lds_head.setImageBitmap(contactPhoto);
					        		}
					            } 
					        }else{  

					        	
								// No match: the default picture is shown and nameString stays
								// empty.
								Bitmap contactPhoto = null;
			        		    contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.meimg1900000000nopic00000000000000000);
			        		    imageView_lds_head.setImageBitmap(contactPhoto);
					        	
					        }
					        if (phoneCursor != null) {
					        	phoneCursor.close();  
					        }
					        
					        // With no contact name, the number is shown in both text views.
					        if (nameString.equals("")) {
					        	nameString=alerted_Number;
							}
							textView_lds_name.setText(nameString);
							textView_lds_number.setText(alerted_Number);
							// Clearing the number and moving the recorded time to 1900000000 makes
							// Cha negative, so later rings show nothing until a new time is
							// recorded.
							application.setLDS_Number("");
							application.setLDS_JG_time(1900000000);

					        isAdded=true;
						}
						

					}
				
				// The RINGING case has no break and falls through to here, which only breaks.
				default:
					break;
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		// Also subscribes to data connection changes, but only the call-state callback is
		// overridden.
		telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}
	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so the service cannot be bound and runs only through startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		createFloatView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the listener before removing the card, so no later call state reaches the
		// views.
		telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
		if(isAdded==true){
			wm.removeView(mFloatLayout);
			isAdded=false;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

}
