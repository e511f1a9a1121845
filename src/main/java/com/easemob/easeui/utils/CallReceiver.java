/*
 * Handles an incoming broadcast by reading its "from" and "type" string extras into local
 * variables.
 */
package com.easemob.easeui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");
    }
}
