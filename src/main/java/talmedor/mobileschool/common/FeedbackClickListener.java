/*
 * Opens a mail-app chooser prefilled with a fixed recipient and a subject. The body starts with
 * blank lines, followed by the device report from DeviceUtils.getSystemInfo.
 */
package talmedor.mobileschool.common;

import android.content.Intent;
import android.view.View;

final class FeedbackClickListener implements android.view.View.OnClickListener {

    FeedbackClickListener(settingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent;
        intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
            "feedback@campus.example"
        });
        intent.putExtra(Intent.EXTRA_SUBJECT, "[\u6307\u95F4\u5DE5\u5927]\u610F\u89C1\u53CD\u9988");
        // The leading blank lines leave room for the user to type above the device report.
        String body = "\n\n\n\n\n\n\n" + DeviceUtils.getSystemInfo();
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The message/rfc822 type narrows the chooser to apps that handle email.
        intent.setType("message/rfc822");
        intent = Intent.createChooser(intent, "\u8BF7\u9009\u62E9\u90AE\u4EF6\u8F6F\u4EF6");
        activity.startActivity(intent);

    }

    final settingActivity activity;


}
