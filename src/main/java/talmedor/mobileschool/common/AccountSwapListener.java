package talmedor.mobileschool.common;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import talmedor.mobileschool.email.Restore;

final class AccountSwapListener implements android.widget.AdapterView.OnItemSelectedListener
{

    AccountSwapListener(settingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterview, View view, int position, long l)
    {
    	
        SharedPreferences sp = activity.getSharedPreferences("user", 0);
        activity.prefsEditor = sp.edit();
        
        
        
        //swap HOST 
        int selected=0;
        String s = sp.getString((new StringBuilder()).append(Restore.HOST).append(selected).toString(), null);
        String s1 = sp.getString((new StringBuilder()).append(Restore.HOST).append(position).toString(), null);
        this.activity.prefsEditor.putString((new StringBuilder()).append(Restore.HOST).append(selected).toString(), s1);
        this.activity.prefsEditor.putString((new StringBuilder()).append(Restore.HOST).append(position).toString(), s);

        //swap MAIL
        s = sp.getString((new StringBuilder()).append(Restore.USERMAIL).append(selected).toString(), null);
        s1 = sp.getString((new StringBuilder()).append(Restore.USERMAIL).append(position).toString(), null);
        this.activity.prefsEditor.putString((new StringBuilder()).append(Restore.USERMAIL).append(selected).toString(), (new StringBuilder()).append(Restore.USERMAIL).append(position).toString());
        this.activity.prefsEditor.putString((new StringBuilder()).append(Restore.USERMAIL).append(selected).toString(), s1);
        this.activity.prefsEditor.putString((new StringBuilder()).append(Restore.USERMAIL).append(position).toString(), s);

        //swap PASSWORD
        s = sp.getString((new StringBuilder()).append(Restore.PASSWORD).append(selected).toString(), null);
        s1 = sp.getString((new StringBuilder()).append(Restore.PASSWORD).append(position).toString(), null);
        this.activity.prefsEditor.putString((new StringBuilder()).append(Restore.PASSWORD).append(selected).toString(), (new StringBuilder()).append(Restore.PASSWORD).append(position).toString());
        this.activity.prefsEditor.putString((new StringBuilder()).append(Restore.PASSWORD).append(selected).toString(), s1);
        this.activity.prefsEditor.putString((new StringBuilder()).append(Restore.PASSWORD).append(position).toString(), s);

        this.activity.prefsEditor.commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterview)
    {
    }

    final settingActivity activity;
}
