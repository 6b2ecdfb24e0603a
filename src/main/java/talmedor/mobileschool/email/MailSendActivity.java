/*
 * Compose screen for new mail, replies, forwards and drafts. The "send" intent extra picks the
 * mode: reply and forward first load the original message on a worker thread and prefill the form.
 * Tapping send reads the form through getMsg and runs the matching MailSend method on a background
 * thread. Results come back to the UI thread as mHandler codes 0 to 4, which open the save-to-sent
 * dialog or show toasts. Attachment, credentials and the current message index are shared with
 * other screens through static Restore fields.
 */
package talmedor.mobileschool.email;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import javax.mail.MessagingException;

import talmedor.mobileschool.R;

public class MailSendActivity extends Activity 
{    
  
  /**
   * Kept so the send thread can check the "caogao" extra after onCreate.
   */
  Intent intent;
  MailSend mailSend;
  TableRow attachRow;
  EditText to;
  EditText theme;
  private EditText bodytext;
  private TextView fujian;
  private EditText chaosong;
  private EditText misong;
  private ImageView quxiao;
  /**
   * Written by the loading threads just before they post code 2 or 3; the handler then copies them
   * into the form.
   */
  String replyTo;
  String replySubject;
  private String _theme;
  private String _bodytext;
  /**
   * Set by setString from the form; each is null when its field is empty.
   */
  private String[] _to;
  private String[] _chaosong;
  private String[] _misong;
  private TableRow tmp;
  /**
   * null means new mail, "reply" means reply, and any other value forwards.
   */
  private String sendType=null;
  
  /**
   * Holds the send job; each send tap wraps it in a new Thread.
   */
  Thread mThread = new Thread(new Runnable()
  {  	  
  	    public void run()
        {           
  		   // The MailSend from onCreate holds the loaded original message; it is saved here before
  		   // the field is replaced.
  		   MailSend connected=mailSend;
  		   // Rebuilt so the current form contents are used; the instance made in onCreate captured
  		   // the form while it was still empty.
  		   mailSend=new MailSend(getMsg());   //初始化MailSend类           		   
  		   if (sendType!=null)
  			   mailSend.originalMessage=connected.originalMessage;   //回复、转发时带上已连接的原邮件
  		   // The nested ternary picks send for null sendType, reply for "reply", and zhuanfa for
  		   // anything else.
  		   if(sendType==null?mailSend.send():sendType.equals("reply")?mailSend.reply():mailSend.zhuanfa())
          	   {
          		   // After a draft is sent, the draft it was opened from is removed from the
          		   // MailGet.caogaoxiang folder.
          		   if (intent.getBooleanExtra("caogao", false))
          		   {
  	                   MailManager manager=new MailManager(Restore.getUser());
  	                   if (manager.Connect())
  	                   {
  	                	   // deleteMessage takes an array of message numbers; here it holds just
  	                	   // the current one.
  	                	   int num[]=new int[1];
  	                	   num[0]=Restore.CURRENT_EMAIL;
  	                       manager.deleteMessage(num, MailGet.caogaoxiang);
  	                   }
          		   }
          		   mHandler.sendEmptyMessage(0);
  	           }
  	           else
  	           {
  	        	   mHandler.sendEmptyMessage(1);
  	           }
        }
  });
  
  /**
   * Built as a field on the UI thread, so handleMessage runs there. Worker threads post 0 for
   * sent, 1 for failure, 2 for reply prefill, 3 for forward prefill and 4 for saved.
   */
  Handler mHandler = new Handler() 
  {          
	        @Override
	        public void handleMessage(Message msg)
            {          
	               switch(msg.what)
                   {                 
	                   case 0:
	                	           sendOk();
	                       break;                    	                    
	                   case 1:
                	  			   Toast.makeText(MailSendActivity.this, "操作失败,请检查格式和网络情况" , Toast.LENGTH_SHORT ).show();                                              	  			   
                               break;
	                   case 2:
	                		       to.setText(replyTo);
	                		       theme.setText(replySubject);
	            	           break;
	                   case 3:
	                		       theme.setText(replySubject);
	            	           break;
	                   case 4:
	                		       Toast.makeText(MailSendActivity.this, "邮件已保存" , Toast.LENGTH_SHORT ).show();
	            	           break;
                    }
            }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.mail_send);
     // A non-null bundle means the activity is being recreated, so the chosen attachment is kept.
     if (savedInstanceState==null)
    	 Restore.ATTACH=null;   //新开的写邮件界面不带上次的附件
     
     intent =getIntent();
     sendType=intent.getStringExtra("send");     
     to=(EditText)findViewById(R.id.send_to);
     chaosong=(EditText)findViewById(R.id.chaosong);
     misong=(EditText)findViewById(R.id.misong);
     theme=(EditText)findViewById(R.id.theme);
     bodytext=(EditText)findViewById(R.id.editText1);
     IniActionBar();
     
     if (sendType!=null)
     {
    	 // Made only to reach the IMAP account through Restore credentials; its message fields are
    	 // rebuilt later by mThread.
    	 mailSend=new MailSend(getMsg());
    	 if (sendType.equals("reply"))
    	 {
    		 IniReply();  		     		 
    	 }
    	 else
    	 {
    		 IniZhuanfa();
    	 }
     }
     
     if (intent.getBooleanExtra("caogao", false))
     {
  	   // Indexes Restore.TEMP_BODYTEXT, defaulting to 0; recipients and subject come from
  	   // Restore.CURRENT_FROM and Restore.CURRENT_THEME.
  	   int num=intent.getIntExtra("bodytext_item", 0);
       if (Restore.TEMP_BODYTEXT[num]!=null)
    	   bodytext.setText(Restore.TEMP_BODYTEXT[num]);
       to.setText(Restore.CURRENT_FROM);
       theme.setText(Restore.CURRENT_THEME);
     }
  }
  
  public void IniActionBar()
  {
	  ActionBar actionBar = getActionBar();
      actionBar.setTitle("写邮件");  
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.list)); 
  }
  
  /**
   * Hides two table rows and loads the original message on a worker thread, since Android forbids
   * network access on the main thread.
   */
  public void IniReply()
  {
	  tmp=(TableRow)this.findViewById(R.id.tableRow2);
	  tmp.setVisibility(View.GONE);
	  tmp=(TableRow)this.findViewById(R.id.tableRow3);
	  tmp.setVisibility(View.GONE);
	  

	  new Thread(new Runnable()
	  {   
          public void run() 
          {
        	 try 
        	 {           		 
	             if(mailSend.Connect(Restore.CURRENT_EMAIL))
			     {     	                             		
	            	  replyTo=mailSend.getFrom()+";";
	            	  replySubject="Re:"+mailSend.getSubject();
			          mHandler.sendEmptyMessage(2);
			     }
			     else
			     {
			    	  mHandler.sendEmptyMessage(1);
			     }
        	 } 
        	 catch (MessagingException e)
        	 {
			    e.printStackTrace();
			    mHandler.sendEmptyMessage(1);
        	 }
        	 catch (UnsupportedEncodingException e)
        	 {
        		e.printStackTrace();
        		mHandler.sendEmptyMessage(1);
        	 }
	         
	     }
       
	     }).start(); 

  }
  
  /**
   * Loads the original message like IniReply, but prefills only the subject, through code 3, and
   * hides no rows.
   */
  public void IniZhuanfa()
  {	  
	  new Thread(new Runnable()
	  {   
        public void run() 
        {
      	 try 
      	 {           		 
	             if(mailSend.Connect(Restore.CURRENT_EMAIL))
			     {     	                             		
	            	  replySubject="Fwd: "+mailSend.getSubject();
	            	  mHandler.sendEmptyMessage(3);
			     }
			     else
			     {
			    	  mHandler.sendEmptyMessage(1);
			     }
             } 
        	 catch (MessagingException e)
        	 {
			    e.printStackTrace();
			    mHandler.sendEmptyMessage(1);
        	 }
        	 catch (UnsupportedEncodingException e)
        	 {
      		e.printStackTrace();
      		mHandler.sendEmptyMessage(1);
        	 }
	         
	     }
     
	  }).start();  

  }
  
  /**
   * Must run after quxiao is found, as onResume does. Clearing Restore.ATTACH makes later getMsg
   * calls carry no attachment.
   */
  public void cancel_fujian()
  {    
    quxiao.setOnClickListener(new View.OnClickListener()
    {  
      @Override    
      public void onClick(View view) 
      {
        Restore.ATTACH=null; 
        attachRow.setVisibility(View.GONE);      
      }
    });	
  }
  
  /**
   * True when the body or the subject has text; recipients alone do not count.
   */
  public boolean check()
  {
    if (bodytext.getText().toString().length()!=0||theme.getText().toString().length()!=0)
      return true;
    return false;
  }
  
  /**
   * Offers to save the draft on leaving. Both buttons finish the screen; the positive one first
   * starts a background save.
   */
  protected void dialog()
  {    
    AlertDialog.Builder builder = new AlertDialog.Builder(this);   
    builder.setMessage("是否存入草稿箱？(不保存附件)");
    builder.setTitle("提示");
    builder.setPositiveButton("是", new DialogInterface.OnClickListener() 
    {
      @Override
      public void onClick(DialogInterface dialog, int which) 
      {
        dialog.dismiss();
        new Thread(new Runnable()
	    {   
          public void run() 
          {
            	 MailManager mMailManager = new MailManager(Restore.getUser());
    	         // && skips saveNewDraft when the connection fails, so both failures post code 1.
    	         if(mMailManager.Connect()&&mMailManager.saveNewDraft(getMsg()))              
    	         { 
    	        	 mHandler.sendEmptyMessage(4);
    	         }
    	         else
    	         {
    	        	 mHandler.sendEmptyMessage(1);
    	         }
    	         
    	     }
         
    	  }).start();   
        // Called without waiting for the save; the thread's result still reaches mHandler after
        // the screen closes.
        finish();      
      }
    });
    
    builder.setNegativeButton("否",
                              new DialogInterface.OnClickListener()
                              {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) 
                                 {
                                   dialog.dismiss();
                                   finish();
                                 }
                               });      
    builder.create().show();
  } 

  /**
   * Reads the form through setString, then adds the account's address, password and host from
   * Restore. ATTACH may be null, and recipient arrays are null for empty fields.
   */
  public HashMap<String, Object> getMsg()	
  {
  	setString();
  	
  	HashMap<String, Object> msg=new HashMap<String, Object>();      	
  	msg.put(Restore.USERMAIL, Restore.CURRENT_USERMAIL);
  	msg.put(Restore.PASSWORD, Restore.CURRENT_PASSWORD);
  	msg.put(Restore.HOST,     Restore.CURRENT_HOST);
  	
  	msg.put(Restore.SUBJECT,  	_theme);
  	msg.put(Restore.TEXT,     	_bodytext);
  	msg.put(Restore.EMAIL_TO, 	_to);
  	msg.put(Restore.ATTACH_FILE,Restore.ATTACH);
  	msg.put(Restore.CHAOSONG,_chaosong);
  	msg.put(Restore.MISONG,_misong);
  	
  	return(msg);
  }
    
    
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
	  super.onCreateOptionsMenu(menu);
	  // Send is added in code with id 0 and shown in the action bar when there is room; other
	  // items come from the mail_send_menu resource.
	  MenuItem item = menu.add(0, 0, 0, "发送");       
	  item.setTitle("发送");     
	  item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);    
	  getMenuInflater().inflate(R.menu.mail_send_menu, menu);     
	  return true;
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) 
  {  
    switch (keyCode)
    {  
      case KeyEvent.KEYCODE_BACK:
    	  // With a body or subject entered, the dialog decides whether and how the screen
    	  // finishes; otherwise it closes at once.
    	  if(check())
    	  {
    		  dialog();
    		  return false;
    	  }
          finish();
          return true; 
    }    
    return super.onKeyDown(keyCode, event);  
  }
  
  @Override    
  public boolean onOptionsItemSelected(MenuItem item) 
  {     
    // Items are matched by title text, so a renamed title stops its action here.
    if(item.getTitle().equals("添加附件"))
    {
      Intent intent = new Intent(); 
      intent.setClass(MailSendActivity.this, MailFileActivity.class);      
      startActivity(intent);
    }
    else if(item.getTitle().equals("发送"))
    {
    	// A Thread object can be started only once, so wrapping mThread lets each tap run its
    	// Runnable afresh.
    	new Thread(mThread).start();
    }
     
    return true;
  }
  
  @Override
  protected void onResume()
  {
	 super.onResume();  
     //如果附有附件
	 if(Restore.ATTACH!=null)
	 {
	   attachRow=(TableRow)findViewById(R.id.tableRow5);
	   attachRow.setVisibility(View.VISIBLE);
	  
	   fujian=(TextView)findViewById(R.id.fujian);
	   fujian.setText("已添加的附件: "+Restore.ATTACH.getName());
          
	   quxiao=(ImageView)findViewById(R.id.quxiao_fujian);  
	   cancel_fujian();
	 }
  }
  
  
  /**
   * Stores the just-sent message in the sent folder on a worker thread; success posts 4, and
   * failure to connect or save posts 1.
   */
  public void save_sent()
  {
	  new Thread(new Runnable()
	  {   
        public void run() 
        {
            MailManager mMailManager = new MailManager(Restore.getUser());
            if(mMailManager.Connect()&&mMailManager.saveSentMail(getMsg()))              
            {
                mHandler.sendEmptyMessage(4);
            }
            else
            {
                mHandler.sendEmptyMessage(1);
            }
	     }
   
	  }).start(); 
  }
  
  
  /**
   * Reached through handler code 0 after a successful send; either answer closes the screen, and
   * "yes" first starts save_sent.
   */
  public void sendOk()
  {
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);   
	    builder.setMessage("是否保存邮件到发件箱？");
	    builder.setTitle("发送成功！");
	    builder.setPositiveButton("是", new DialogInterface.OnClickListener() 
	    {
	      @Override
	      public void onClick(DialogInterface dialog, int which) 
	      {
	        save_sent();
	        finish();      
	      }
	    });
	    
	    builder.setNegativeButton("否",
	                              new DialogInterface.OnClickListener()
	                              {
	                                 @Override
	                                 public void onClick(DialogInterface dialog, int which) 
	                                 {
	                                   
	                                   finish();
	                                 }
	                               });      
	    builder.create().show();
  }
  
  /**
   * Each address field is split on ';' after a trailing ';' is added if missing. For example,
   * "a@x;b@y" becomes "a@x;b@y;" and then ["a@x","b@y"], since split drops trailing empty strings.
   * An empty field gives null.
   */
  public void setString()
  {
      String   toText=to.getText().toString();
      
      if (toText.length()!=0)
      {
    	  if(toText.charAt(toText.length()-1)!=';')
    		  toText+=";";
      }
      if (toText.length()!=0)
    	  _to=toText.split(";");
      else
    	  _to=null;
      
      String bccText=misong.getText().toString();
      if (bccText.length()!=0)
      {
    	  if(bccText.charAt(bccText.length()-1)!=';')
    		  bccText+=";";
      }
      if (bccText.length()!=0)
    	  _misong=bccText.split(";");
      else
    	  _misong=null;
      
      String ccText=chaosong.getText().toString();
      if (ccText.length()!=0)
      {
    	  if(ccText.charAt(ccText.length()-1)!=';')
    		  ccText+=";";
      }
      if (ccText.length()!=0)
    	  _chaosong=ccText.split(";");
      else
    	  _chaosong=null;
     
      _theme=theme.getText().toString();
      _bodytext=bodytext.getText().toString();
  }
  
}
