/*
 * Fetches new listings for every subscribed website in the background, stores them, and posts a
 * notification summarizing them. For each site it claims a MyApplication slot keyed by website id,
 * asks WebFetcher for listings newer than the stored ones, inserts them and releases the slot. The
 * result is the number of new listings, or -1 with no network, or -10 when a site's slot is
 * already held. Only positive results produce a notification.
 */
package talmedor.mobileschool.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Iterator;
import java.util.List;

import talmedor.mobileschool.R;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.client.webInfoActivity;
import talmedor.mobileschool.webaggregation.fetch.WebFetcher;
import talmedor.mobileschool.webaggregation.model.Listing;
import talmedor.mobileschool.webaggregation.model.Subscription;

final class FetchMessagesTask extends AsyncTask {
	final ClientService service;
	Context context;
	/**
	 * Built up across all websites in one run: up to ten "site:title" lines, followed by "...".
	 */
	String summary;
	int summaryCount;

	public FetchMessagesTask(ClientService clientService,Context context) {
		super();
		service =clientService;
		this.context = context;
		this.summary = "";
		this.summaryCount = 0;
	}


	private Integer fetchMessages(){


			service.networkType = DeviceUtils.getNetworkType(service.getApplicationContext());
			if(service.networkType.equals("none")||(service.networkType.equals(""))){
				MyApplication.releaseAll();
				return -1;//网络无连接
			}
			else{
				int newCount = 0;
				MobileSchoolStore store = new MobileSchoolStore(context);
				WebFetcher fetcher = new WebFetcher();
				List<Subscription> subscriptions = store.querySubscribedWebsites();
				for(int i=0;i<subscriptions.size();i++){
					Subscription sub = subscriptions.get(i);
					int websiteId = sub.getId();
					try{
						List<Listing> originalListings = store.loadListsByWebsite(websiteId);//增量获取

						// If the slot is already held, another task is fetching this site, so the
						// whole run stops with -10 instead of skipping the site.
						if(MyApplication.acquireSlot("Service",websiteId)){

							List<Listing> fetchedListings = fetcher.fetchNewListings(originalListings,websiteId);

							if(fetchedListings.size()!=0){
                                // Checked after the network call so that a cancelled task stores
                                // nothing. AsyncTask then calls onCancelled instead of
                                // onPostExecute, so the null return is never unboxed.
                                if(this.isCancelled()){
                                    MyApplication.releaseSlot(websiteId);
                                    return null;
                                }

								store.insertLists(fetchedListings);


								MyApplication.releaseSlot(websiteId);
								newCount += fetchedListings.size();

								Iterator<Listing> iterator = fetchedListings.iterator();
								while (iterator.hasNext() ) {
									Listing listing = iterator.next();
									// Example: with 12 new listings, lines are added at counts 0
									// to 9. At count 10, "..." is appended and the count becomes
									// 11. Every later listing, even from other sites, then hits
									// the final break.
									if(this.summaryCount == 10){
										this.summary+="...";
										this.summaryCount ++;
										break;
									}
									else if (this.summaryCount <= 10) {
										String website = store.queryWebsiteName(listing.websiteId);
										this.summary += website + ":" + listing.title + "\n";
									}
									else break;
									this.summaryCount ++;
								}
							}else{
								MyApplication.releaseSlot(websiteId);
							}
						}else{
							return -10;//正在使用中
						}

					}
					catch (Exception e) {
						// A failure on one site frees that site's slot, and the loop moves on to
						// the next site.
						e.printStackTrace();
						MyApplication.releaseSlot(websiteId);
					}
				}

				MyApplication.releaseAll();
				return newCount;
			}
	}
	@Override
	protected Object doInBackground(Object... params) {
		return fetchMessages();
	}

	@Override
	protected void onCancelled() {

		super.onCancelled();
        MyApplication.releaseAll();

	}

	@Override
	protected void onPostExecute(Object result) {
		int newCount = (Integer)result;
		// Zero, -1 and -10 are skipped, and the check below excludes any other negative value.
		if(!(newCount==0)&&!(newCount==-1)&&!(newCount==-10)){
			if(newCount>=0){
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notif;
				Intent intent = new Intent(context, webInfoActivity.class);
				//构建PendingIntent对象
				PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
				// Before Jelly Bean the notification is filled in field by field. Later versions
				// use the builder with a big-text style so the multi-line summary can be shown.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					// 创建一个notification
					notif = new Notification();
					// 设置显示在手机最上边的状态栏的图标
					notif.icon = R.drawable.ico_logo_ss;
					// 当当前的notification被放到状态栏上的时候，提示内容
					notif.tickerText = "收到"+newCount+"条新信息！\n"+this.summary;
					// 添加声音效果
					notif.defaults = Notification.DEFAULT_SOUND;
					notif.audioStreamType = 0;
					// 点开后，通知内容
					notif.setLatestEventInfo(context, context.getString(R.string.app_name), "指尖工大:收到"+newCount+"条新信息！\n"+this.summary ,pi);
					// 不设定为永久保留
					notif.flags |= Notification.FLAG_AUTO_CANCEL;
				}
				else {
					NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
					style.setBigContentTitle("指尖工大:收到"+newCount+"条新信息！").setSummaryText(this.summary);
					
					notif = new NotificationCompat.Builder(service.getApplicationContext())
					.setContentTitle(context.getString(R.string.app_name))
					.setTicker("收到"+newCount+"条新信息！\n"+this.summary)
                    .setSmallIcon(R.drawable.ico_logo_ss)
                    .setStyle(style)
            		.setDefaults(Notification.DEFAULT_SOUND)
            		.setSound(null, 0)
					.setContentIntent(pi)
					// 使得点完消息以后,通知自动消失
					.setAutoCancel(true)
                    .build();
				}

				// The fixed id 1 replaces any earlier notification from this task instead of
				// stacking a new one.
				nm.notify(1, notif);
			}
		}
	}
}
