/*
 * Keeps the check box, the static Restore.FLAG_SHOCK value and the stored Restore.SHOCK preference
 * in step.
 */
package talmedor.mobileschool.common;

import android.widget.CompoundButton;
import android.widget.Toast;

import talmedor.mobileschool.email.Restore;

final class ShockCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    ShockCheckListener(settingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // When userCount is 0, any change is refused with a toast and the box is reset to the
        // stored flag. The reset triggers this listener again, but isChecked then equals the flag,
        // so nothing more happens.
        if(activity.userCount == 0 && isChecked != Restore.FLAG_SHOCK)
        {
            Toast.makeText(activity.getApplicationContext(), "\u8BF7\u9009\u62E9\u9ED8\u8BA4\u90AE\u7BB1\u8D26\u6237", Toast.LENGTH_SHORT).show();
            buttonView.setChecked(Restore.FLAG_SHOCK);
        } else
        if(isChecked != Restore.FLAG_SHOCK)
        {
            // The static flag is updated first and then persisted through the editor held on the
            // activity, with an immediate commit.
            Restore.FLAG_SHOCK = isChecked;
            activity.prefsEditor.putBoolean(Restore.SHOCK, Restore.FLAG_SHOCK);
            activity.prefsEditor.commit();
        }
    }
   
    final settingActivity activity;
}
