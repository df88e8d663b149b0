/*
 * Holds process-wide state that screens reach through getApplicationContext(): dialing and call
 * flags, cached lists and strings, and the fonts and image options the adapters use. onCreate
 * initialises Universal Image Loader and builds the typefaces and both image option sets. Until it
 * has run, those getters return null. All values are plain fields, so they last only as long as
 * the process.
 */
package com.h92015.dlm.cs;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.baidu.frontia.FrontiaApplication;
import com.h92015.dlm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class h9_application extends FrontiaApplication{
	
	/**
	 * Defaults are true for the dial keypad flag and false for the auto-answer flag.
	 */
	private Boolean DialKeyIsShow = true;
	private Boolean AoplicationNeedAutoAnswer = false;
	
	private List contactBeanList;

	
	public List getContactBeanList() {
		return contactBeanList;
	}
	
	public void setContactBeanList(List contactBeanList) {
		this.contactBeanList = contactBeanList;
	}
	

	
	public Boolean getDialKeyIsShow() {
		return DialKeyIsShow;
	}
	
	public void setDialKeyIsShow(Boolean dialkey) {
		DialKeyIsShow = dialkey;
	}
	
	public Boolean getAoplicationNeedAutoAnswer() {
		return AoplicationNeedAutoAnswer;
	}
	
	public void setAoplicationNeedAutoAnswer(Boolean DoNeedAutoAnswer) {
		AoplicationNeedAutoAnswer = DoNeedAutoAnswer;
	}
	
	private String LDS_Number = "";
	
	
	public String getLDS_Number() {
		return LDS_Number;
	}
	public void setLDS_Number(String lDS_Number) {
		LDS_Number = lDS_Number;
	}
	
	private long LDS_JG_time = 1900000000;
	
	public long getLDS_JG_time() {
		return LDS_JG_time;
	}
	public void setLDS_JG_time(long LDS_JG_time) {
		this.LDS_JG_time = LDS_JG_time;
	}
	
	private String SipCallInfo = "";
	
	public String getSipCallInfo() {
		return SipCallInfo;
	}
	public void setSipCallInfo(String sipCallInfo) {
		SipCallInfo = sipCallInfo;
	}

	private String MyContactPhoneList = "";
	
	public String getMyContactPhoneList() {
		return MyContactPhoneList;
	}
	public void setMyContactPhoneList(String myContactPhoneList) {
		MyContactPhoneList = myContactPhoneList;
	}
	
//在线话机
	private String[] SipOnLineHJ = {};
	public String[] getSipOnLineHJ() {
		return SipOnLineHJ;
	}
	public void setSipOnLineHJ(String[] sipOnLineHJ) {
		SipOnLineHJ = sipOnLineHJ;
	}
	

	private Boolean rRegJG=false;
	public Boolean getRegJG() {
		return rRegJG;
	}
	public void setRegJG(Boolean rRegJG) {
		this.rRegJG = rRegJG;
	}



	/**
	 * These lists, like contactBeanList, stay null until a setter stores one; each getter returns
	 * the stored reference itself.
	 */
	List UScrollImgList;
	List TaoCanList;
	
	
	public List getUScrollImgList() {
		return UScrollImgList;
	}
	public void setUScrollImgList(List UScrollImgList) {
		this.UScrollImgList = UScrollImgList;
	}

	public List getTaoCanList() {
		return TaoCanList;
	}
	public void setTaoCanList(List TaoCanList) {
		this.TaoCanList = TaoCanList;
	}
	/**
	 * 所有图片配置
	 */

	DisplayImageOptions displayImageOptionsFast;
	/**
	 * These options set no placeholder images, unlike displayImageOptions.
	 */
	public DisplayImageOptions getdisplayImageOptionsFast() {
		return displayImageOptionsFast;
	}

	DisplayImageOptions displayImageOptions;
	public DisplayImageOptions getDisplayImageOptions() {
		return displayImageOptions;
	}
	
	Typeface font;
	/**
	 * font is used for fa_ glyphs and as the adapters' fallback, while icon_font is used for
	 * icons_ glyphs.
	 */
	public Typeface getFAFONT() {
		return font;
	}
	Typeface icon_font;
	public Typeface getICONFAFONT() {
		return icon_font;
	}
	
	Typeface number_font;
	public Typeface getNumberFAFONT() {
		return number_font;
	}
	

	private boolean isDownload;
    public boolean isDownload() {
        return isDownload;
    }
    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }


    @Override
	public void onCreate() {
        super.onCreate();
        // isDownload starts false on every process start.
        isDownload = false;
      
        //初始化图片加载器
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(h9_application.this);
        // The loader is a singleton and must be initialised before any displayImage call, such as
        // the grid adapter's mode 2.
        ImageLoader.getInstance().init(configuration);
        ImageLoader.getInstance().clearMemoryCache();
        //FA字体包
        font = Typeface.createFromAsset(this.getAssets(), "fontawesome-webfont.ttf");
        //IconFA字体包
        icon_font = Typeface.createFromAsset(this.getAssets(), "iconfont.ttf");

        // Both option sets cache in memory and on disk, decode as RGB_565 and scale exactly to the
        // view. At two bytes per pixel, a 100×100 image takes 20,000 bytes instead of 40,000 as
        // ARGB_8888. This set also shows divkonghuise while loading, for an empty URI and on
        // failure.
        displayImageOptions =new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.divkonghuise)
        .showImageForEmptyUri(R.drawable.divkonghuise)
        .showImageOnFail(R.drawable.divkonghuise)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();
        displayImageOptionsFast=new DisplayImageOptions.Builder() 
            .cacheInMemory(true)   
            .cacheOnDisk(true)   
            .bitmapConfig(Bitmap.Config.RGB_565)  
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();   
        
    }
    
    
    
}
