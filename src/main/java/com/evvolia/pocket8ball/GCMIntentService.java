/*
 * Handles push messages and registration. onMessage decodes the title and msg extras and picks a
 * tap action from the site extra. With no site the tap opens the game; the "s:", "d:", "k:" and
 * "l:" prefixes open store product or download screens; any other value is opened as a URI. A
 * notification is posted only when a pending intent could be built. onRegistered sends the
 * registration id, with game, network-code and country fields, to a push server on a background
 * thread. LGMarketVersionCheck and isInstalled query the package manager to choose between the
 * store intents.
 */
package com.evvolia.pocket8ball;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class GCMIntentService extends GCMBaseIntentService {

    // GCM sender id (project number)
    public static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";

    private static final String tag = "GCMIntentService";
    
    //gameid (1153: 8ball)
    public final String GAMEID = "gameid";
    //mnc(SKT : d, KT : k, LG : l, GOOGLE : g)
    public final String MNC = "mnc";
    //device id (GCM regi id)
  	public final String DEVICEID = "deviceid";
  	//국가코드(kr)
  	public final String COUNTRY = "country";
      
    //push포팅_1.GCM서버 주소+파라미터 정의
    //운영서버
    public final String URL_SVR = System.getProperty("pocket8ball.push.url", "http://203.0.113.10:18080/gcm/gcmClientReg");
    //push포팅_2.Intent 데이터에서 값 파싱하기 위한 문자열 정의
    //me_msg.site 의 d:, k:, l: 정의
    public final String SKT_MNC = "d";
    public final String KT_MNC = "k";
    public final String LGU_MNC = "l";
    public final String GOO_MNC = "g";
    /**
     * Two-character prefixes of the site extra tested with startsWith in onMessage; the "s:" and
     * "k:" branches strip them with substring(2), so each must stay exactly two characters.
     */
    public final String SKT_PAGE = "s:";
    public final String KT_PAGE = "k:";
    public final String LGU_PAGE = "l:";
    public final String SKT_DIRECT_PAGE = "d:";
    //LGMarketVersionCheck 대한 상수 정의
    public final int NOT_INSTALLED = 0;
	/**
	 * These must stay final with literal initializers because onMessage uses them as switch case
	 * labels, which require constant expressions.
	 */
	public final int OLD_VERSION_INSTALLED = 1;
	public final int NEW_VERSION_INSTALLED = 2;
	//하단은 수정할 필요 없는 값
    private int marketVersion;
	/**
	 * Package names LGMarketVersionCheck looks for, and the old-store branch also uses
	 * PRE_PACKAGENAME to build its explicit component name.
	 */
	private final String PRE_PACKAGENAME = "android.lgt.appstore";
	private final String NEW_PACKAGENAME = "com.lguplus.appstore";
    
	/**
	 * The system instantiates the service through this no-argument constructor, which forwards
	 * PROJECT_ID as the sender id.
	 */
	public GCMIntentService() {
        this(PROJECT_ID);
    }

    public GCMIntentService(String senderId) {
        super(senderId);
    }

    /**
     * Reset at the start of each message and set true only when the site extra is absent, which
     * then selects the game icon instead of the info icon.
     */
    public boolean mbIsSite = false;
    @Override
    protected void onMessage(Context context, Intent intent) {
    	boolean isMsg = intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE");
    	try {	
        	if(isMsg) {
        		String strMsg = "";
        		String strTitle = "";
        		String strSite = "";
        		Intent it = null;
        		mbIsSite = false;
        		
        		PendingIntent pendIntent = null;
        		// A missing title or msg extra makes decode throw; the outer catch prints it and
        		// no notification is posted.
        		strTitle = URLDecoder.decode(intent.getStringExtra("title"), "UTF-8");
    			strMsg = URLDecoder.decode(intent.getStringExtra("msg"), "UTF-8");
        		strSite = intent.getStringExtra("site");
        		
        		//알림 표시용 NotificationManager
        		NotificationManager nofiManager = (NotificationManager)context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				//push포팅_4.URL이 null일때는 게임을 실행하기 위해 PendingIntent 객체를 생성 및, 아이콘 이미지를 설정할 변수를 초기화 함
				if (strSite == null) {
					mbIsSite = true;
					pendIntent = PendingIntent.getActivity(
							context,
							0,
							new Intent(context, Pocket8Ball.class).setFlags(
									Intent.FLAG_ACTIVITY_NEW_TASK),
							0);
				}
        		else if(strSite.startsWith(SKT_PAGE)) {
        			//push포팅_5.반환값이 s: 일때 상세페이지 이동 및 다운로드 처리
        			String strPid = strSite.substring(2);//remove "s:" str.

        			it = new Intent();
        			it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// Store Action 요청 옵션
        			it.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");// Store Action 요청 옵션
        			it.setAction("COLLAB_ACTION");// Store Action 요청 옵션

        			// Example: site "s:ABC" yields the key "PRODUCT_VIEW/ABC/0", sent as bytes in
        			// the platform default charset.
        			String strKey = "PRODUCT_VIEW/"+strPid+"/0";
        			it.putExtra(
        					"com.skt.skaf.COL.URI",
        					strKey.getBytes()
        					);// Store Action 요청 옵션
        			it.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");// Store Action 요청 옵션

        			// With request code 0 and FLAG_UPDATE_CURRENT, an earlier matching pending
        			// intent has its extras replaced by this message's.
        			pendIntent = PendingIntent.getActivity(context, 0, it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);

        		} else if(strSite.startsWith(SKT_DIRECT_PAGE)) {
        			//strSite : "d:pid,package_name,값,값" 4개 항목으로 전달됨
        			String strSpl[] = strSite.split(",");
					//push포팅_5.반환값이 d: 일때 상세페이지 이동 및 다운로드 처리
        			if(strSpl != null && strSpl.length == 4) {
        				// Field 0 without its prefix is the product id; field 1 is a package name
        				// checked with isInstalled.
        				String strPid = strSpl[0].substring(SKT_DIRECT_PAGE.length());
        				if(isInstalled(strSpl[1])) {
        					it = new Intent();
        					it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// Store Action 요청 옵션
        					it.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");// Store Action 요청 옵션
        					it.setAction("COLLAB_ACTION");// Store Action 요청 옵션

        					String strKey = "PRODUCT_VIEW/"+strPid+"/0";
        					it.putExtra(
        							"com.skt.skaf.COL.URI",
        							strKey.getBytes()
        							);// Store Action 요청 옵션
        					it.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");// Store Action 요청 옵션

        					pendIntent = PendingIntent.getActivity(context, 0, it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
        				} else {
        					int nProductCount = 1;

        					it = new Intent();
        					// When that package is absent a download key is built, e.g.
        					// "d:P1,pkg,A,B" becomes "MULTI_DOWNLOAD/1/P1/0/A/B/0/CTXX".
        					String strKey = "MULTI_DOWNLOAD/"+nProductCount+
        							"/"+strPid+"/0"+"/"+strSpl[2]+"/"+strSpl[3]+"/0"+"/CTXX";
        					it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// Store Action 요청 옵션
        					it.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");// Store Action 요청 옵션
        					it.setAction("COLLAB_ACTION");// Store Action 요청 옵션
        					it.putExtra(
        							"com.skt.skaf.COL.URI",
        							strKey.getBytes()
        							);// Store Action 요청 옵션
        					it.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");// Store Action 요청 옵션

        					pendIntent = PendingIntent.getActivity(context, 0, it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);

        				}
        			}
        		} else if(strSite.startsWith(KT_PAGE)) {

        			// Targets the detail screen by MIME type rather than by component, so any
        			// activity handling that type can respond.
        			it = new Intent(Intent.ACTION_VIEW);
        			String strPid = strSite.substring(2);

        			it.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
        			it.putExtra("CONTENT_TYPE", "APPLICATION");
        			it.putExtra("P_TYPE", "c");// 상품 구분사용.
        			// c-컨텐츠,a-앱
        			it.putExtra("P_ID", strPid);// 상품 상세보기 설정.

        			it.putExtra("N_ID", "A001");// 네트워크 ID 구분사용.

        			pendIntent = PendingIntent.getActivity(context, 0, it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
        		} 
        		//LG 스토어 (직접 Intent 생성)
        		else if(strSite.startsWith(LGU_PAGE)) {

					// The old store gets an explicit component with a PID payload, and the new one
					// gets an action with a URI built from the product id. With neither installed,
					// it stays null and nothing is posted.
					switch(LGMarketVersionCheck(context))
					{
					case OLD_VERSION_INSTALLED: //old market
						{
						String strPid = strSite.substring(LGU_PAGE.length()); 
						it = new Intent();
						it.setClassName(PRE_PACKAGENAME, PRE_PACKAGENAME  + ".Store");			
						it.putExtra("payload","PID="+strPid);	
						}
						break;
					case NEW_VERSION_INSTALLED: //new market
						{
						String strPid = strSite.substring(LGU_PAGE.length()); 
						String uriData = "ozstore://STORE/PID="+strPid;
						it = new Intent("ozstore.external.linked");
						it.setData(Uri.parse(uriData));
						}
						break;
					case NOT_INSTALLED: //LG스토어 미설치
						break;
					default:
						break;
					}
					//intent 생성 성공
					if( it != null) pendIntent = PendingIntent.getActivity(context, 0, it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
        		}
        		else {
	        		//push포팅_5.나머지 앱 직접 구동 처리
	        		Uri uri = Uri.parse(strSite);
	        		// Any other site value is parsed as a URI and opened by whatever app handles
	        		// ACTION_VIEW for it.
	        		pendIntent = PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
        		}
				//push포팅_6.PendingIntent 생성 실패시 반영 처리
				if (pendIntent != null)
        		{
	        		Notification noti = new Notification();
	
	        		if (mbIsSite) {
	        			noti.icon = R.drawable.icon;
	        		} else { //info, 게임아이콘변경없이 노티바아이콘해결위해
	        			noti.icon = android.R.drawable.ic_menu_info_details;
	        		}
	
	        		noti.when = new Date().getTime();
	
	        		
	        		//한국 지역 : 진동 및 소리 알림
	        		if(Locale.getDefault().getCountry().equalsIgnoreCase("kr")) {
	        			// Platform pattern: wait 500 ms, vibrate 100 ms, pause 500 ms, vibrate 100
	        			// ms; applied with sound only when the default locale's country is "kr".
	        			noti.vibrate = new long[] {500, 100, 500, 100};
	        		
	        			noti.defaults |= Notification.DEFAULT_SOUND;        			
	        		}	        		
	                // Plain assignment, so auto-cancel is the only flag kept and tapping removes
	                // the notification.
	                noti.flags = Notification.FLAG_AUTO_CANCEL;
	
	        		noti.tickerText = strTitle;
	
	        		noti.setLatestEventInfo(context, strTitle, strMsg, pendIntent);
	        		// The fixed id 0 makes each new push replace the notification still shown.
	        		nofiManager.notify(0, noti);
        		}
        	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    @Override
    protected void onError(Context context, String errorId) {
    	Log.d(tag, "onError. errorId : " + errorId);
    } 

    @Override
    protected void onRegistered(Context context, final String regId) {
    	Log.d(tag, "onRegistered. regId : " + regId);
    	
    	// Network I/O runs on its own thread; the server's response is ignored and failures are
    	// only printed.
    	new Thread(new Runnable() {
	    	@Override
	    	public void run() {
		    	HttpClient httpClient = new DefaultHttpClient();
		    	try {
		    		TelephonyManager mng = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		    		String country = mng.getNetworkCountryIso();	    		
		    		
					ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

					nameValuePairs.add(new BasicNameValuePair(GAMEID, "1153"));
					// The network code sent is always the "g" value, whatever the actual carrier
					// is.
					nameValuePairs.add(new BasicNameValuePair(MNC, GOO_MNC));//d:skt, k:kt, g:google
					nameValuePairs.add(new BasicNameValuePair(DEVICEID, regId));
					nameValuePairs.add(new BasicNameValuePair(COUNTRY, country));
					
					// Create the HTTP request
					HttpPost httpPost = new HttpPost(URL_SVR);
					// Fields are form-encoded in EUC-KR.
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "EUC-KR"));

					// Execute HTTP Post Request
					httpClient.execute(httpPost);
		    	} catch(Exception e) {
		    		System.out.println("Exception : " + e.getMessage());
		    	} finally {
		    		// Releases the client's connections whether or not the post succeeded.
		    		httpClient.getConnectionManager().shutdown();
		    	}
		    	
	    	}
    	}).start();
    	
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
    	Log.d(tag, "onUnregistered. regId : " + regId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
    	Log.d(tag, "onRecoverableError. errorId : " + errorId);
    	// Logs, then returns the base class's decision unchanged.
    	return super.onRecoverableError(context, errorId);
    }
    
    //LG Market 버전에 따라 스토어 연동에 필요한 정보 처리하는 부분
	private int LGMarketVersionCheck(Context act)
	{			
		// Scans installed packages and stops at the first of the two store packages found, so if
		// both exist the one listed first wins; an empty list or no match gives NOT_INSTALLED.
		int maketVersion = NOT_INSTALLED;
		PackageInfo pi = null;
		
		PackageManager pm = act.getPackageManager();
		List<PackageInfo> appinfo = pm.getInstalledPackages(0);
		
		for(int i =0; i< appinfo.size();i++)
		{			
			pi = appinfo.get(i);
			if(pi.packageName.equals(PRE_PACKAGENAME))
			{
				maketVersion = OLD_VERSION_INSTALLED;
				break;
			}
			else if(pi.packageName.equals(NEW_PACKAGENAME))
			{
				maketVersion = NEW_VERSION_INSTALLED;
				break;
			}			
			else
			{
				maketVersion = NOT_INSTALLED;
			}
		}

		return maketVersion;
	}	
    
	//push포팅_7.설치 여부 확인하는 부분(응용)
    private boolean isInstalled(String strPackage)
	{
		try
		{
			// Linear scan of installed applications; any exception from the package manager is
			// swallowed and reported as not installed.
			List<ApplicationInfo> appList = getPackageManager().getInstalledApplications(0);
			
			int nSize = appList.size();
			ApplicationInfo app =null;
			
			for(int i=0;i<nSize;i++)
			{
				app = appList.get(i);
				if(app.packageName.equals(strPackage)) {
					return true;
				}
			}
		}catch(Exception e)
		{}
		return false;
	}
}
