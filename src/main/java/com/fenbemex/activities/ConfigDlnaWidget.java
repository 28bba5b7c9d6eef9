/*
 * Sets up the server whose type code is 4 and titles the window with the DLNA server string after
 * its layout is set.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.os.Bundle;

import libs.ResHelper;
import libs.StringResourceIds;

public class ConfigDlnaWidget extends ConfigServerActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This is assigned before super.onCreate so the base setup reads type 4.
        serverType = 4;
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setTitle(ResHelper.getString(StringResourceIds.dlna_server));

    }

    @Override
    public final void onNewIntent(Intent intent) {
        serverType = 4;
        handleIntent(intent);
    }
}
