/*
 * Installs an APK from a USB disk path when FileUtils.determineVersion accepts it, storing the
 * path in the config preferences first. Otherwise a prompt names the missing file or unknown
 * version.
 */
package com.prinono.desktopComputer.utils.usb;

import android.content.Context;

import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.SilentUpgrade;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.fileUtils.FileUtils;

import java.io.File;

/**
 * U盘升级：U盘中的安装包比当前版本新时，记下其路径并安装
 */
public class UDiskUpgrade {
    private String apkPath;
    private Context context;

    public UDiskUpgrade(String apkPath, Context context) {
        this.apkPath = apkPath;
        this.context = context;
    }

    public void upgrade() {
        // A missing file is reported before any version check, so determineVersion only sees paths
        // that exist.
        if (!new File(apkPath).exists()) {
            //缺少升级文件
            Utils.promptInfoView(context, Language.lackUpgradeFile);
        } else if (FileUtils.determineVersion(context, apkPath)) {
            // commit writes synchronously, so upgradePath is saved before installApk starts.
            context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("upgradePath", apkPath).commit();
            new SilentUpgrade().installApk(context, apkPath);
        } else {
            //未查到此版本
            Utils.promptInfoView(context, Language.notDetectedVersion);
        }
    }
}
