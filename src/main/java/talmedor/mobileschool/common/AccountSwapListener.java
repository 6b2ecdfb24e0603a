/*
 * Swaps the account in the chosen spinner slot with slot 0 in the "user" preferences each time an
 * item is selected. Host, mail address and password are each read from both slots and written back
 * crossed over through the activity's shared editor. A single commit then saves all three swaps
 * together.
 */
package talmedor.mobileschool.common;

import android.content.Context;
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
    public void onItemSelected(AdapterView<?> adapterview, View view, int position, long id)
    {
    	
        // The editor is stored on the activity rather than kept locally because ShockCheckListener
        // also writes through activity.prefsEditor. It must exist before any put call below.
        SharedPreferences sp = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        activity.prefsEditor = sp.edit();
        
        
        
        //swap HOST 
        int defaultIndex=0;
        // Keys are a field prefix followed by the slot number, so for position 2 the swap is
        // between the prefix plus "0" and the prefix plus "2". Choosing position 0 reads and
        // writes the same key, which leaves the values as they were.
        String defaultSlotValue = sp.getString(Restore.HOST + defaultIndex, null);
        String selectedSlotValue = sp.getString(Restore.HOST + position, null);
        this.activity.prefsEditor.putString(Restore.HOST + defaultIndex, selectedSlotValue);
        this.activity.prefsEditor.putString(Restore.HOST + position, defaultSlotValue);

        //swap MAIL
        defaultSlotValue = sp.getString(Restore.USERMAIL + defaultIndex, null);
        selectedSlotValue = sp.getString(Restore.USERMAIL + position, null);
        this.activity.prefsEditor.putString(Restore.USERMAIL + defaultIndex, Restore.USERMAIL + position);
        this.activity.prefsEditor.putString(Restore.USERMAIL + defaultIndex, selectedSlotValue);
        this.activity.prefsEditor.putString(Restore.USERMAIL + position, defaultSlotValue);

        //swap PASSWORD
        defaultSlotValue = sp.getString(Restore.PASSWORD + defaultIndex, null);
        selectedSlotValue = sp.getString(Restore.PASSWORD + position, null);
        this.activity.prefsEditor.putString(Restore.PASSWORD + defaultIndex, Restore.PASSWORD + position);
        this.activity.prefsEditor.putString(Restore.PASSWORD + defaultIndex, selectedSlotValue);
        this.activity.prefsEditor.putString(Restore.PASSWORD + position, defaultSlotValue);

        // Nothing is persisted until this commit, so the three swaps reach storage together as one
        // synchronous write.
        this.activity.prefsEditor.commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterview)
    {
    }

    final settingActivity activity;
}
