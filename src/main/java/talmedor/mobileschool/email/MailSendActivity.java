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
  
  Intent intent;
  MailSend now;
  TableRow tablerow;
  EditText to;
  EditText theme;
  private EditText bodytext;
  private TextView fujian;
  private EditText chaosong;
  private EditText misong;
  private ImageView quxiao;
  String TEMP_EMAIL_TO;
  String TEMP_SUB;
  private String _theme;
  private String _bodytext;
  private String[] _to;
  private String[] _chaosong;
  private String[] _misong;
  private TableRow tmp;
  private String TYPE=null;
  
  Thread mThread = new Thread(new Runnable()
  {  	  
  	    public void run()
        {           
  		   MailSend connected=now;
  		   now=new MailSend(getMsg());   //初始化MailSend类           		   
  		   if (TYPE!=null)
  			   now.TEMP=connected.TEMP;   //回复、转发时带上已连接的原邮件
  		   if((TYPE==null?now.send():TYPE.equals("reply")?now.reply():now.zhuanfa())==true)
          	   {
          		   if (intent.getBooleanExtra("caogao", false)==true)
          		   {
  	                   MailManager manager=new MailManager(Restore.getUser());
  	                   if (manager.Connect())
  	                   {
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
	                		       to.setText(TEMP_EMAIL_TO);
	                		       theme.setText(TEMP_SUB);
	            	           break;
	                   case 3:
	                		       theme.setText(TEMP_SUB);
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
     if (savedInstanceState==null)
    	 Restore.ATTACH=null;   //新开的写邮件界面不带上次的附件
     
     intent =getIntent();
     TYPE=intent.getStringExtra("send");     
     to=(EditText)findViewById(R.id.send_to);
     chaosong=(EditText)findViewById(R.id.chaosong);
     misong=(EditText)findViewById(R.id.misong);
     theme=(EditText)findViewById(R.id.theme);
     bodytext=(EditText)findViewById(R.id.editText1);
     IniActionBar();
     
     if (TYPE!=null)
     {
    	 now=new MailSend(getMsg());
    	 if (TYPE.equals("reply"))
    	 {
    		 IniReply();  		     		 
    	 }
    	 else
    	 {
    		 IniZhuanfa();
    	 }
     }
     
     if (intent.getBooleanExtra("caogao", false)==true)
     {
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
  
  public void IniReply()
  {
	  tmp=(TableRow)this.findViewById(R.id.tableRow2);
	  tmp.setVisibility(android.view.View.GONE);
	  tmp=(TableRow)this.findViewById(R.id.tableRow3);
	  tmp.setVisibility(android.view.View.GONE);
	  

	  new Thread(new Runnable()
	  {   
          public void run() 
          {
        	 try 
        	 {           		 
	             if(now.Connect(Restore.CURRENT_EMAIL)==true)
			     {     	                             		
	            	  TEMP_EMAIL_TO=now.getFrom()+";";
	            	  TEMP_SUB="Re:"+now.getSubject();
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
  
  public void IniZhuanfa()
  {	  
	  new Thread(new Runnable()
	  {   
        public void run() 
        {
      	 try 
      	 {           		 
	             if(now.Connect(Restore.CURRENT_EMAIL)==true)
			     {     	                             		
	            	  TEMP_SUB="Fwd: "+now.getSubject();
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
  
  public void cancel_fujian()
  {    
    quxiao.setOnClickListener(new View.OnClickListener()
    {  
      @Override    
      public void onClick(View paramAnonymousView) 
      {
        Restore.ATTACH=null; 
        tablerow.setVisibility(TableRow.GONE);      
      }
    });	
  }
  
  public boolean check()
  {
    if (bodytext.getText().toString().length()!=0||theme.getText().toString().length()!=0)
      return true;
    return false;
  }
  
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
    	         if(mMailManager.Connect()&&mMailManager.saveNewDrift(getMsg()))              
    	         { 
    	        	 mHandler.sendEmptyMessage(4);
    	         }
    	         else
    	         {
    	        	 mHandler.sendEmptyMessage(1);
    	         }
    	         
    	     }
         
    	  }).start();   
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
    if(item.getTitle().equals("添加附件"))
    {
      Intent intent = new Intent(); 
      intent.setClass(MailSendActivity.this, MailFileActivity.class);      
      startActivity(intent);
    }
    else if(item.getTitle().equals("发送"))
    {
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
	   tablerow=(TableRow)findViewById(R.id.tableRow5);
	   tablerow.setVisibility(TableRow.VISIBLE);
	  
	   fujian=(TextView)findViewById(R.id.fujian);
	   fujian.setText("已添加的附件: "+Restore.ATTACH.getName());
          
	   quxiao=(ImageView)findViewById(R.id.quxiao_fujian);  
	   cancel_fujian();
	 }
  }
  
  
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
  
  public void setString()
  {
      String   temp1=to.getText().toString();
      
      if (temp1.length()!=0)
      {
    	  if(temp1.charAt(temp1.length()-1)!=';')
    		  temp1+=";";
      }
      if (temp1.length()!=0)
    	  _to=temp1.split(";");
      else
    	  _to=null;
      
      String temp3=misong.getText().toString();
      if (temp3.length()!=0)
      {
    	  if(temp3.charAt(temp3.length()-1)!=';')
    		  temp3+=";";
      }
      if (temp3.length()!=0)
    	  _misong=temp3.split(";");
      else
    	  _misong=null;
      
      String temp4=chaosong.getText().toString();
      if (temp4.length()!=0)
      {
    	  if(temp4.charAt(temp4.length()-1)!=';')
    		  temp4+=";";
      }
      if (temp4.length()!=0)
    	  _chaosong=temp4.split(";");
      else
    	  _chaosong=null;
     
      _theme=theme.getText().toString();
      _bodytext=bodytext.getText().toString();
  }
  
}
