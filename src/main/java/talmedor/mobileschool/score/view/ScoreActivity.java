/*
 * Shows one term's course scores, with buttons for the previous and next term. onCreate reads the
 * user id, id type and password from the "Settings" preferences into a new ScoreManager, which
 * uses the activity's MessageQueue as its error sink. It then wires the title bar and the buttons,
 * and starts LoadThread behind a spinner dialog. The listener classes and UpdateRunnable read and
 * write the package-private fields directly. showErrors turns queued strings and exceptions into
 * toasts.
 */
package talmedor.mobileschool.score.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import talmedor.mobileschool.R;
import talmedor.mobileschool.schedule.model.TermItem;
import talmedor.mobileschool.score.data.MessageQueue;
import talmedor.mobileschool.score.data.ScoreManager;

public class ScoreActivity extends Activity {
	
	/**
	 * These fields are shared with the listeners and LoadThread. currentTerm stays null until a
	 * load finds the cached term, and the term buttons do nothing while it is null.
	 */
	ScoreManager scoreManager;
	MessageQueue messages;
	TextView termTitle;
	ListView courseList;
	SimpleAdapter adapter;
	TermItem currentTerm;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        SharedPreferences sharedata = 
        	this.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        
        // Retrieves user info from preferences.
        String userId = sharedata.getString("ID", "");
        // Stored as an int and held as text. A missing key gives "0", and only "1" sets
        // isTeacher.
        String idType = Integer.toString(sharedata.getInt("IDTYPE", 0));
        String password = sharedata.getString(getString(R.string.password), "");
        
        // Initializes the score manager.
        this.messages = new MessageQueue();
        this.scoreManager = new ScoreManager(this);
        this.scoreManager.idType = idType;
        this.scoreManager.userId = userId;
        this.scoreManager.password = password;
        this.scoreManager.isTeacher = this.scoreManager.idType.equals("1");
        // Must be set before LoadThread starts, since ScoreManager adds its exceptions to this
        // queue.
        this.scoreManager.errors = this.messages;
        
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
		// the custom title layout to take effect.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.score_list);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title);
		
		((TextView)this.findViewById(
				R.id.my_title_textview)).setText("成绩查询");
		((ImageButton)this.findViewById(
			R.id.my_title_imagebutton)).setOnClickListener(new BackListener(this));

        this.termTitle = (TextView)this.findViewById(R.id.txt_term);
        this.courseList = (ListView)this.findViewById(R.id.list_score);
        Button prevTerm = (Button)this.findViewById(R.id.btn_pre_term);
        Button nextTerm = (Button)this.findViewById(R.id.btn_next_term);
         
        prevTerm.setOnClickListener(new PrevTermListener(this));
        nextTerm.setOnClickListener(new NextTermListener(this));
        
        ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle("成绩查询中...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		new LoadThread(this, dialog).start();
	}
    
    /**
     * Drains the queue from the front and shows one short toast per entry. Anything that is not a
     * String is cast to Exception, so only those two kinds may be queued. It makes toasts, so
     * callers run it on the UI thread.
     */
    final void showErrors() {
        while(this.messages.messages.size() > 0) {
            Object error;
            if(this.messages.messages.size() > 0) {
                error = this.messages.messages.remove(0);
            }
            else {
                error = null;
            }
            String msg;
            if(error instanceof String) {
            	msg = (String)error;
            }
            else {
            	msg = ((Exception)error).getMessage();
            }
            Toast.makeText(
                this, 
                msg,
                Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		menu.add(Menu.NONE, 0, 0, "刷新")
			.setIcon(android.R.drawable.ic_popup_sync);
		
		menu.add(Menu.NONE, 1, 1, 
				"退出").
				setIcon(android.R.drawable.ic_lock_power_off);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		// Id 0 loads again. Id 1 is the exit item, and exiting asks for confirmation first.
		case 0:
			// A refresh reruns the whole login and sync with a new spinner, which UpdateRunnable
			// dismisses when the load is done.
			new LoadThread(this, ProgressDialog.show(this, "成绩查询中...", "")).start();
			break;
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认退出吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new ExitListener(this));
			builder.setNegativeButton("取消", new CancelListener(this));
			builder.create().show();
			break;
		}
		// Returning false tells the framework the selection was not consumed here.
		return false;
	}
}
