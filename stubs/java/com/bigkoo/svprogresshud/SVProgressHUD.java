// Stand-in for SVProgressHUD (com.bigkoo.svprogresshud), not served here: shows the status text
// in a small dialog built in code until dismiss() is called.
package com.bigkoo.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * The stub shows only the status text in a plain dialog, with no progress spinner as the library
 * shows.
 */
public class SVProgressHUD {

    private final Context context;
    private Dialog dialog;
    private TextView statusView;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    public void showWithStatus(String status) {
        if (dialog == null) {
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            statusView = new TextView(context);
            statusView.setGravity(Gravity.CENTER);
            statusView.setPadding(padding, padding, padding, padding);
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(statusView);
            dialog.setCancelable(false);
        }
        statusView.setText(status);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
