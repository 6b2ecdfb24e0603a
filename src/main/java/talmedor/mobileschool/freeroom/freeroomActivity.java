/*
 * Shows the building picker. onCreate walks the whole decor view tree and gives every Button a
 * RoomClickListener, so each button opens the room screen for the building code held in its hint.
 * The options menu offers an exit prompt. onActivityResult also closes this screen when the room
 * screen reports an exit, passing the same result on up.
 */
package talmedor.mobileschool.freeroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import talmedor.mobileschool.R;
import talmedor.mobileschool.common.DeviceUtils;

public class freeroomActivity extends Activity {
	/**
	 * Collects descendants depth-first in pre-order: each child is added, then its own
	 * descendants. A leaf view yields an empty list, so the root itself is never included.
	 */
	private List<View> getAllChildViews(View view) {
		List<View> allChildren = new ArrayList<View>();
		if (view instanceof ViewGroup) {
		ViewGroup vp = (ViewGroup) view;
		for (int i = 0; i < vp.getChildCount(); i++) {
		View viewchild = vp.getChildAt(i);
		allChildren.add(viewchild);
		allChildren.addAll(getAllChildViews(viewchild));
		}
		return allChildren;
		} else {
		return allChildren;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 0x01 is examined. Both exit listeners set it together with an Intent,
		// so data is read only in that case; FinishListener and a plain back press leave a
		// different code.
		if (resultCode == 0x01)
		{
			int exitflag = data.getIntExtra("exitflag", 0);
			if (exitflag == DeviceUtils.exitCode)
			{
				this.setResult(0x01, data);
				finish();
			}
		}
	}
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.freeroom_layout);
        getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE, R.layout.my_title);
		((TextView) findViewById(R.id.my_title_textview)).setText("空闲教室查询");
		ImageButton backButton = (ImageButton) findViewById(R.id.my_title_imagebutton);
		backButton.setOnClickListener(new BackButtonListener(this));
        
        List<View> views = this.getAllChildViews(this.getWindow().getDecorView());
        View.OnClickListener roomClickListener = new RoomClickListener(this);
        // ImageButton does not extend Button, so the title's back button keeps its
        // BackButtonListener. A single listener instance is shared by all the building buttons.
        for(View view : views)
            if(view instanceof Button)
            {
                view.setOnClickListener(roomClickListener);
            }
        
    }
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "刷新").setIcon(android.R.drawable.ic_popup_sync);
		menu.add(0, 1, 1, "退出").setIcon(android.R.drawable.ic_lock_power_off);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
			// Only item 1 is handled here; item 0 falls through to default and does nothing.
			case 1:
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("确认退出吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new ExitConfirmListener(this));
					builder.setNegativeButton("取消", new CancelDialogListener(this));
					builder.create().show();
				}
			break;
			default:
			break;
		}
		return false;
	}
}
