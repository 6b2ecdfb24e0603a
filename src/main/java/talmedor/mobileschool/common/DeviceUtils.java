/*
 * Static helpers shared by the settings screens and the rest of the app. They cover display
 * orientation, directory sizes and deletion, and bitmap icons built from resources, text, unread
 * badges or check marks. They also build a plain-text device report from /proc files and Build
 * fields, and report the active network type. The remaining helpers handle a SOAP login, simple
 * code checks, package version lookups and an update check. The update check fetches an XML file
 * from the configured server and reads it with Jsoup. drawStatusIcon builds on getIconBitmap,
 * getSystemInfo on the three /proc readers, and checkUpdate on getAppVersionCode.
 */
package talmedor.mobileschool.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import talmedor.mobileschool.R;
import talmedor.mobileschool.webaggregation.config.ServerConfig;
import talmedor.mobileschool.webaggregation.model.Subscription;
import talmedor.mobileschool.webaggregation.fetch.WebFetcher;

import org.jsoup.Jsoup;

public final class DeviceUtils {
	public static int exitCode=100;
	//获取界面方向：宽大于高时返回1，否则返回0
	  public static  int getOrientation(Activity activity)
    {
        int result=0;
        // Only width strictly greater than height gives 1, so a square display counts as 0.
        if (activity.getWindowManager().getDefaultDisplay().getWidth() > activity.getWindowManager().getDefaultDisplay().getHeight())
        {
            result = 1;
               

        }
        else
        {
            result = 0;

        }

        return result;
    }
	//删除目录下的所有文件（不含子目录），返回删除的字节数
    public static long deleteFiles(String dir){
    	// Each file's length is read before deleting it, and only files that are actually deleted
    	// are counted. Subdirectories are skipped. A missing directory makes listFiles return
    	// null, which gives a result of 0.
    	long deleteLength=0;
    	try{
    		File dirFile=new File(dir);
        	File[] dirFiles=dirFile.listFiles();
        	if(dirFiles!=null){
            	for(File file:dirFiles){
            		if(!file.isDirectory()){
            			long length= file.length();
                		if(file.delete()){
                			deleteLength+=length;
                		}
            		}
            	}
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return deleteLength;
    }
    //根据code构建图标
    public static Bitmap getIconBitmap(int code,Context context){
    	Bitmap bmp=null;
    	// Codes 100 to 102 map to their own drawables, and any other code falls back to the
    	// default icon. The result is null when the drawable is not a BitmapDrawable.
    	switch(code){
    	case 100:
    		bmp=loadDrawableBitmap(context.getResources(), R.drawable.gdxw);
			break;
    	case 101:
			bmp=loadDrawableBitmap(context.getResources(), R.drawable.xxhzx);
			break;
    	case 102:
			bmp=loadDrawableBitmap(context.getResources(), R.drawable.tsg);
			break;
    	default:
    		bmp=loadDrawableBitmap(context.getResources(), R.drawable.ico_hfut);
    		break;
    	}
    	return bmp;
    }
    //用文字绘制应用图标大小的图标
    public static Bitmap makeTextIcon(int color, String text, Context context) {
		Resources resources = context.getResources();

		// Text size is the icon size divided by 2.5, so a 48 px icon gets 19.2 px text.
		int size = (int) resources.getDimension(android.R.dimen.app_icon_size);
		Bitmap icon = Bitmap.createBitmap(size, size, Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		textPaint.setColor(color);
		textPaint.setTextSize((float) (size / 2.5));
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// Text longer than two characters is split into two rows, both starting 10% in from the
		// left. The first two characters go on the upper row with its baseline at 0.4 of the size,
		// and the rest go on a lower row at about 0.83. Shorter text is drawn from the left edge
		// with its baseline at mid-height.
		if (text.length() > 2) {
			String text_top = text.substring(0, 2);
			String text_bottom = text.substring(2);
			canvas.drawText(text_top, (float) (size * 1.0 / 10), (float) (size * 1.2 / 3), textPaint);
			canvas.drawText(text_bottom, (float) (size * 1.0 / 10), (float) (size * 2.5 / 3), textPaint);
		} else {
			canvas.drawText(text, 0, (float) (size / 2.0), textPaint);
		}
		return icon;
	}

    private static Bitmap loadDrawableBitmap(Resources resources, int id) {
		Drawable drawable = resources.getDrawable(id);
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		} else {
			return null;
		}
	}
    //在图标右上角绘制未读数量
    public static Bitmap addBadge(Bitmap source, int unreadCount) {
    	
    	int bmpSize=source.getWidth();
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		// The source is drawn into a new ARGB bitmap, so the badge never alters the caller's
		// bitmap.
		canvas.drawBitmap(source, null, new Rect(0, 0, source.getWidth(), source.getHeight()), paint);

		TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.DEV_KERN_TEXT_FLAG);
		textPaint.setColor(Color.RED);
		// A count of zero or less returns the plain copy with no text.
		if(unreadCount>0){
			textPaint.setTextSize((float) (bmpSize/5.0));
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);

			float textStartX=0;
			float textStartY =0;

			//右上角
			textStartY = (float) (bmpSize/5.0);
			// The start x moves left as the number of digits grows, so the number stays near the
			// right edge. On a 96 px icon, 5 starts at 76.8, 42 at 67.2 and 123 at 57.6, all with
			// the baseline at 19.2. Counts of 1000 and above keep the 0.6 offset.
			if (unreadCount >= 100) {
				textStartX=(float) (0.6*bmpSize);
			} else if (unreadCount >= 10) {
				textStartX=(float) (0.7*bmpSize);
			} else {
				textStartX=(float) (0.8*bmpSize);
			}
					
			
		
			canvas.drawText(String.valueOf(unreadCount), textStartX, textStartY, textPaint);
			
		}
		
		return result;
	}
    
    
   //绘制状态栏中的图标
    public static Bitmap drawStatusIcon(Subscription sub,Context context) {
    	//获得网站图标
    	Bitmap siteIcon = getIconBitmap(sub.getId(), context);
    	boolean selected=sub.isSelected();
    	//设置图表大小
		int size = siteIcon.getWidth();
		// Size and text placement follow the site icon: text is a third of its width, drawn 70%
		// across and 25% down.
		Bitmap result = Bitmap.createBitmap(siteIcon.getWidth(), siteIcon.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		canvas.drawBitmap(siteIcon, null, new Rect(0, 0, siteIcon.getWidth(), siteIcon.getHeight()), paint);

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

		textPaint.setColor(Color.RED);
		
		textPaint.setTextSize((float) (size/3.0));
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		// 右上
		float textStartX = (float) (siteIcon.getWidth() * 0.7);
		float textStartY = (float) (siteIcon.getHeight() * 0.25);

		
		String checkMark="";
		
		
		
		// When the subscription is not selected, the empty string is drawn, so the result is just
		// a copy of the site icon.
		if (selected==true) {
			checkMark="√";
		}
		
		canvas.drawText(checkMark, textStartX, textStartY, textPaint);
		
		
		
		
		
		return result;
	}
    
    
    
    //获得系统信息
    public static String getSystemInfo(){
    	List<String> info = new ArrayList<String>();
		String tempstr = "";
		// The report is built in order from the version lines, the first meminfo line and the
		// first two cpuinfo lines. Each part already ends in a newline, so plain concatenation
		// gives one line per entry.
		String verinfo[] = readVersionInfo();
		for (int i = 0; i < verinfo.length; i++)
			info.add(verinfo[i]);
		info.add(readMemInfo());
		String cpuinfo[] = readCpuInfo();
		for (int i = 0; i < cpuinfo.length; i++)
			info.add(cpuinfo[i]);
		for (String str : info) {
			tempstr = tempstr + str;
		}
		return tempstr;
    }
    
    //Mem信息
	private static String readMemInfo() {
		String memstr = "";
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fr, 8192);
			memstr = reader.readLine() + "\n";
			// Only the first line of /proc/meminfo is used, with its colon widened to a tab and
			// colon to match the other lines. An IOException leaves an empty string.
			memstr = memstr.replace(":", "\t:");
			reader.close();
		} catch (IOException e) {
		}
		return memstr;
	}
	
	//获得系统CPU信息
	private static String[] readCpuInfo() {
		String[] cpustr = { "", "" };
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader reader = new BufferedReader(fr, 8192);
			// Only the first two lines are read, and a read failure leaves both entries empty.
			cpustr[0] = reader.readLine() + "\n";
			cpustr[1] = reader.readLine() + "\n";
			reader.close();
		} catch (IOException e) {
		}
		return cpustr;
	}
	
//读取系统信息
	private static String[] readVersionInfo() {
		// The entries start as "null" placeholders. The kernel version is the third
		// whitespace-separated token of the first /proc/version line, while the Build fields are
		// filled whether or not the file read worked.
		String[] versionstr = { "null", "null", "null", "null" };
		try {
			FileReader fr = new FileReader("/proc/version");
			BufferedReader reader = new BufferedReader(fr, 8192);
			versionstr[0] = "KernelVersion\t: "
					+ reader.readLine().split("\\s+")[2] + "\n";
			reader.close();
		} catch (IOException e) {
		}
		//获得	Firmware version
		versionstr[1] = "FirmwareVersion\t: " + Build.VERSION.RELEASE + "\n";
		versionstr[2] = "Model\t: " + Build.MODEL + "\n";
		versionstr[3] = "SystemVersion\t: " + Build.DISPLAY + "\n";
		return versionstr;
	}
	
	
	//检查网络连接
	//返回当前网络类型名称（小写），无网络时返回"none"
	public static String getNetworkType(Context context){
		// 判断网络接入方式
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// With no active network this is null, and calling getTypeName on it throws. The
				// catch then keeps "none". A type name such as "WIFI" is returned as "wifi".
				NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				String typeName="none";
				try {
					typeName=activeNetworkInfo.getTypeName();
				} catch (Exception e) {
				}
			return typeName.toLowerCase();
	}
	
	//登录账户
	public static String loginUser(String loginUsername,String loginPwd){
		ArrayList<String> keyList=new ArrayList<String>();
		ArrayList<String> valueList=new ArrayList<String>();
		
		keyList.add("username");
		valueList.add(loginUsername);
		keyList.add("password");
		valueList.add(loginPwd);
		// The result is an empty string when the reply is empty or its first entry is "0".
		// Otherwise the first reply string is returned unchanged.
		ArrayList<String> resultList=SoapClient.callSoap("login", keyList, valueList);
		if(resultList.size()==0){
			return "";
		}else{
			String loginState=resultList.get(0);
			if(loginState.equals("0")){
				return "";
			}else{
				return resultList.get(0);
			}
		}
	}
	
	//判断code在给定类型下是否有效
	public static boolean isValidCode(int code,int codeCase){
		boolean valid=false;
		// Case 1 accepts only 100 or 101, and case 2 only 1 or 2. Any other case value returns
		// false.
		switch(codeCase){
		case 1:
			if(code==100){
				valid=true;
			}else if(code==101){
				valid=true;
			}
			break;
		case 2:
			if(code==1 || code==2){
				valid=true;
			}
			break;
		}
		return valid;
	}
	
	public static int getAppVersionCode(Context context)
    {
        int versionCode = -1;
        try
        {
            // The lookup uses a fixed package name, so -1 is returned if that package cannot be
            // found.
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(
                    "talmedor.mobileschool", 0);
            versionCode = packInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("", e.getMessage());
        }
        return versionCode;

    }
	
	   public static long getDirSize(String path) {//path为
			// 传递过来的路径
			long dirSize = 0;// 该路径的总大小
			// 最外层的路径下的所有目录的大小之和
			File file=new File(path);
			if(!file.equals("")){
				// A path to a plain file returns its own length. A directory adds up its files and
				// recurses into each subdirectory.
				if(!file.isDirectory()){
					dirSize+= file.length();	// 当前路径下 不为文件夹 而为文件
				}else{
					File[] children = file.listFiles();
					for (File f : children) {
						if(!f.isDirectory()){//当前路径下 不为文件夹 
							dirSize+= f.length();
						}else{
							dirSize+=getDirSize(f.getPath());//递归调用
						}
					}
				}
			}
		return dirSize;
		}

       public static String getAppVersionName(Context context)
        {
            // The name stays empty if the fixed package name cannot be found.
            String versionName = "";
            try
            {
                PackageInfo packInfo = context.getPackageManager()
                        .getPackageInfo("talmedor.mobileschool", 0);
                versionName = packInfo.versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.e("", e.getMessage());
            }
            return versionName;

        }
	   
	   
	   //检查更新信息
	public static List<String> checkUpdate(Context context) {
		List<String> result = new ArrayList<String>();
		//在线更新的代理xml文件的路径
		String path = "http://" + ServerConfig.host + "/web/update.xml";
		// Slot 0 holds the update URL and slot 1 the summary; both start empty. Because add with
		// an index inserts, a newer version turns the list into [url, summary, "", ""], while an
		// equal or older one gives ["", summary, ""]. Any failure in the fetch or parse keeps
		// whatever was filled in so far.
		result.add("");// 更新地址
		result.add("");// 更新内容
		try {
			//读取当前APP的VersionCode
			int code = DeviceUtils.getAppVersionCode(context);
			// 拿到更新的网络配置
			WebFetcher fetcher = new WebFetcher();
			String response = fetcher.fetch(path);
			if (!response.equals("")) {
				org.jsoup.nodes.Document doc = Jsoup.parse(response);
				//读取更新APP的NowVersionCode
				int nowCode = Integer.parseInt(doc.select("nowversioncode").get(0).text());
				// 获得版本是否高
				if (nowCode > code) {
					result.add(0, doc.select("updateurl").get(0).text());
				}
				// 更新内容
				result.add(1, doc.select("summary").get(0).text());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
