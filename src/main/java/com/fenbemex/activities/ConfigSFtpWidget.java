/*
 * Sets up the server whose type code is 2 and titles the window with the SFTP server string after
 * its layout is set.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.os.Bundle;

import libs.ResHelper;
import libs.StringResourceIds;

public class ConfigSFtpWidget extends ConfigServerActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        serverType = 2;
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Removing "/SSH" turns a title such as "SFTP/SSH server" into "SFTP server".
        setTitle(ResHelper.getString(StringResourceIds.sftp_server).replace("/SSH", ""));

    }

    @Override
    public final void onNewIntent(Intent intent) {
        serverType = 2;
        handleIntent(intent);
    }
}
