/*
 * Connects the app to several remote account, call and payment back ends, and picks the request
 * URL and how the reply is read from API_NAME. Each public static method builds a query with
 * MessageFormat and fetches it through h9_cs_main.HttpGet, passing a fallback reply as the second
 * argument. It returns a JSON string shaped like {"retCode":...,"exception":...}; for "Astgo" the
 * XML reply is read with GETXML and rewritten into that shape. Methods share state through
 * h9_cs_SharedPre keys: UserInfo_FM writes the UINF_Yue_* values, which the config, package and ad
 * requests later read back for agentid and accountid. Down_ConfigSP stores every server config key
 * under an "APPSP_" prefix, and Get_ConfigSP calls it only when the server's config version
 * differs from the stored one.
 */
package com.h92015.dlm.cs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.baidu.android.pushservice.PushManager;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import kz.baidu.push.PushHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and the URL fields are public and mutable, so every caller in the
 * process shares one back-end choice.
 */
public class h9_cs_api {
	/**
	 * Every method that branches on this value compares it exactly against "V40", "V24" or
	 * "Astgo". Any other value runs no branch, and those methods return
	 * h9_cs_config.GetError_JSON_NetError_str unchanged.
	 */
	public static String API_NAME = "Astgo";  //提供对接的API名称。V24 V40 Astgo
	/**
	 * The base ends in "dotype=", so V40 methods append the action name and then start their
	 * parameters with "&" rather than "?".
	 */
	public static String API_MainURL = "http://203.0.113.1:8080/v2140api_demo/api.jsp?dotype=";  //API主地址
	public static String API_MainURL_24 = "http://8.8.8.8/chs/images/h9api/";  //API主地址-24
	public static String API_MainURL_3JFX = "http://203.0.113.3:88/api/";  //API主地址-注册及3级分销
	public static String API_MainURL_Yeepay = "http://8.8.8.8:9088/yeepay_json/";  //API主地址-易宝
	
	public static String API_MainURL_Astgo = "http://203.0.113.2/api/";  //API主地址-Astgo
	public static String API_Sip_IP = "203.0.113.2"; //SIP IP
	public static int API_Sip_Port_Int = 5060; //SIP 端口
	//以json的形式返回。字段内容出现变量（示例：-差错-）格式的，统一由软件进行判断与处理

	//Param：
	//     from_num：主叫号码
	//     to_num：被叫号码
	//     Eshowselfnumber：是否显示本机号码（null时按系统设置）
    //Return：
    //     {"retCode":0,"exception":"-差错-"}
	public static String CallBack(Context mContext,String from_num,String to_num,Boolean Eshowselfnumber){
		int ap_showselfnumber = 1; //1-显示，0-不显示
		// An empty caller is replaced by the stored APPSP_UserID. A null from_num or to_num throws
		// NullPointerException at length(), because nothing here checks for null.
		if(from_num.length()<1)
		{
			from_num = h9_cs_SharedPre.Prs_Get_String(mContext,"APPSP_UserID","");
		}
		// Seven- or eight-digit callee numbers are treated as local numbers and prefixed with the
		// stored USET_QuHao. For example, "12345678" with a stored prefix of "010" becomes
		// "01012345678"; with no stored prefix the number is left unchanged.
		if(to_num.length() == 7|to_num.length() == 8)
		{
			String s= "";
			String yytd_quhao = h9_cs_SharedPre.Prs_Get_String(mContext,"USET_QuHao","");
			s = yytd_quhao + to_num;
			to_num = s;
		}
		//到底显示不显示自己的号码
		if(Eshowselfnumber==null)
		{
			// With no explicit choice, APPSP_CallDefIsTC decides only the default used when
			// reading USET_ShowSelfNumber. "2" makes the default false, and any other value,
			// including the "1" default, makes it true.
			String strdefaulttype =  h9_cs_SharedPre.Prs_Get_String(mContext,"APPSP_CallDefIsTC","1"); 
			System.out.println("系统参数"+strdefaulttype);
			int indef = 1;
			if(strdefaulttype.equals("2"))
			{
				indef = 2;
			}
			Boolean showsn = true;
			if(indef==1)
			{
				showsn = h9_cs_SharedPre.Prs_Get_Bollean(mContext,"USET_ShowSelfNumber",true);
			}
			else
			{
				showsn = h9_cs_SharedPre.Prs_Get_Bollean(mContext,"USET_ShowSelfNumber",false);
			}
			if(showsn)
			{
				ap_showselfnumber = 1;
			}
			else
			{
				ap_showselfnumber = 0;
			}
		}
		else
		{
			if(Eshowselfnumber)
			{
				ap_showselfnumber = 1;
			}
			else
			{
				ap_showselfnumber = 0;
			}
		}
		System.out.println("呼叫参数"+ap_showselfnumber);
		
		// This value is kept as the result when API_NAME matches no branch.
		String rt_json = h9_cs_config.GetError_JSON_NetError_str;
		if(API_NAME.equals("V40"))
		{
			String burl = API_MainURL + "callback" + "&calla={0}&callb={1}&tc={2}";
			// The flag is an int 1 or 0, so MessageFormat writes it as "1" or "0". The two numbers
			// are substituted as given, without URL encoding.
			String rt_url= MessageFormat.format(burl,from_num,to_num,ap_showselfnumber);
			String http_result = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
			rt_json = http_result;
		}
		else if(API_NAME.equals("V24"))
		{
			String burl = API_MainURL_24 + "pro_callback" + ".jsp" + "?" + "calla={0}&callb={1}&tc={2}";
			String rt_url= MessageFormat.format(burl,from_num,to_num,ap_showselfnumber);
			String http_result = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
			rt_json = http_result;
		}
		else if(API_NAME.equals("Astgo"))
		{
			// The Astgo request carries only caller and callee, so ap_showselfnumber has no effect
			// on this branch.
			String bURL = API_MainURL_Astgo+ "subcalltask" + ".php" + "?" + "caller={0}&called={1}";
			String rt_url= MessageFormat.format(bURL,from_num,"" + to_num);
			// The fallback XML has Ret set to -1, so a failed request goes through the same GETXML
			// path and ends in the failure branch.
			String http_result = h9_cs_main.HttpGet(rt_url,"<?xml version=\"1.0\" encoding=\"UTF-8\"?><OperRet><Ret>-1</Ret></OperRet>");
			String RT_UP_Value = GETXML(http_result,"<Ret>","</Ret>","-1");
			// Only Ret "0" counts as success. Any other value, including the "-1" from the
			// fallback or from a missing tag, gives the busy message.
			if (RT_UP_Value.equals("0"))
			{
				rt_json = "{\"retCode\":0,\"exception\":\"呼叫成功！\"}";
			}
			else
			{
				rt_json = "{\"retCode\":-1,\"exception\":\"系统忙，请稍后再试\"}";
			}
		}
		return rt_json;
	}
	
	//Param：
	//     uphone：手机号码
	//     oldpwd：原密码
	//     newpwd：新密码
    //Return：
    //     {"retCode":0,"exception":"-差错-"}
	public static String ChangePWD(String uphone,String oldpwd,String newpwd){
		String rt_json = h9_cs_config.GetError_JSON_NetError_str;
		if(API_NAME.equals("V40"))
		{
			String burl = API_MainURL + "changepwd_hb" + "&uphone={0}&oldpwd={1}&newpwd={2}";
			// All three values are URL-encoded with the single-argument URLEncoder.encode, which
			// uses the platform default charset.
			String rt_url= MessageFormat.format(burl,URLEncoder.encode(uphone),URLEncoder.encode(oldpwd),URLEncoder.encode(newpwd));
			String http_result = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
			rt_json = http_result;
		}
		else if(API_NAME.equals("V24"))
		{
			String burl = API_MainURL_24 + "pro_changepwd_hb" + ".jsp" + "?" + "uphone={0}&oldpwd={1}&newpwd={2}";
			String rt_url= MessageFormat.format(burl,URLEncoder.encode(uphone),URLEncoder.encode(oldpwd),URLEncoder.encode(newpwd));
			String http_result = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
			rt_json = http_result;
		}
		else if(API_NAME.equals("Astgo"))
		{
			String bURL = API_MainURL_Astgo+ "editpassword" + ".php" + "?" + "regnum={0}&oldpwd={1}&newpwd={2}";
			String rt_url= MessageFormat.format(bURL,URLEncoder.encode(uphone),URLEncoder.encode(oldpwd),URLEncoder.encode(newpwd));
			String http_result = h9_cs_main.HttpGet(rt_url,"<?xml version=\"1.0\" encoding=\"UTF-8\"?><OperRet><Ret>-1</Ret></OperRet>");
			String RT_UP_Value = GETXML(http_result,"<Ret>","</Ret>","-1");
			// Ret "0" maps to success with a prompt to log in again. Every other Ret gives the
			// same failure text asking the user to check the old password.
			if (RT_UP_Value.equals("0"))
			{
				rt_json = "{\"retCode\":0,\"exception\":\"修改成功，请重新登录！\"}";
			}
			else
			{
				rt_json = "{\"retCode\":-1,\"exception\":\"修改失败，请检查原密码是否正确\"}";
			}
		}
		return rt_json;
	}
	
	//取出start与end之间的内容，取不到时返回defvalue
	public static String GETXML(String srcxml,String start,String end,String defvalue)
    {
        String s = "";
        try
        {
            // A null srcxml throws here, and the catch below turns that into defvalue.
            String nStr = srcxml.replace(start, "↑").replace(end,"↑");
            String[] sPrifix = nStr.split("↑");
            // split drops trailing empty pieces, so some inputs fall back to defvalue. "x<Ret>"
            // yields only "x", and "<Ret></Ret>" yields no pieces at all, so an empty element
            // returns defvalue rather than "".
            if(sPrifix.length > 1)
            {
            	s = sPrifix[1];
            	System.out.println("doURL-GETXML--" + s);
            }
            else
            {
            	s = defvalue;
            	System.out.println("doURL-GETXML--DefValue--" + defvalue);
            }
        }
        catch(Exception ex)
        {
        	s = defvalue;
        	System.out.println("doURL-GETXML--catch DefValue--" + defvalue);
        }
        return s;
    }
	
	/**
	 * Requests class=taocanlist and returns the raw reply. The agentid and accountid it sends are
	 * the ones UserInfo_FM last stored, or empty strings before any user info has been stored.
	 */
	public static String GetADP_PayTaoCan(Context mContext,String urlparam)
    {
        String rt_str=h9_cs_config.GetError_JSON_NetError_str;
        String str = h9_cs_main.HttpGet(MessageFormat.format(h9_cs_config.APP_APIServerHost + "?AppKey={0}&AgentTag={1}&class=taocanlist&accountid={2}",
        		h9_cs_config.APP_MD5KEY,
        		URLEncoder.encode(h9_cs_SharedPre.Prs_Get_String(mContext,"UINF_Yue_agentid","")), 
        		URLEncoder.encode(h9_cs_SharedPre.Prs_Get_String(mContext,"UINF_Yue_accountid",""))) ,h9_cs_config.GetError_JSON_NetError_str);
        rt_str = str;
        return rt_str;
    }
	
	/**
	 * Same request shape as GetADP_PayTaoCan, but with class=uca. The raw reply is returned
	 * unparsed.
	 */
	public static String GetADP_Ucenter(Context mContext,String urlparam)
    {
        String rt_str = h9_cs_config.GetError_JSON_NetError_str;
        String str;
    	str = h9_cs_main.HttpGet(MessageFormat.format(h9_cs_config.APP_APIServerHost + "?AppKey={0}&AgentTag={1}&class=uca&accountid={2}",
        		h9_cs_config.APP_MD5KEY,
        		URLEncoder.encode(h9_cs_SharedPre.Prs_Get_String(mContext,"UINF_Yue_agentid","")), 
        		URLEncoder.encode(h9_cs_SharedPre.Prs_Get_String(mContext,"UINF_Yue_accountid",""))) ,h9_cs_config.GetError_JSON_NetError_str);
        rt_str = str;
        return rt_str;
    }
	
	@SuppressLint("SimpleDateFormat")
	public static String Get_AlertADBox(Context mContext)
    {
        // The key is "PSAlertViewAD" plus the eight-digit day, so the stored value is looked up
        // separately for each calendar day in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String today = sdf.format(new Date());
        String psjson = h9_cs_SharedPre.Prs_Get_String(mContext,"PSAlertViewAD" + today,"");
        String rt_str = h9_cs_config.GetError_JSON_NetError_str;
        String str;
        // The per-day value goes out as ggid without URL encoding, and it is empty when nothing is
        // stored under today's key.
        str = h9_cs_main.HttpGet(MessageFormat.format(h9_cs_config.APP_APIServerHost + "?AppKey={0}&AgentTag={1}&class=alertggbox&accountid={2}&ggid={3}",
        		h9_cs_config.APP_MD5KEY,
        		URLEncoder.encode(h9_cs_SharedPre.Prs_Get_String(mContext,"UINF_Yue_agentid","")), 
        		URLEncoder.encode(h9_cs_SharedPre.Prs_Get_String(mContext,"UINF_Yue_accountid","")),
        		psjson) ,h9_cs_config.GetError_JSON_NetError_str);
        rt_str = str;
        return rt_str;
    }
	

	
	/**
	 * Returns true without downloading when the stored APPSP_ConfigVcode (default "0") equals the
	 * server's version. Otherwise it returns whatever Down_ConfigSP returns.
	 */
	public static Boolean Get_ConfigSP(Context mContext)
    {
		Boolean bn = false;
		String localcfgvcode = h9_cs_SharedPre.Prs_Get_String(mContext,"APPSP_ConfigVcode","0");
		// Get_ConfigSPNewvcode returns the stored version whenever the reply can't be parsed. A
		// failed version request therefore compares equal and skips the download.
		String newcfgvcode = h9_cs_api.Get_ConfigSPNewvcode(mContext);
		if(localcfgvcode.equals(newcfgvcode))  //版本一致则不下载配置文件，否则下载
		{
			System.out.println("ConfigVcode - 配置文件版本一致：" + localcfgvcode);
			bn = true;
		}
		else
		{
			System.out.println("ConfigVcode - 配置需要更新：" + newcfgvcode + "(Old-)" + localcfgvcode);
			bn = Down_ConfigSP(mContext);
		}
        return bn;
    }
	
	/**
	 * Requests the config without a class parameter and expects a flat JSON object. Each top-level
	 * key is stored as "APPSP_" plus the key, so a ConfigVcode key in the reply also updates the
	 * version that Get_ConfigSP compares next time.
	 */
	public  static Boolean Down_ConfigSP(Context mContext)
    {
        String param = "AppKey={0}&AgentTag={1}&accountid={2}";
        String rt_str = h9_cs_main.HttpGet(MessageFormat.format(h9_cs_config.APP_APIServerHost + "?" + param, h9_cs_config.APP_MD5KEY, 
        		 URLEncoder.encode(h9_cs_SharedPre.Prs_Get_String(mContext,"UINF_Yue_agentid","")), 
        		 URLEncoder.encode(h9_cs_SharedPre.Prs_Get_String(mContext,"UINF_Yue_accountid",""))),h9_cs_config.GetError_JSON_NetError_str);
        // A reply equal to the fallback string is treated as a network failure, and the method
        // returns false without writing any preference.
        if(rt_str.equals(h9_cs_config.GetError_JSON_NetError_str))
        {
            return false;
        }
        else
        {
            try
            {
                // A reply that is not a JSON object, or a getString failure on any key, is caught
                // below and returns false.
                JSONObject jsonObject = new JSONObject(rt_str);
                Iterator<String> iterator = jsonObject.keys(); 
                while(iterator.hasNext())
                {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    h9_cs_SharedPre.Prs_Set_String(mContext,"APPSP_" + key, value);
                }
                // commit runs only after every key has been set, so a failure part-way never
                // reaches it.
                h9_cs_SharedPre.commit(mContext);
                return true;
            }
            catch(Exception ex)
            {
                System.out.println("ConfigVcode - Exception：" + ex.toString());
                return false;
            }
        }
    }
	
	public static String Get_ConfigSPNewvcode(Context mContext)
    {
		String st_Result = h9_cs_config.GetError_JSON_NetError_str;
		String retCode="";
		String reStr="";
        String param = "AppKey={0}&AgentTag={1}&accountid={2}&class=getconfigvcode";
        // Uses the same AppKey, AgentTag and accountid as Down_ConfigSP and adds
        // class=getconfigvcode.
        String rt_str = h9_cs_main.HttpGet(MessageFormat.format(h9_cs_config.APP_APIServerHost + "?" + param, h9_cs_config.APP_MD5KEY, 
        		 URLEncoder.encode(h9_cs_SharedPre.Prs_Get_String(mContext,"UINF_Yue_agentid","")), 
        		 URLEncoder.encode(h9_cs_SharedPre.Prs_Get_String(mContext,"UINF_Yue_accountid",""))),h9_cs_config.GetError_JSON_NetError_str);
        st_Result = rt_str;
        try
		{
			JSONObject jsonObject = new JSONObject(st_Result);
			reStr = jsonObject.getString("ConfigVcode");    
			retCode = reStr;
		}
		catch(JSONException ex)
		{
			// Any reply that is not a JSON object with a ConfigVcode key yields the stored
			// version, or "0" if none is stored.
			retCode = h9_cs_SharedPre.Prs_Get_String(mContext,"APPSP_ConfigVcode", "0");
		}
		return retCode;
    }
	
	//Param：
	//     uphone：手机号码
	//     upwd：用户密码(任意长度)
	//     bingPhone：未使用
	//     Emd5pwd：是否对upwd进行MD5加密（V40/V24）
    //Return：
    //          {"retCode":0,"exception":"-差错-"}
    //     or : {"retCode":-1,"exception":"-差错-"}
	public static String Login(String uphone,String upwd,Boolean bingPhone,Boolean Emd5pwd){
		String rt_json = h9_cs_config.GetError_JSON_NetError_str;
		if(API_NAME.equals("V40"))
		{
			String pwd_md5 = upwd;
			// The password is hashed only when Emd5pwd is true and the password is non-empty. A
			// null Emd5pwd throws when unboxed.
			if(Emd5pwd && upwd.length()>0)
			{
				pwd_md5 = h9_cs_main.MD5(upwd);
			}
			String burl = API_MainURL + "login" + "&uphone={0}&upwd={1}";
			String rt_url= MessageFormat.format(burl,URLEncoder.encode(uphone),URLEncoder.encode(pwd_md5));
			rt_json = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
		}
		else if(API_NAME.equals("V24"))
		{
			String pwd_md5 = upwd;
			if(Emd5pwd && upwd.length()>0)
			{
				pwd_md5 = h9_cs_main.MD5(upwd);
			}
			String burl = API_MainURL_24 + "pro_login" + ".jsp" + "?" + "uphone={0}&upwd={1}";
			String rt_url= MessageFormat.format(burl,URLEncoder.encode(uphone),URLEncoder.encode(pwd_md5));
			rt_json = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
		}
		else if(API_NAME.equals("Astgo"))
		{
			// The Astgo branch sends the password as typed, without hashing. It builds both URLs
			// up front, but fetches the account query only after a successful login.
			String bURL = API_MainURL_Astgo+ "userlogin" + ".php" + "?" + "regnum={0}&regpwd={1}";
			String rt_url= MessageFormat.format(bURL,URLEncoder.encode(uphone),URLEncoder.encode(upwd));
			String bURL_2 = API_MainURL_Astgo+ "queryaccount_pro" + ".php" + "?" + "regnum={0}";
			String rt_url_2= MessageFormat.format(bURL_2,URLEncoder.encode(uphone));
			String http_result = h9_cs_main.HttpGet(rt_url,"<?xml version=\"1.0\" encoding=\"UTF-8\"?><OperRet><Ret>-1</Ret></OperRet>");
			if(GETXML(http_result,"<Ret>","</Ret>","-1").equals("0"))
			{
				// The template uses -name- placeholders that are filled by plain String.replace,
				// so the extracted values go into the JSON unescaped.
				String moreinfoLogin = "{\"retCode\":-retCode-,\"moreinfo\":{\"accountid\":\"-accountid-\""+",\"umoney\":\"-umoney-\""+",\"agentid\":\"-agentid-\"" +  ",\"sipon\":\"-sipon-\","+ "\"todayconsumption\":\"0\",\"endtime\":\"-endtime-\"" + ",\"yutime\":\"-yutime-\",\"feeRateGroup\":\"\",\"shownumber\":\"\"},\"exception\":\"登录成功\",\"exceptionen\":\"Login successful\"}";
				moreinfoLogin = moreinfoLogin.replace("-retCode-",String.valueOf(0));
				//登录成功后再查询账户信息
				String http_result_2 = h9_cs_main.HttpGet(rt_url_2,"<?xml version=\"1.0\" encoding=\"UTF-8\"?><OperRet><Ret>-1</Ret></OperRet>");
				// The second request has its own Ret -1 fallback, which has none of these tags. A
				// failed account query therefore fills every field from the GETXML default, such
				// as uphone for accountid and "0" for umoney, while still reporting retCode 0.
				moreinfoLogin = moreinfoLogin.replace("-accountid-",GETXML(http_result_2,"<AcctName>","</AcctName>",uphone));
				moreinfoLogin = moreinfoLogin.replace("-umoney-",GETXML(http_result_2,"<Val>","</Val>","0"));
				moreinfoLogin = moreinfoLogin.replace("-endtime-",GETXML(http_result_2,"<Date>","</Date>","2088-8-8"));
				moreinfoLogin = moreinfoLogin.replace("-yutime-",GETXML(http_result_2,"<TimeLong>","</TimeLong>","0"));
				moreinfoLogin = moreinfoLogin.replace("-agentid-",GETXML(http_result_2,"<agent_id>","</agent_id>",""));
				// sipon is read from the login reply, not from the account query, and defaults to
				// "1".
				moreinfoLogin = moreinfoLogin.replace("-sipon-",GETXML(http_result,"<sipon>","</sipon>","1"));
				System.out.println("doURL-RT_UP_Value--"  + moreinfoLogin);
				rt_json = moreinfoLogin;
			}
			else if (GETXML(http_result,"<Ret>","</Ret>","-1").equals("1"))
			{
				rt_json = "{\"retCode\":-1,\"exception\":\"业务未开通，请先注册！\"}";
			}
			else if (GETXML(http_result,"<Ret>","</Ret>","-1").equals("2"))
			{
				rt_json = "{\"retCode\":-1,\"exception\":\"密码错误，请核对后重新登录\"}";
			}
			else
			{
				rt_json = "{\"retCode\":-1,\"exception\":\"系统忙，请稍后再试\"}";
			}
		}
		return rt_json;
	}
	
	//Param：
	//     uphone：手机号码
	//     tjr：推荐人
    //Return：
    //     请求结果含 {"retCode":0 时返回true
	public static Boolean SJFX_Creat(String phone,String tjr){
		 String urlparam = "uphone={0}&tjr={1}";
	     String burl = API_MainURL_3JFX + "olduser_creat3jfx.aspx?" + urlparam;
	     String rt_url= MessageFormat.format(burl,phone,tjr);
		 String http_result = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
		 if (http_result.contains("{\"retCode\":0"))
		 {
			 return true;
		 }
		 else
		 {
			 return false;
		 }
	}
	
	//Param：
	//     uphone：手机号码
    //Return：
    //          {"retCode":0,  -- 0没发放3级分销 -1已有3级分销
    //          "exception":"-差错-"}
	public static Boolean SJFX_CheckNotCZ(String phone){
		String burl = API_MainURL_3JFX + "olduser_kt3jfx.aspx?uphone={0}";
		String rt_url= MessageFormat.format(burl,phone);
		String http_result = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
		if (http_result.contains("{\"retCode\":0"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Reads the account fields from json, caches them under the UINF_Yue_* keys that later
	 * requests read, and then replaces the push tags with values built from them.
	 */
	public static void UserInfo_FM(Context mContext,String json){
		// APPSP_ApSetYueXSD sets the number of decimals, defaulting to "2". A non-numeric stored
		// value throws NumberFormatException from Integer.parseInt.
		Double originaldouble = h9_cs_json.JSON_getDouble(json, "umoney", 0.00D,
				Integer.parseInt(h9_cs_SharedPre.Prs_Get_String(mContext, "APPSP_ApSetYueXSD", "2")));
        // Double.toString does not pad decimals, so a balance of 12.5 with the default unit gives
        // "12.5元", not "12.50元".
        String yuestr = originaldouble.toString() +
          	h9_cs_SharedPre.Prs_Get_String(mContext,"APPSP_ApSetYueDW","元");
       
        int multerNoteType = Integer.parseInt(h9_cs_SharedPre.Prs_Get_String(mContext, "APPSP_ApSetYueXSD", "2"));
        // With zero decimals the balance is floored before caching and display. For example, 12.9
        // is stored as "12" and shown as "12元".
        if (multerNoteType == 0)//小数位数为0时按整数显示
        {
        	h9_cs_SharedPre.Prs_Set_String(mContext,"UINF_Yue_Money",
					String.valueOf((int) Math.floor(originaldouble)));  //缓存余额到系统 作为get模式的二用
        	yuestr = (int) Math.floor(originaldouble) + h9_cs_SharedPre.Prs_Get_String(mContext,"APPSP_ApSetYueDW","元");
        } else {
        	h9_cs_SharedPre.Prs_Set_String(mContext,"UINF_Yue_Money",originaldouble.toString());  //缓存余额到系统 作为get模式的二用
        }
        String accountid_s = h9_cs_json.JSON_getString(json,"accountid","");
        String endtime_s = h9_cs_json.JSON_getString(json,"endtime","");
        String yutime_s = h9_cs_json.JSON_getString(json,"yutime","");
        
        String taocan_s = h9_cs_json.JSON_getString(json,"taocan","");
        String feeRateGroup_s = h9_cs_json.JSON_getString(json,"feeRateGroup","");
        String agentid_s = h9_cs_json.JSON_getString(json,"agentid","");
        String sipon_s = h9_cs_json.JSON_getString(json,"sipon","");

        h9_cs_SharedPre.Prs_Set_String(mContext,"UINF_Yue_accountid",accountid_s);  //缓存账号到系统
        h9_cs_SharedPre.Prs_Set_String(mContext,"UINF_Yue_Money_FM",yuestr);  //缓存带单位的余额到系统
        h9_cs_SharedPre.Prs_Set_String(mContext,"UINF_Yue_EndDate",endtime_s);  //缓存到期时间到系统
        h9_cs_SharedPre.Prs_Set_String(mContext,"UINF_Yue_TimeLong", yutime_s); //充值分钟数到 系统
        h9_cs_SharedPre.Prs_Set_String(mContext,"UINF_Yue_TaoCanName", taocan_s); //套餐名到 系统
        h9_cs_SharedPre.Prs_Set_String(mContext,"UINF_Yue_FeiLvName",feeRateGroup_s);  //缓存费率组到系统
        // This agentid, together with the accountid above, is what the config, package and ad
        // requests send as AgentTag and accountid.
        h9_cs_SharedPre.Prs_Set_String(mContext,"UINF_Yue_agentid",agentid_s);  //缓存渠道商到系统 作为get模式的二用
        h9_cs_SharedPre.Prs_Set_String(mContext,"UINF_Yue_sipon",sipon_s);  //是否升级为sip
        h9_cs_SharedPre.commit(mContext);
        h9_cs_SharedPre.commit(mContext);
        
        //处理百度推送的Tags数据
		String bd_tagsStr = "";
		String umoneyftags = h9_cs_main.FMT_NumberFW(mContext, originaldouble);//余额取整
		double  gttemptime=0D;
		// A yutime that is empty or not numeric leaves gttemptime at 0 instead of failing the
		// update.
		try
		{
			gttemptime = Double.parseDouble(yutime_s);
		}
		catch(Exception ex){}
		String gttemptimefile = h9_cs_main.FMT_NumberFW(mContext,gttemptime);
		// Tags are comma-separated, and each is "UINF_" plus a field name, an underscore and the
		// value. An empty endtime still produces the tag "UINF_Yue_EndDate_".
		bd_tagsStr += "UINF_" + "Yue_Money_" + umoneyftags;
		bd_tagsStr += ",UINF_" + "Yue_EndDate_" + endtime_s;
		bd_tagsStr += ",UINF_" + "Yue_TimeLong_" + gttemptimefile;
		bd_tagsStr += ",UINF_" + "Yue_TaoCanName_" + taocan_s;
		bd_tagsStr += ",UINF_" + "Yue_FeiLvName_" + feeRateGroup_s;
		bd_tagsStr += ",UINF_" + "Yue_agentid_" + agentid_s;
		bd_tagsStr += ",UINF_" + "UserID_" + h9_cs_SharedPre.Prs_Get_String(mContext,"APPSP_UserID", "0");  //UserID
		 PackageInfo pi = h9_cs_main.getCurrentPackageInfos(mContext);
		 // The app's versionCode is added as an "AINF_V_" tag, so the push tags also track the
		 // installed build.
		 bd_tagsStr += ",AINF_" + "V_" +pi.versionCode;
		 // The comma string is converted to a list by PushHelper and registered with the push
		 // service.
		 PushManager.setTags(mContext,PushHelper.getTagsList(bd_tagsStr));

	}
	
	//Param：
	//     uphone：手机号码
	//     upwd：用户密码(任意长度)
	//     bingPhone：未使用
	//     Emd5pwd：是否对upwd进行MD5加密（V40/V24）
	//Return：
	//          {"retCode":0,"exception":"-差错-"}
	//     or : {"retCode":-1,"exception":"-差错-"}
	public static String UserInfo(String uphone,String upwd,Boolean bingPhone,Boolean Emd5pwd){
		String pwd_md5 = upwd;
		String rt_json = h9_cs_config.GetError_JSON_NetError_str;
		if(API_NAME.equals("V40"))
		{
			if(Emd5pwd)
			{
				if(upwd.length()>0)
				{
					pwd_md5 = h9_cs_main.MD5(upwd);
				}
			}
			String burl = API_MainURL + "isbindede164" + "&uphone={0}";
			String rt_url= MessageFormat.format(burl,uphone);
			String http_result = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
			rt_json = http_result;
		}
		else if(API_NAME.equals("V24"))
		{
			if(Emd5pwd)
			{
				if(upwd.length()>0)
				{
					pwd_md5 = h9_cs_main.MD5(upwd);
				}
			}
			String burl = API_MainURL_24 + "pro_isbindede164" + ".jsp" + "?" + "uphone={0}";
			String rt_url= MessageFormat.format(burl,uphone);
			String http_result = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
			rt_json = http_result;
		}
		else if(API_NAME.equals("Astgo"))
		{
			// Astgo fetches only the account query, not the login request. All fields in the
			// template, including sipon, come from this one reply.
			String bURL = API_MainURL_Astgo+ "queryaccount_pro" + ".php" + "?" + "regnum={0}";
			String rt_url= MessageFormat.format(bURL,uphone);
			String http_result = h9_cs_main.HttpGet(rt_url,"<?xml version=\"1.0\" encoding=\"UTF-8\"?><OperRet><Ret>-1</Ret></OperRet>");
			String RT_UP_Value = GETXML(http_result,"<Ret>","</Ret>","-1");
			// Uses the same Ret mapping and the same success template as the Astgo login, so
			// callers can parse both results the same way.
			if(RT_UP_Value.equals("0"))
			{
				String moreinfoLogin = "{\"retCode\":-retCode-,\"moreinfo\":{\"accountid\":\"-accountid-\""+",\"umoney\":\"-umoney-\""+",\"agentid\":\"-agentid-\"" +  ",\"sipon\":\"-sipon-\","+ "\"todayconsumption\":\"0\",\"endtime\":\"-endtime-\"" + ",\"yutime\":\"-yutime-\",\"feeRateGroup\":\"\",\"shownumber\":\"\"},\"exception\":\"登录成功\",\"exceptionen\":\"Login successful\"}";
				moreinfoLogin = moreinfoLogin.replace("-retCode-",String.valueOf(0));
				moreinfoLogin = moreinfoLogin.replace("-accountid-",GETXML(http_result,"<AcctName>","</AcctName>",uphone));
				moreinfoLogin = moreinfoLogin.replace("-umoney-",GETXML(http_result,"<Val>","</Val>","0"));
				moreinfoLogin = moreinfoLogin.replace("-endtime-",GETXML(http_result,"<Date>","</Date>","2088-8-8"));
				moreinfoLogin = moreinfoLogin.replace("-yutime-",GETXML(http_result,"<TimeLong>","</TimeLong>","0"));
				moreinfoLogin = moreinfoLogin.replace("-agentid-",GETXML(http_result,"<agent_id>","</agent_id>",""));
				moreinfoLogin = moreinfoLogin.replace("-sipon-",GETXML(http_result,"<sipon>","</sipon>","1"));
				System.out.println("doURL-RT_UP_Value--"  + moreinfoLogin);
				rt_json = moreinfoLogin;
			}
			else
			{
				if (GETXML(http_result,"<Ret>","</Ret>","-1").equals("1"))
				{
					rt_json = "{\"retCode\":-1,\"exception\":\"业务未开通，请先注册！\"}";
				}
				else if (GETXML(http_result,"<Ret>","</Ret>","-1").equals("2"))
				{
					rt_json = "{\"retCode\":-1,\"exception\":\"密码错误，请核对后重新登录\"}";
				}
				else
				{
					rt_json = "{\"retCode\":-1,\"exception\":\"系统忙，请稍后再试\"}";
				}
			}
		}
		return rt_json;
	}
	
	
	
	//Param：
	//     uphoneGenZong: 跟踪号码(占位)
	//     pmoney:充值金额
    //Return：        
    //     {"retCode":0,"exception":"充值成功，请稍后刷新余额！"}
	public static String PayByFastDaoZhang(String uphoneGenZong,String pmoney){
		String burl = "http://../api/napi_pay.php?phone={0}&pmoney={1}";
		String rt_url = MessageFormat.format(burl, uphoneGenZong,pmoney);
		String http_result = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
		String rt_json = "{\"retCode\":0,\"exception\":\"充值成功，请稍后刷新余额！\"}";
		return rt_json;
	}
	
	//Param：
	//     uphone：手机号码
	//     pin：系统卡号
    //     password：密码
	//Return：
	//	        {"retCode":0,"infoPay":{"payMoney":"50"或其他},"exception":"-差错描述信息-"}
	//     or : {"retCode":-1,"infoPay":{"payMoney":"实际充值金额"},"exception":"-差错描述信息-"}
	//     or : {"retCode":-1,"exception":"-差错描述信息-"}
	public static String PayBySysCard(String uphone,String pin,String password){
		String rt_json =h9_cs_config.GetError_JSON_NetError_str;
		if(API_NAME.equals("V40"))
		{
			String burl = API_MainURL + "pay_paybyphonecard" + "&uphone={0}&pin={1}&password={2}";
			String rt_url = MessageFormat.format(burl, URLEncoder.encode(uphone),URLEncoder.encode(pin),URLEncoder.encode(password));
			String http_result = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
			rt_json = http_result;
		}
		else if(API_NAME.equals("V24"))
		{
			String burl = API_MainURL_24 + "pro_pay_paybyphonecard" + ".jsp" + "?" + "uphone={0}&pin={1}&password={2}";
			String rt_url = MessageFormat.format(burl, URLEncoder.encode(uphone),URLEncoder.encode(pin),URLEncoder.encode(password));
			String http_result = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
			rt_json = http_result;
		}
		else if(API_NAME.equals("Astgo"))
		{
			// cardtype is fixed at 3 for this card recharge, and all three user values are
			// URL-encoded.
			String burl = API_MainURL_Astgo+ "addaccount" + ".php" + "?" + "regnum={0}&cardno={1}&addpwd={2}&cardtype=3";
			String rt_url = MessageFormat.format(burl, URLEncoder.encode(uphone),URLEncoder.encode(pin),URLEncoder.encode(password));
			String http_result = h9_cs_main.HttpGet(rt_url,"<?xml version=\"1.0\" encoding=\"UTF-8\"?><OperRet><Ret>-1</Ret></OperRet>");
			if (GETXML(http_result,"<Ret>","</Ret>","-1").equals("0"))
			{
				// On success payMoney is taken from <Val>, defaulting to "0". A failure reply
				// carries no infoPay object at all.
				rt_json = "{\"retCode\":0,\"infoPay\":{\"payMoney\":\"" + GETXML(http_result,"<Val>","</Val>","0") + "\"},\"exception\":\"充值成功！\"}";
			}
			else
			{
				rt_json = "{\"retCode\":-1,\"exception\":\"充值失败，请检查卡号密码是否正确\"}";
			}
		}
		return rt_json;
	}
	
	

	
	//Param：
	//     uphone：手机号码
	//     PayMoney：充值金额
	//     uCardID：易宝卡号或卡序列化
	//     uCardPWD：易宝卡密或卡序列化
	//     uCardType：易宝卡种类
	//Return：
	//          {"retCode":0,"exception":"-信息-"}
	//     or : {"retCode":-1,"exception":"-差错描述信息-"}
	public static String PayByYeepay(String uphone,String uCardID,String uCardPWD,String PayMoney,String uCardType){
		// The phone, card number and card password are URL-encoded, while PayMoney and uCardType
		// are inserted as given. The raw reply is returned.
		String burl = API_MainURL_Yeepay + "sjk.jsp?uPhone={0}&PayMoney={1}&khd=android&uCardID={2}&uCardPWD={3}&uCardType={4}";
		String rt_url = MessageFormat.format(burl, URLEncoder.encode(uphone),PayMoney,URLEncoder.encode(uCardID),URLEncoder.encode(uCardPWD),uCardType);
		String http_result = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
		return http_result;
	}
	
	//Param：AppKey vcode uphone from
	//Return：    
	//          {"retCode":0,"exception":"发送的信息"}
	//     or : {"retCode":-1,"exception":"错误信息"}
	public static String RegCheckSMSVcode(String uphone,String vcode){
        String param = "AppKey={0}&class=checkregvcode&uphone={1}&from=android&vcode={2}";
        // uphone and vcode are inserted without URL encoding, and the raw reply is returned. The
        // request uses the same host and AppKey as RegGetSMSVcode.
        String str = h9_cs_main.HttpGet(MessageFormat.format(h9_cs_config.APP_APIServerHost + "?" + param, h9_cs_config.APP_MD5KEY, uphone, vcode),h9_cs_config.GetError_JSON_NetError_str);
        return str;
	}
	
	
	//Param：
	//     uphone：手机号码
	//     upwd：用户密码(任意长度)
	//     vocode：提交注册的验证码(在注册页面获取)
	//     tjr：推荐人电话号码
	//Return：
	//          {"retCode":0,"exception":"-差错-"}
	//     or : {"retCode":-1,"exception":"-差错-"}
	public static String RegFree(String uphone,String upwd,String vocode,String tjr){
		String rt_json=h9_cs_config.GetError_JSON_NetError_str;
		String http_result;
		if(API_NAME.equals("V40"))
		{
			// V40 and V24 send the SMS code as vocode, along with the password and referrer, and
			// all values are URL-encoded.
			String burl = API_MainURL + "reg_hb" + "&uphone={0}&upwd={1}&from=android&tjr={2}&vocode={3}";
			String rt_url = MessageFormat.format(burl,URLEncoder.encode(uphone),URLEncoder.encode(upwd),URLEncoder.encode(tjr),URLEncoder.encode(vocode));
			http_result = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
			rt_json = http_result;
		}
		else if(API_NAME.equals("V24"))
		{
			String burl = API_MainURL_24 + "pro_reg_free" + ".jsp" + "?" + "uphone={0}&upwd={1}&from=android&tjr={2}&vocode={3}";
			String rt_url = MessageFormat.format(burl,URLEncoder.encode(uphone),URLEncoder.encode(upwd),URLEncoder.encode(tjr),URLEncoder.encode(vocode));
			http_result = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
			rt_json = http_result;
		}
		else if(API_NAME.equals("Astgo"))
		{
			// Astgo registers through API_MainURL_3JFX with os=android and sends no verification
			// code. All three branches return the raw reply.
			String burl = API_MainURL_3JFX + "reg.aspx?uphone={0}&upwd={1}&tjr={2}&os=android";
			String rt_url = MessageFormat.format(burl,URLEncoder.encode(uphone),URLEncoder.encode(upwd),URLEncoder.encode(tjr));
			http_result = h9_cs_main.HttpGet(rt_url,h9_cs_config.GetError_JSON_NetError_str);
			rt_json = http_result;
		}
		return rt_json;
	}
	
	
	//Param：AppKey uphone:手机号码 from：android
	//Return：    
	//          {"retCode":0,"exception":"发送的信息"}
	//     or : {"retCode":-1,"exception":"错误信息"}
	public static String RegGetSMSVcode(String uphone){
        String param = "AppKey={0}&class=getregvcode&uphone={1}&from=android";
        // Requests class=getregvcode for the phone number, which is inserted unencoded. The raw
        // reply is returned.
        String str = h9_cs_main.HttpGet(MessageFormat.format(h9_cs_config.APP_APIServerHost + "?" + param, h9_cs_config.APP_MD5KEY, uphone),h9_cs_config.GetError_JSON_NetError_str);
        return str;
	}
}
