/*
 * Static helpers for files on device storage. They recursively empty a directory, compare an
 * archive's version name with the running version, and list subfolder names or file paths. They
 * also copy folders and files through channels, and post a file as a multipart form without
 * blocking. The log directory paths are chosen by SDK level when the class loads. The upload reads
 * device identifiers from SharedPreferences and reports its result through FileCall.
 */
package com.prinono.desktopComputer.utils.fileUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件操作的类
 */
public class FileUtils {

    public static final String LOGS_URL = "https://logs.example:9091/receive/device/logo";

    /**
     * Fixed once at class initialization: SDK levels above 24 use the emulated storage path, and
     * level 24 itself or lower uses the internal_sd path.
     */
    public static final String LOGS_PATH = Build.VERSION.SDK_INT > 24 ? "/storage/emulated/0/Logs" : "/mnt/internal_sd/Logs";


    /**
     * Chosen by the same SDK rule as LOGS_PATH, so both directories always sit under the same
     * storage root.
     */
    public static final String TEMP_LOGS_PATH = Build.VERSION.SDK_INT > 24 ? "/storage/emulated/0/TempLogs" : "/mnt/internal_sd/TempLogs";


    /**
     * 清空 文件夹下的所有内容  --- 递归
     *
     * @param directory 需要清空的文件夹
     */
    public static void deleteAllFiles(File directory) {
        // A missing directory is a no-op; an existing path goes on to the recursive walk.
        if (!directory.exists()) {
            return;
        }
        deleteFilesInFolder(directory);
    }

    /**
     * 递归清空 文件夹下的内容
     *
     * @param folder 需要清空的文件夹
     */
    private static void deleteFilesInFolder(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null for a non-directory or on an I/O error, and then nothing is
        // deleted.
        if (files != null) {
            for (File file : files) {
                // Only files are deleted; subdirectories are descended into but left in place, as
                // is the top folder, so an emptied tree keeps its empty folders.
                if (file.isDirectory()) {
                    deleteFilesInFolder(file);
                } else {
                    // A failed delete is only logged, and the walk continues with the remaining
                    // entries.
                    if (!file.delete()) {
                        Log.i("FileUtils", "删除文件失败:" + file.getPath());
                    }
                }
            }
        }
    }

    /**
     * 判断新的安装包版本号与当前安装包版本号
     *
     * @param context 上下文
     * @param apkPath 安装包路径
     * @return 接收的安装包的版本号是否高于现有的版本号
     */
    public static boolean determineVersion(Context context, String apkPath) {
        boolean flag = false;
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null when the archive cannot be parsed, and the result
        // then stays false.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            // 获取安装包的版本名称，和现有版本进行比较
            String softwareVersion = info.versionName;
            // The decision rests wholly on Utils.compareAppVersion, given the archive's
            // versionName first and CS.softwareVersion second.
            if (Utils.compareAppVersion(softwareVersion, CS.softwareVersion)) {
                flag = true;
            }
        }
        return flag;
    }



    /**
     * 获得所选文件夹下的所有文件夹
     *
     * @param folderPath 文件夹路径
     * @return 该文件夹下所有的文件夹名称
     */
    public static List<String> getAllFolderNames(String folderPath) {
        // The list is empty, never null, when the path is missing, is not a directory or cannot be
        // listed.
        List<String> folderNames = new ArrayList<>();

        File directory = new File(folderPath);

        // 判断文件夹是否存在及是否为目录
        if (directory.exists() && directory.isDirectory()) {

            // 获取文件夹中的文件和子文件夹列表
            File[] fileList = directory.listFiles();

            if (fileList != null) {
                // 输出文件和子文件夹的文件夹名称
                for (File file : fileList) {
                    if (file.isDirectory()) {
                        // Only bare names of direct children are collected, in whatever order
                        // listFiles returns them.
                        folderNames.add(file.getName());
                    }
                }
            }

        }

        return folderNames;
    }


    /**
     * 获取文件夹下所有文件的路径
     *
     * @param directoryPath 需要遍历文件路径的目录
     */
    public static String[] getAllFilePath(String directoryPath) {
        // Stays null when the path is not a directory or its listing fails, so callers must check
        // for null.
        String[] allPath = null;
        File filePath = new File(directoryPath);
        //判断路径是否是目录/文件夹
        if (filePath.isDirectory()) {
            //取目录下的所有文件和文件夹存储为一个数组
            File[] listFile = filePath.listFiles();
            if (listFile == null) {
                return allPath;
            }
            // The array is sized to every entry, directories included, so slots for subfolders
            // stay null; three entries with one folder give a length-3 array holding one null.
            allPath = new String[listFile.length];
            //遍历目录下的所有文件
            for (int i = 0; i < listFile.length; i++) {
                //如果是文件
                if (listFile[i].isFile()) {
                    allPath[i] = listFile[i].getAbsolutePath();
                }


            }
            return allPath;
        } else {
            return allPath;
        }
    }


    /**
     * 复制文件夹
     *
     * @param sourceFolder 源文件
     * @param targetFolder 复制到此文件夹
     */
    public static void copyFolder(File sourceFolder, File targetFolder) throws IOException {
        // 源文件夹是否存在且为目录
        if (!sourceFolder.isDirectory()) {
            // Thrown before any target directory is created, so a bad source leaves the file
            // system untouched.
            throw new IllegalArgumentException("源文件夹不是一个目录");
        }

        // 目标文件夹不存在，则创建
        if (!targetFolder.exists()) {
            // mkdir creates only the final level; nested levels are created one at a time as the
            // recursion below descends.
            targetFolder.mkdir();
        }

        // 遍历源文件夹内的所有文件和文件夹
        File[] files = sourceFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Each entry keeps its name under the target, mirroring the source tree level by
                // level.
                File targetFile = new File(targetFolder, file.getName());

                if (file.isDirectory()) {
                    // 如果是目录，则递归复制子目录
                    copyFolder(file, targetFile);
                } else {
                    // 如果是文件，则复制到目标文件夹中
                    copyFile(file, targetFile);
                }
            }
        }

    }

    /**
     * 复制文件
     *
     * @param sourceFile 要复制的文件
     * @param targetFile 目标文件
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        // try-with-resources closes both channels and both streams even when the transfer throws;
        // FileOutputStream truncates any existing target first.
        try (FileInputStream fis = new FileInputStream(sourceFile);
             FileOutputStream fos = new FileOutputStream(targetFile);
             FileChannel inChannel = fis.getChannel();
             FileChannel outChannel = fos.getChannel()) {

            // Copies from position 0 for the source size measured at this moment.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }


    /**
     * Checks that the file exists, builds a multipart form, and enqueues the POST; the network
     * result reaches fileCall on a background thread, not the caller's.
     */
    public static void uploadFile(String filePath,String url,FileCall fileCall, SharedPreferences shp,String fileName) {
        File file = new File(filePath);

        if (!file.exists()) {
            Log.e("UploadFile", "File not found: " + filePath);
            // A missing file is reported synchronously on the caller's thread, before any network
            // work.
            fileCall.uploadFail();
            return;
        }



        // The file goes in part logoFile, and machineCode and deviceNo come from prefs keys
        // machineNum and deviceSerialNumber, empty when absent. fileName is sent as given and may
        // differ from the real file name.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("logoFile", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .addFormDataPart("machineCode", shp.getString("machineNum",""))
                .addFormDataPart("deviceNo", shp.getString("deviceSerialNumber",""))
                .addFormDataPart("fileName", fileName)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        // A fresh client is built on every upload.
        OkHttpClient client = new OkHttpClient();

        // enqueue returns at once; both callbacks run on OkHttp's dispatcher thread, so FileCall
        // implementations that touch the UI must switch threads themselves.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("UploadFile", "Failed to upload file", e);
                // Covers connection errors, timeouts and cancellation, which are all reported as
                // plain failure.
                fileCall.uploadFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means a status from 200 to 299; string() reads the whole body and
                // closes it.
                if (response.isSuccessful()) {
                    Log.d("UploadFile", "Response: " + response.body().string());
                    fileCall.uploadSuccess();
                } else {
                    Log.e("UploadFile", "Failed to upload file. Response code: " + response.code());
                    // A non-2xx response is closed before failure is reported.
                    response.close();
                    fileCall.uploadFail();
                }
            }
        });
    }


}
