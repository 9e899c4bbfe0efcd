/*
 * Static bridge between the game's native code and Android services. It shows and hides banner,
 * medium-rectangle and interstitial ads, sends analytics hits, checks the network, and opens store
 * pages, share sheets, links and email. It also wraps toasts, dialogs, vibration and device
 * identifiers. Most methods read the static activity field, so it must be set before they are
 * called. Most UI work is posted to the shared handler, so those methods return before the work
 * runs and any value they return reflects state at call time. The ad flags and the static ad view
 * fields are shared by every ad call.
 */
package com.evvolia.pocket8ball.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evvolia.payment.PaymentManager;
import com.evvolia.pocket8ball.Pocket8Ball;
import com.evvolia.pocket8ball.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * All members are static, so the process has one shared set of ad views, flags and trackers.
 */
public class JniMethods {
    /**
     * Context for the system services, views and intents used here; calls that read it throw a
     * NullPointerException until it is assigned.
     */
    public static Pocket8Ball activity;
    
    public static final boolean DEBUG = false;
    public static final boolean FULLADON = true;
    public static final boolean AD_BANNER_ON = true;
    public static final String AdId = "YOUR_BANNER_AD_UNIT_ID";
	public static final String MidAdId = "YOUR_MID_AD_UNIT_ID";
	public static final String FullAdID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static final boolean BANNER_TEST_DEVICE = false;
	
	public static View fulladView;
    
    /**
     * Banner built by createAd; it stays null when createAd returns early, and showAd and hideAd
     * check bAdViewCreated so they never touch it then.
     */
    public static AdView adView = null;
    /**
     * Medium-rectangle view assigned inside the runnable posted by createMidAd, so it is null
     * until that runnable has run.
     */
    public static AdView midadView = null;
    /**
     * Interstitial assigned on the handler by createFullAD; requestFullAd and showFullAd return
     * early while it is null.
     */
    public static InterstitialAd interstitialAd;
    
    /**
     * Set after a medium-rectangle load succeeds, cleared by a load failure or a new createMidAd
     * call; showMidAd returns 0 while it is false.
     */
    public static boolean bMidAdViewOnLoaded = false;
    /**
     * True only when createAd found room for a banner and built adView; it gates showAd and
     * hideAd.
     */
    public static boolean bAdViewCreated = false;
    public static boolean bMute = false;
    /**
     * When true, every ad method returns at once without creating, loading, showing or hiding any
     * ad view.
     */
    public static boolean bAdBugOn = false;
    /**
     * Created during class initialization, so it is bound to the looper of the thread that first
     * initializes this class; runnables posted without delay run on that looper in posting order.
     */
    public static Handler handler = new Handler();
    
	/**
	 * Analytics property passed to newTracker for the APP_TRACKER entry.
	 */
	private static final String PROPERTY_ID = "YOUR_ANALYTICS_PROPERTY_ID";

	/**
	 * Cache keys; getTracker maps each one to a different tracker configuration.
	 */
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}
	
	/**
	 * Holds at most one Tracker per key; in this class it is read and written only inside the
	 * synchronized getTracker.
	 */
	static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	
    /**
     * Creates a tracker on first request and reuses it afterwards. APP_TRACKER uses PROPERTY_ID,
     * GLOBAL_TRACKER the global_tracker XML, and any other value the ecommerce_tracker XML. A null
     * id therefore gets the ecommerce tracker, cached under the null key. Synchronization stops
     * two threads from each creating a tracker for the same key. GoogleAnalytics.getInstance takes
     * activity as its context, so activity must already be set.
     */
    synchronized public static Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
        	GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
			Tracker t;
			if(trackerId == TrackerName.APP_TRACKER) t = analytics.newTracker(PROPERTY_ID);
			else if(trackerId == TrackerName.GLOBAL_TRACKER) t = analytics.newTracker(R.xml.global_tracker);
			else t = analytics.newTracker(R.xml.ecommerce_tracker);
			
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

	/**
	 * Registers hashed device ids; requests from a matching device receive test ads instead of
	 * live ones. Each ad request built in this class passes through here.
	 */
	public static void addTestDevices(AdRequest.Builder adbuilder) {
		adbuilder.addTestDevice("AD248ADE99112C56683738640325374D");
		adbuilder.addTestDevice("79C8E7A52E1C6B5B97B3AF77FA496E8C"); // Note3
		adbuilder.addTestDevice("58580C8449FD887CF31DE50F2765CAD1"); // Note2
		adbuilder.addTestDevice("22400F530E407D40A788024387E53BFF"); // SKT-G3 LG-FD360/ Note2
		adbuilder.addTestDevice("3AFC2209E4C2241EC86FF25504216D23");
		adbuilder.addTestDevice("1F6308177EBE5524809E7419C1790632");
		adbuilder.addTestDevice("9C3BAF20701235EEFCDC11BDCC3375FD");
		adbuilder.addTestDevice("CAB8AC0719DD8D7DD8414209AFD323D8");
		adbuilder.addTestDevice("D5395373038EB1B9A8C57C93DB001E80");
		adbuilder.addTestDevice("93BCABAB8C8B2761E4E3334DF3118DCB");
		adbuilder.addTestDevice("257F6AB701173F8EA1B2F632FCC28CE5");
		adbuilder.addTestDevice("5E5AA659F254454B8596FBC84EBC4AF5"); // Note2
		adbuilder.addTestDevice("B52A607F2BAEAC14BFBA34866AA1B93D"); // NX1
		adbuilder.addTestDevice("9D5DD8955CED071DD9716A994E71471C");
		adbuilder.addTestDevice("73CDDB8CD15B4E851094D8371F003B71"); // NX2
		adbuilder.addTestDevice("99A45C31DABF2908BFE8C9D195760007"); // Nx3
		adbuilder.addTestDevice("BBA517D3742B2ED52AAAC528CA0130F4"); // Note3
		adbuilder.addTestDevice("03FEA25B4A80CF5688E599C4B9B62196");
		adbuilder.addTestDevice("68225861E3B5DC704527EB720CE16FED"); // skt 547
		adbuilder.addTestDevice("D8CC5918FB79A9F000FBFDA8A9EE5248"); // S4j
		adbuilder.addTestDevice("3443E0CA4E96BDB5EC58D610C3566D4A"); // S2LTE
		adbuilder.addTestDevice("91134840A658C8E759F7B97701B4337A"); // SharpA21
		adbuilder.addTestDevice("3D7A76BB6D7B410070EA4EF0E9FE01CA"); // Nexus7
		adbuilder.addTestDevice("1ABCE60CE6896A99EE40EF70B25D67CA"); // S4
		adbuilder.addTestDevice("19C55E20EF82198CFC58F5F21B38FAE3"); // SKT-Note3-LTE
		adbuilder.addTestDevice("04FB4C3475024C52441B6CAE019C570B"); // S4Open
		adbuilder.addTestDevice("482A64D3C11BA221AA48F8D49BDDAC3D"); // G3-33
		adbuilder.addTestDevice("393932F0167D5C1408C02C1AFF9AD014"); // Vega
		adbuilder.addTestDevice("B1BEE8B68DE75730FBC5A2F9DA094398"); // S4mini
		adbuilder.addTestDevice("B6B1E15FC0A7C936A63E60DAF13146E4");
		adbuilder.addTestDevice("95BFF63F0F88F1D2B2E282DB2202442F"); // G2
		adbuilder.addTestDevice("9EB3135A2C50D68BE301113E3019F1D7"); // Nexus4
		adbuilder.addTestDevice("D8CC5918FB79A9F000FBFDA8A9EE5248"); // S4j
		adbuilder.addTestDevice("257F6AB701173F8EA1B2F632FCC28CE5");
		adbuilder.addTestDevice("5E5AA659F254454B8596FBC84EBC4AF5"); // Note2
		adbuilder.addTestDevice("9D5DD8955CED071DD9716A994E71471C");
		adbuilder.addTestDevice("BBA517D3742B2ED52AAAC528CA0130F4"); // Note3
		adbuilder.addTestDevice("3443E0CA4E96BDB5EC58D610C3566D4A"); // S2LTE
		adbuilder.addTestDevice("91134840A658C8E759F7B97701B4337A"); // SharpA21
		adbuilder.addTestDevice("3D7A76BB6D7B410070EA4EF0E9FE01CA"); // Nexus7
		adbuilder.addTestDevice("1ABCE60CE6896A99EE40EF70B25D67CA"); // S4
		adbuilder.addTestDevice("19C55E20EF82198CFC58F5F21B38FAE3"); // SKT-Note3-LTE
		adbuilder.addTestDevice("04FB4C3475024C52441B6CAE019C570B"); // S4Open
		adbuilder.addTestDevice("482A64D3C11BA221AA48F8D49BDDAC3D"); // G3-33
		adbuilder.addTestDevice("393932F0167D5C1408C02C1AFF9AD014"); // Vega
		adbuilder.addTestDevice("B1BEE8B68DE75730FBC5A2F9DA094398"); // S4mini
		adbuilder.addTestDevice("73CDDB8CD15B4E851094D8371F003B71"); // NX2
		adbuilder.addTestDevice("99A45C31DABF2908BFE8C9D195760007"); // Nx3
		adbuilder.addTestDevice("CF950D73EE7D05BD640A5CF2A971D4F6"); // SKY A860
		adbuilder.addTestDevice("66F7BA6B73ED46299A2FEBD65635ACFF"); // LG V500
		adbuilder.addTestDevice("B64ED9DB0C2AE09544BE40E0A59EA1C3"); // SKT_547
		adbuilder.addTestDevice("2B9AA9EC34EEA729B0BD6BDC36F13667"); // F827K
		adbuilder.addTestDevice("A919516918C61880DAEB475BB63EC4B6"); // A927
		adbuilder.addTestDevice("BFBA061429A071409306776013CF1983"); // SKY-I905
		adbuilder.addTestDevice("87310EE5C4D387D29E67C5AE4FAF443F"); // SHV-E160S
		adbuilder.addTestDevice("4A70CDB1860EEBEC58F35C365B415CC0"); // A680
		adbuilder.addTestDevice("5862F2534C7919E9130EC2CD1B5FC17B"); // LG-LU5800
		adbuilder.addTestDevice("8FB95FE2FEAB1822A8EF83784C81909F"); // LG-LU3000
		adbuilder.addTestDevice("1D86A2AD62743DB09E53DC49917177CA"); // SHV-E110S
		adbuilder.addTestDevice("5E5AA659F254454B8596FBC84EBC4AF5"); // Note2
		adbuilder.addTestDevice("D8CC5918FB79A9F000FBFDA8A9EE5248"); // S4j
		adbuilder.addTestDevice("73CDDB8CD15B4E851094D8371F003B71"); // NX2
		adbuilder.addTestDevice("257F6AB701173F8EA1B2F632FCC28CE5");
		adbuilder.addTestDevice("BBA517D3742B2ED52AAAC528CA0130F4"); // Note3
		adbuilder.addTestDevice("B52A607F2BAEAC14BFBA34866AA1B93D"); // NX1
		adbuilder.addTestDevice("EBE42D1AE16D393B5DF9E88C328FF02D"); // SHV-E210L
		adbuilder.addTestDevice("4A6A51B5A29D347B40755D935A0CF075"); // SHV-E250L
		adbuilder.addTestDevice("B47D65D7DE10EF6FFD2CDD5F4F0A2281");
		adbuilder.addTestDevice("48760399760CC371D3610CA57AD017AC"); // SPH-L720
		adbuilder.addTestDevice("A919516918C61880DAEB475BB63EC4B6"); // A927
		adbuilder.addTestDevice("54AC0218A52ED77D9F2240FC8726987A");
		adbuilder.addTestDevice("BFBA061429A071409306776013CF1983"); // SKY-I905
		adbuilder.addTestDevice("C74F972F44D5867464AF02CF3D4EA9AC"); // GT-T959V
		adbuilder.addTestDevice("09D29EA2F6E2A98AB06A4BF72C2144A4"); // Factory
		adbuilder.addTestDevice("95BFF63F0F88F1D2B2E282DB2202442F"); // G2
		adbuilder.addTestDevice("9EB3135A2C50D68BE301113E3019F1D7"); // Nexus4
	}
	/**
	 * Runs the same test as checkNetSilent, and when offline also queues a short toast asking the
	 * user to check the connection.
	 */
	public static boolean checkNet()
	{
		 if( !checkNetSilent() )
		 {
			 makeToast("Please check your network connection and try again.");
			 return false;
		 }
		return true;
		 
	}
	/**
	 * True only when an active network exists and reports itself connected; when there is no
	 * active network, getActiveNetworkInfo returns null and the result is false.
	 */
	public static boolean checkNetSilent()
	{
		ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetwork = connMgr.getActiveNetworkInfo();
        
		return ( mNetwork != null && mNetwork.isConnected());
	}
	
	/**
	 * Returns the ConnectivityManager type constant when the active network is available,
	 * connected, and is Wi-Fi, mobile or WiMAX. Any other type, any other state, or no network
	 * gives -1; for example, a connected Ethernet network returns -1.
	 */
	public static int getConnectedType()
	{

		
	    ConnectivityManager manager   =(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if(manager!= null)
	    {
	        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
	        if(activeNetwork != null) // connected to the internet
	        {
	        	if (activeNetwork.isAvailable()) 
	        	{
	      
	        		// Type and state are tested together, so a Wi-Fi network that is still
	        		// connecting falls through to -1 rather than reporting TYPE_WIFI.
	        		if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.getState()== NetworkInfo.State.CONNECTED) 
		            	return ConnectivityManager.TYPE_WIFI;
		            else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.getState()== NetworkInfo.State.CONNECTED ) 
		            	return ConnectivityManager.TYPE_MOBILE;
		            else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX && activeNetwork.getState()== NetworkInfo.State.CONNECTED ) 
		            	return ConnectivityManager.TYPE_WIMAX;
		            else
		            	return -1;
	            }
	        }
	    }        
	    return -1;
	}
	
	/**
	 * Passes the request straight to PaymentManager; this class adds no checks of its own.
	 */
	public static void purchase(String appId, final String productId, final int itemType)
	{
		PaymentManager.purchase(appId, productId, itemType);
	}
	
	public static String getPayment()
	{
		return PaymentManager.getPayment();
	}
	
	public static void confirmPayment(final int id)
	{
		PaymentManager.confirmPayment(id);
	}
	
	/**
	 * Posts an analytics event with category "Payment", kind as the action and platform as the
	 * label. The price is cast to long, so its fraction is dropped: 4.99 is sent as 4.
	 */
	public static void sendPaymentInfo(final String oid, final String kind, final String platform, final float price, final String currency)
	{
		handler.post(new Runnable() 
        {
        	public void run()
        	{
        		Tracker t = getTracker(TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder()
				.setCategory("Payment")
				.setAction(kind)
				.setLabel(platform)
				.setValue((long) price)
				.build());
        	}
        });
	}
	
	/**
	 * Sets the screen name on the shared app tracker, then sends a screen-view hit. The name stays
	 * set on that tracker, so later hits carry it too.
	 */
	public static void sendTrackerScreenInfo(final String screen)
	{
		handler.post(new Runnable() 
        {
        	public void run()
        	{
        		Tracker t = getTracker(TrackerName.APP_TRACKER);
				t.setScreenName(screen);
				t.send(new HitBuilders.AppViewBuilder().build());
        	}
        });
	}
	
	/**
	 * Sets the screen name and then sends the event on the shared app tracker; that name also
	 * carries over to later hits from the tracker, including payment events.
	 */
	public static void sendTrackerInfo(final String screen, final String category, final String action, final String label, final long value)
	{
		handler.post(new Runnable() 
        {
        	public void run()
        	{
        		Tracker t = getTracker(TrackerName.APP_TRACKER);
				t.setScreenName(screen);
				t.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(value)
				.build());
        	}
        });
	}
	
	/**
	 * Walks every installed package and returns true if any package name contains one of four
	 * listed ids. The loop does not stop at the first match, so it always scans the whole list;
	 * true means at least one match was found.
	 */
	public static boolean noCheat()
	{
		boolean bcheat=false;
		
		final List<ApplicationInfo> appList = activity.getPackageManager().getInstalledApplications(0);
		final int nSize=appList.size();
		for( int i=0; i<nSize; i++ )
		{
			// indexOf matches substrings, so a package whose name merely contains one of these ids
			// also counts.
			if( appList.get(i).packageName.indexOf("com.cih.gamecih2")!=-1 ||
				appList.get(i).packageName.indexOf("com.cih.game_cih")!=-1 ||
				appList.get(i).packageName.indexOf("cn.maocai.gamekiller")!=-1 ||
				appList.get(i).packageName.indexOf("idv.aqua.bulldog")!=-1 )
			{
				bcheat=true;
			}
		}
		return bcheat;
	}
	
	/**
	 * Posts the native continue-game call so it runs on the handler's looper; its second argument
	 * is always false.
	 */
	public static void setContinueGame(final boolean b) 
	{
        handler.post(new Runnable() 
        {
        	public void run()
        	{
        		NativeMethods.NativeContinueGame(b, false);
        	}
        });
	}
	
	/**
	 * Returns bMute unchanged.
	 */
	public static boolean checkSoundMode()
	{
		return bMute;
	}
	
	
	
	
	
    /**
     * Posts creation of a medium-rectangle ad, its first load, and its insertion over the content
     * at the top centre. After the first successful load it is set GONE until showMidAd shows it.
     * Each call adds a new view, and midadView then refers to the newest one.
     */
    public static void createMidAd()
    {   
    	if(bAdBugOn)
    		return;
    	
		// Cleared on the calling thread before posting, so from this point showMidAd returns 0
		// until the new view finishes loading.
		bMidAdViewOnLoaded = false;
        handler.post(new Runnable() 
        {
            public void run() 
            {
        		midadView = new AdView(activity);
        		midadView.setAdUnitId(MidAdId);
        		
        		midadView.setAdSize(AdSize.MEDIUM_RECTANGLE);  	
        		midadView.setAdListener(new AdListener() 
        		{
	                @Override
	                public void onAdClosed() 
	                {
	                    super.onAdClosed();
	                }
	                @Override
	                public void onAdFailedToLoad(int errorCode) 
	                {
	                	super.onAdFailedToLoad(errorCode);
	                	// A failed load, including a failed refresh, makes showMidAd return 0
	                	// until a later load succeeds.
	                	bMidAdViewOnLoaded = false;
	                }
	
	                @Override
	                public void onAdLeftApplication() 
	                {
	                	super.onAdLeftApplication();
	                }
	
	                @Override
	                public void onAdLoaded() 
	                {
	                	super.onAdLoaded();
	                	
	                	// Only a load that follows a reset or a failure enters this block, so
	                	// ordinary refreshes do not hide a rectangle that showMidAd has made
	                	// visible.
	                	if( bMidAdViewOnLoaded == false )
	                	{
		                	// The view ends up GONE; it becomes visible only when showMidAd posts
		                	// setVisibility(VISIBLE).
		                	midadView.setVisibility(View.VISIBLE);
		                	midadView.setVisibility(View.GONE);
		                	bMidAdViewOnLoaded = true;
	                	}
	                }
	
	                @Override
	                public void onAdOpened() 
	                {
	                	super.onAdOpened();
	                }
	            });
        		// Initial placement is top-centre; showMidAd replaces these params according to
        		// its align argument.
        		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        		midadView.setLayoutParams(params);
        		
                AdRequest request = null;
        		AdRequest.Builder adbuilder = new AdRequest.Builder();
        		addTestDevices(adbuilder);
                
                request = adbuilder.build();
        		midadView.loadAd(request);
        		// addContentView layers the view over the existing content, so it draws above the
        		// game without changing the game's layout.
        		activity.addContentView(midadView, params);
            }
        });
	}
    
    /**
     * Returns 0 and does nothing while ads are disabled or the rectangle has not loaded. Otherwise
     * it posts placement and display: align 0 places it top-centre, 1 places it at the left and
     * vertically centred, and any other value keeps the current params. The size is read at once
     * on the calling thread (height for align 0, width otherwise), so it reflects the last layout
     * pass, not the change just posted.
     */
    public static int showMidAd(final int align)
    {
    	if(bAdBugOn)
    		return 0;
    	
    	if( !bMidAdViewOnLoaded )
    		return 0;
    	
        handler.post(new Runnable() 
        {
           	public void run()
            {	
               	if(align==0)
               	{
        	        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
	        		midadView.setLayoutParams(params);
               	}
               	else if(align==1)
               	{
        	        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT|Gravity.CENTER_VERTICAL);
	        		midadView.setLayoutParams(params);
               	}

        		midadView.setVisibility(View.VISIBLE);
        		// Moves the rectangle above the other views added to the same content frame, such
        		// as the banner.
        		midadView.bringToFront();
            }
        });
        
        int size;
        if(align==0)
        	size = midadView.getHeight();
        else
        	size = midadView.getWidth();
        return size;
	}
    
    /**
     * The posted code reads midadView, so createMidAd's runnable must have run first; both are
     * posted to the same handler, so calling createMidAd earlier is enough.
     */
    public static void hideMidAd()
    {
    	if(bAdBugOn)
    		return;
        handler.post(new Runnable() 
        {
           	public void run()
            {	
        		midadView.setVisibility(View.GONE);
            }
        });
	}
    
	/**
	 * Divides by densityDpi/160 and truncates. At 480 dpi the factor is 3.0, so 300 px gives 100
	 * dp, and 301 px also gives 100. Any exception while reading the metrics yields 0.
	 */
	public static int getPixelToDp(Context context, int pixel)
	{
		float dp = 0;
		try
		{
		    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		    dp = pixel / (metrics.densityDpi / 160f);
		} catch(Exception e)
		{
		    dp = 0f;
		}
		return (int) dp;
	}
	
	/**
	 * Converts with TypedValue.applyDimension using the context's display metrics, then truncates
	 * toward zero. At density 2.0, 50 dp gives 100 px; at 1.5, 25 dp gives 37, since 37.5 is
	 * truncated. Any exception yields 0.
	 */
	public static int getDpToPixel(Context context, int DP)
	{
		float px = 0;
		float dp = DP;
		try
		{
		    px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
		} catch(Exception e)
		{
		    px = 0f;
		}
		return (int)px;
	}
	
	/**
	 * Scales givenPixel from a screen designedheight pixels tall to the real screen height. It
	 * returns true only when the result is strictly taller than a smart banner on this device. On
	 * a 1920 px screen with 80 and 800, the scale is 2.4 and the scaled height is 192 px. If the
	 * metrics can't be read, the height is 0, the scaled value is 0, and the result is false.
	 */
	public static boolean canSmartBanner(Context context, int givenPixel, int designedheight)
	{
		int deviceHeight = 0;
		try
		{
		    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		    
		    deviceHeight = metrics.heightPixels;
		    
		} catch(Exception e)
		{
			deviceHeight = 0;
		}
		
		float scale = deviceHeight / (float) designedheight;
		int givenPixelScale = (int) (givenPixel * scale);
		
		int adPixelHeight = AdSize.SMART_BANNER.getHeightInPixels(context); 
		
		return ( givenPixelScale > adPixelHeight ) ;
	}
	
	/**
	 * Uses the same scaling as canSmartBanner but compares against the AdSize.BANNER height. A
	 * designedheight of 0 makes the float scale infinite, so with a readable screen height any
	 * positive givenPixel returns true.
	 */
	public static boolean canBanner(Context context, int givenPixel, int designedheight)
	{
		int deviceHeight = 0;
		try
		{
		    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		    
		    deviceHeight = metrics.heightPixels;
		    
		} catch(Exception e)
		{
			deviceHeight = 0;
		}

		float scale = deviceHeight / (float) designedheight;
		int givenPixelScale = (int) (givenPixel * scale);
		
		int adPixelHeight = AdSize.BANNER.getHeightInPixels(context); 
		
		return ( givenPixelScale > adPixelHeight ) ;
	}
	
    /**
     * Builds the top banner directly on the calling thread, unlike the mid and full ads, so it
     * must be called where views may be created. It prefers a smart banner, falls back to a
     * standard one, and returns with bAdViewCreated false when neither fits the height budget.
     */
    public static void createAd()
    {   
    	if(bAdBugOn)
    		return;
    	

    	AdSize size = AdSize.BANNER;

    	// An allowance of 80 out of 800 lets the banner use a tenth of the screen height; on a
    	// 1280 px screen the budget is 128 px.
    	if( canSmartBanner(activity, 80, 800) )
    	{
    		size = AdSize.SMART_BANNER;
        	bAdViewCreated = true;
    	}
    	else if( canBanner(activity, 80, 800) )
    	{
    		size = AdSize.BANNER;
        	bAdViewCreated = true;
    	}
    	else 
    	{
    		bAdViewCreated = false;
    		return;
    	}
    	
    	

        	
        	adView = new AdView(activity);
    		adView.setAdUnitId(AdId);
    		
    		adView.setAdSize(size);
    		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
    		adView.setLayoutParams(params);
    		
            AdRequest request = null;
    		AdRequest.Builder adbuilder = new AdRequest.Builder();
    		addTestDevices(adbuilder);
            
            request = adbuilder.build();
    		
            // showAd(0) and hideAd() only post runnables, which read the adView assigned above. In
            // order, they place the banner at the top and show it, then set it GONE, so the banner
            // stays hidden until a later showAd call.
            adView.setVisibility(View.VISIBLE);
    		showAd(0);
    		hideAd();
    		
    		adView.loadAd(request);
    		// Added over the content frame like the mid ad; views stack in the order they were
    		// added until bringToFront reorders them.
    		activity.addContentView(adView, params);

	}
    
	
   
	
	/**
	 * Requests a garbage collection, then logs native heap size, free and allocated, plus the Java
	 * heap's used, free, total and max. Every value is divided by 1024, so the logs are in
	 * kilobytes. Used is total minus free: a total of 65536 and a free of 16384 log 49152.
	 */
	public static void showHeap() {
		System.gc();
		double KiloBytes = 1024;

		double freeMemory = Runtime.getRuntime().freeMemory() / KiloBytes;
		double totalMemory = Runtime.getRuntime().totalMemory() / KiloBytes;
		double maxMemory = Runtime.getRuntime().maxMemory() / KiloBytes;

		double nativeHeap = Debug.getNativeHeapSize()/KiloBytes;
		double nativeHeapFree = Debug.getNativeHeapFreeSize()/KiloBytes;
		double nativeHeapUsed = Debug.getNativeHeapAllocatedSize()/KiloBytes;

		Log.d("DEBUG", "nativeHeap: "+nativeHeap);
		Log.d("DEBUG", "nativeHeapFree: "+nativeHeapFree);
		Log.d("DEBUG", "nativeHeapUsed : "+nativeHeapUsed);

		Log.d("DEBUG", "------------------------------");

		Log.d("DEBUG", "Memory used by JVM: "
				+ (totalMemory - freeMemory));
		Log.d("DEBUG", "freeMemory in JVM: " + freeMemory);
		Log.d("DEBUG", "totalMemory in JVM : " + totalMemory);
		Log.d("DEBUG", "maxMemory in JVM: " + maxMemory);

	}
    
    /**
     * Posts creation of the interstitial and its first load. The listener calls requestFullAd
     * after each close, so a fresh ad starts loading as soon as one is dismissed. Calling this
     * again replaces interstitialAd with a new instance.
     */
    public static void createFullAD()
    {
    	if(bAdBugOn)
    		return;

        handler.post(new Runnable() 
        {
            public void run() 
            {
		        interstitialAd = new InterstitialAd(activity);
		        interstitialAd.setAdUnitId(FullAdID);
		        interstitialAd.setAdListener(new AdListener() {
		            @Override
		            public void onAdClosed() {
		              super.onAdClosed();
		              requestFullAd();
		            }

					@Override
					public void onAdFailedToLoad(int errorCode) {
		                super.onAdFailedToLoad(errorCode);
					}

					@Override
					public void onAdLeftApplication() {
		                super.onAdLeftApplication();
					}

					@Override
					public void onAdOpened() {
		                super.onAdOpened();
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
		            }
		          });
		        // requestFullAd posts yet another runnable, so the load starts on a later looper
		        // pass, after interstitialAd is assigned above.
		        requestFullAd();        
		    }
	    });
    }
    
    /**
     * Posts a new load on the current interstitial. The null test runs on the calling thread
     * before posting, so this does nothing until createFullAD's runnable has assigned
     * interstitialAd.
     */
    public static void requestFullAd()
    {    	
    	if(bAdBugOn)
    		return;

    	if(interstitialAd==null)
    		return;

        handler.post(new Runnable() 
        {
           	public void run()
            {
        		AdRequest request = null;
        		AdRequest.Builder adbuilder = new AdRequest.Builder();
        		addTestDevices(adbuilder);
        		request = adbuilder.build();
	    		interstitialAd.loadAd(request);
            }
        });
    }
    
    /**
     * Posts the display step and checks isLoaded on the handler thread. When an ad is ready, it
     * shows the ad with slide animations. Otherwise it only starts a new load, so the caller must
     * call again later to show anything.
     */
    public static void showFullAd()
    {
    	
    	if(bAdBugOn)
    		return;

    	if(interstitialAd==null)
    		return;

    	handler.post(new Runnable() 
        {
           	public void run()
            {
    			if( interstitialAd.isLoaded() )
    			{
    				Log.i("handler", "ad is ready");
    				interstitialAd.show();
    				// overridePendingTransition applies the slide animations to the next activity
    				// transition.
    				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    			}
    			else
    			{
    				Log.i("handler", "ad is not ready");	
    				requestFullAd();
    			}
        	}
        });
    }
    
	/**
	 * Opens the system share chooser with the app name as the subject and this package's store
	 * listing address as the text. Any exception from building or starting the intent is printed
	 * and swallowed.
	 */
	public static void goshare()
	{
    	handler.post(new Runnable() 
        {
           	public void run()
            {
				try 
				{
					
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
					
					i.putExtra(Intent.EXTRA_TEXT, "\n\n"+
							"https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n");
					activity.startActivity(Intent.createChooser(i, "Share via"));
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
            }
        });
	}
	
	/**
	 * telkind picks the store intent: 0 and 4 use the Google builder, while 1, 2 and 3 use the
	 * other callShop builders. Each intent gets CLEAR_TOP and SINGLE_TOP added to its flags.
	 */
	public static void goUpdate(final int telkind, final String aid)
	{
    	handler.post(new Runnable() 
        {
           	public void run()
        	{
           		if ( telkind == 0 )
				{
	        		Intent i = callShop.shopProductGoogle(aid);

	        		// Flags already set by callShop are kept and the two new ones are OR'd in; an
	        		// intent carrying FLAG_ACTIVITY_NEW_TASK keeps it.
	        		int flag = i.getFlags();
	        		flag |= Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
	        		i.setFlags( flag );

	        		activity.startActivity(i);
				}
				else if ( telkind == 1)
				{
	        		Intent i = callShop.shopProductSK(activity, aid);

	        		int flag = i.getFlags();
	        		flag |= Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
	           		i.setFlags( flag );
	           		
					activity.startActivity(i);
				}
				else if( telkind == 2 ) //KT
				{
	        		Intent i = callShop.shopProductKT( aid );

	        		int flag = i.getFlags();
	        		flag |= Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
	           		i.setFlags( flag );
	           		
					activity.startActivity(i);
				}
				else if ( telkind == 3) //LG
				{
				    Intent i = callShop.shopProductLG(activity, aid);
	        		
				    int flag = i.getFlags();
	        		flag |= Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
	           		i.setFlags( flag );
	           		
					activity.startActivity(i);
				}
				else if ( telkind == 4 ) //Android
				{
	        		Intent i = callShop.shopProductGoogle(aid);
	        		
	        		int flag = i.getFlags();
	        		flag |= Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
	           		i.setFlags( flag );
	           		
					activity.startActivity(i);
				}
				// Runs for every telkind, so a value outside 0 to 4 finishes the activity and
				// calls the native end hook without opening any store.
				activity.finish();
				NativeMethods.NativeGoEnd();
            }
        });
	}
	
	/**
	 * Makes the same store choice as goUpdate, but starts the intent with its flags unchanged and
	 * leaves the activity open; values outside 0 to 4 do nothing.
	 */
	public static void goMarketApp(final int telkind, final String aid)
	{
    	handler.post(new Runnable() 
        {
           	public void run()
        	{
    			if ( telkind == 0 )
    			{
    				activity.startActivity(callShop.shopProductGoogle(aid));
    			}
    			else if ( telkind == 1)
    			{
    				activity.startActivity(callShop.shopProductSK(activity, aid));
    			}
    			else if( telkind == 2 ) //KT
    			{
    				activity.startActivity(callShop.shopProductKT(aid));
    			}
    			else if ( telkind == 3) //LG
    			{
    				activity.startActivity(callShop.shopProductLG(activity, aid));
    			}
    			else if ( telkind == 4 ) //Android
    			{
    				activity.startActivity(callShop.shopProductGoogle(aid));
    			}
            }
        });
	}
	
	/**
	 * Builds a VIEW intent for a developer page on the store. When the store package is installed,
	 * its launch intent is reused as a browsable view of that page; otherwise a plain VIEW intent
	 * lets any handler, such as a browser, open it.
	 */
	public static void goGoogleEvvolia()
	{
    	handler.post(new Runnable() 
        {
           	public void run()
        	{
        	    Intent it;
        	    
        		try 
        		{
        			ApplicationInfo info = activity.getPackageManager().getApplicationInfo("com.android.vending", 0);
        			if(info.packageName.equals("com.android.vending"))
        			{
        				// 구글플레이스토어 설치되었을경우
        				it = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
        				// The launch intent already targets the store's own component, so changing
        				// its action, category and data keeps the page inside that app.
        				it.setAction(android.content.Intent.ACTION_VIEW);
        				it.addCategory(android.content.Intent.CATEGORY_BROWSABLE);
        				Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=0000000000000000000");
        				it.setData(uri);
        			}
        			else
        			{
						Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=0000000000000000000");
        			    it = new Intent(Intent.ACTION_VIEW, uri);
        			}
        		} 
        		catch (PackageManager.NameNotFoundException e) 
				{
        			// 구글 스토어 미설치
        			Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=0000000000000000000");
        			// getApplicationInfo throws NameNotFoundException when the store package is
        			// absent, so the generic VIEW intent is used.
        			it = new Intent(Intent.ACTION_VIEW, uri);
				}
        		activity.startActivity(it); 
        	}
        });
	}
	
	/**
	 * Opens the channel page in the YouTube app when that app has a launch intent. It falls back
	 * to a generic VIEW intent when the app is missing or can't handle the request.
	 */
	public static void goEvvoliaYouTube()
	{
    	handler.post(new Runnable() 
        {
           	public void run()
        	{
        		Intent startLink = activity.getPackageManager().getLaunchIntentForPackage("com.google.android.youtube");
	        	if(startLink != null)
	        	{
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// setPackage limits resolution to the YouTube app; if the app has no
						// matching activity, ActivityNotFoundException sends control to the
						// generic intent below.
						intent.setPackage("com.google.android.youtube");
						intent.setData(Uri.parse("https://www.youtube.com/user/examplestudio"));
						activity.startActivity(intent);					                	
					}
					catch (ActivityNotFoundException e)
					{
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/examplestudio"));
						activity.startActivity(myIntent);
					}
	        	}
	        	else
	        	{// youtube 앱이 설치돼 있지 않음.
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/examplestudio"));
					activity.startActivity(myIntent);
	        	}
            }
        });
	}
    
	/**
	 * Opens a store search for a fixed term through callShop, picking the store by telkind as
	 * goMarketApp does; other values do nothing.
	 */
	public static void goEvvolia(final int telkind)
	{
    	handler.post(new Runnable() 
        {
           	public void run()
        	{
    			if ( telkind == 0 )
    			{
    				activity.startActivity(callShop.shopSearchGoogle("examplestudio"));
    			}
    			else if ( telkind == 1)
    			{
    				activity.startActivity(callShop.shopSearchSK("examplestudio"));
    			}
    			else if( telkind == 2 ) //KT
    			{
    				activity.startActivity(callShop.shopSearchKT("examplestudio"));
    			}
    			else if ( telkind == 3) //LG
    			{
    				activity.startActivity(callShop.shopSearchLG(activity ,"examplestudio"));
    			}
    			else if ( telkind == 4 ) //Android
    			{
    				activity.startActivity(callShop.shopSearchGoogle("examplestudio"));
    			}
            }
        });
	}
	
	/**
	 * Opens the URL with any VIEW handler. Every exception is ignored silently, including a
	 * missing handler or the NullPointerException Uri.parse throws for a null url.
	 */
	public static void openUrl(final String url)
	{
    	handler.post(new Runnable() 
        {
           	public void run()
        	{
        		try
        		{
        			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    				activity.startActivity(myIntent);
        		}
        		catch (Exception e)
        		{
            	}
            }
        });
	}
	
	/**
	 * Treats url as the single recipient address and opens an email chooser; the message/rfc822
	 * type limits the chooser to apps that handle email.
	 */
	public static void kkoCSMailTo(final String url)
	{		
    	handler.post(new Runnable() 
        {
           	public void run()
        	{
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				String[] urls = { url };
				intent.putExtra(Intent.EXTRA_EMAIL, urls);             
				activity.startActivity(Intent.createChooser(intent, "Send Email"));
            }
        });
	}
	
	
    
    /**
     * Posts placement and display of the banner: align 0 places it top-centre, 1 bottom-centre,
     * and any other value keeps the current params. The early return while bAdViewCreated is false
     * also keeps the posted code from reading a null adView.
     */
    public static void showAd(final int align)
    {
    	if(bAdBugOn)
    		return;
    	
    	if( !bAdViewCreated )
    		return;
    	
    	
        handler.post(new Runnable() 
        {
            public void run() 
            {	
               	if(align==0)
               	{
        	        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
	        		adView.setLayoutParams(params);
               	}
               	else if(align==1)
               	{
        	        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
	        		adView.setLayoutParams(params);
               	}

        		adView.setVisibility(View.VISIBLE);
        		adView.bringToFront();
            }
        });
	}
    
    /**
     * Posts hiding of the banner under the same guards as showAd; GONE also frees the banner's
     * layout space.
     */
    public static void hideAd()
    {
    	if(bAdBugOn)
    		return;
    	
    	if( !bAdViewCreated )
    		return;
    	
        handler.post(new Runnable() 
        {
           	public void run()
            {	
        		adView.setVisibility(View.GONE);
            }
        });
	}
    
    /**
     * Null or empty messages are dropped before posting; anything else is shown as a short toast
     * on the handler's looper, so callers on any thread can use this.
     */
    public static void makeToast(final String msg)
    {
    	if (msg == null || msg.length() <= 0)
			return;
    	
        handler.post(new Runnable() 
        {
            public void run() 
            {
        		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);	     
				toast.show();
            }
        });
    }
    
    /**
     * Works like makeToast but uses the long duration.
     */
    public static void makeToastLong(final String msg)
    {
    	if (msg == null || msg.length() <= 0)
			return;
    	
        handler.post(new Runnable() 
        {
            public void run() 
            {
        		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);	     
				toast.show();
            }
        });
    }
	
	/**
	 * Returns the MD5 digest of the string's bytes, encoded in the platform default charset, as 32
	 * lowercase hex digits. It returns an empty string if MD5 is unavailable, and a null argument
	 * throws NullPointerException.
	 */
	public static final String md5(final String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest
	                .getInstance("MD5");
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	        
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        for (int i = 0; i < messageDigest.length; i++) {
	            // Masking with 0xFF maps a negative byte into 0 to 255, so -1 becomes ff rather
	            // than ffffffff; the loop below pads values under 16, so 10 becomes 0a.
	            String h = Integer.toHexString(0xFF & messageDigest[i]);
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	        return hexString.toString();
	    } catch (NoSuchAlgorithmException e) {
	        Log.e("ADD TEST DEVICE", "ADD TEST DEVICE ERROR!!");
	    }
	    return "";
	}

	/**
	 * Returns the network country ISO code exactly as TelephonyManager reports it.
	 */
	public static String getCountry()
	{
		TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String name = manager.getNetworkCountryIso();
		return name;
	}

	/**
	 * Locale.toString joins language and country with an underscore, such as en_US, or gives just
	 * en when no country is set.
	 */
	public static String getLanguage()
	{
		String name = Locale.getDefault().toString();
		return name;
	}
	
	/**
	 * Tries the telephony device id first. If it is null or the call throws, it falls back to the
	 * Wi-Fi MAC address with colons removed, and finally to an empty string, so the result is
	 * never null.
	 */
	public static String getDeviceId()
	{
		String name = null;
    	try
		{
			name = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} 
    	catch (Exception e)
		{
			e.printStackTrace();
		}
    	
		if (name == null)
		{
			String macAddress = getMacAddress(activity);
			if (macAddress != null)
				name = macAddress.replace(":", "");
		}
		
		
		if (name == null) name = "";
		
		return name;
	}
	
	/**
	 * Returns the Wi-Fi MAC string, or null when the lookup throws or reports none.
	 */
	public static final String getMacAddress(Context context) 
	{
		String macAddress = null;
		try
		{
			macAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			macAddress = null;
		} 
		return macAddress;
	}
    public static String getPhoneNumber()
    {    	
    	// Returns the MAC-derived string, not a phone number, or "" when there is no MAC address.
    	String macAddress = getMacAddress(activity);
    	return macAddress == null ? "" : macAddress.replace(":", "");
    }
    
    /**
     * Finishes the activity only; unlike goUpdate, it does not call the native end hook.
     */
    public static void exitProgram()
    {
        activity.finish();
    }

    /**
     * The vibrator calls run on the calling thread and need the VIBRATE permission.
     */
    public static void vibrate(long ms)
    {
    	Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(ms);
    }
    
    /**
     * pattern alternates off and on durations in milliseconds, starting with a delay; repeat is
     * the index to loop from, or -1 to play once. {0, 100, 50, 100} with -1 buzzes twice.
     */
    public static void vibrateWithPattern(long[] pattern, int repeat)
    {
    	Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(pattern, repeat);
    }
    
    /**
     * Stops any ongoing vibration, including a repeating pattern.
     */
    public static void cancelVibrate()
    {
    	Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		v.cancel();
    }
    
	/**
	 * Posts a dialog with an alert icon, the app name as title and an OK button; its null listener
	 * means the button just dismisses the dialog.
	 */
	public static void alert(final String message)
	{
	    handler.post(new Runnable() 
        {
           	public void run()
        	{
                new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
        	}
	    });
        
	}

	public static void goWithMob() {
	}
	
}
