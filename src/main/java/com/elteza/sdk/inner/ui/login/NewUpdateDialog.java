/*
 * Shows a non-cancelable update prompt whose buttons either quit the app or start a background
 * download of the update APK, which is then handed to the system installer. downloadApk starts
 * downloadApkThread, which streams ControlCenter.updataurl into external storage, stores the save
 * directory and file name in ControlCenter's static fields, and posts progress and completion to
 * the UI thread through ControlCenter. installApk rebuilds the file path from those same static
 * fields, so a download must have set them before installing can work. The download loop and the
 * cancel button share the cancelUpdate flag, and completion sets hasDown so the shared button
 * switches from quitting to installing.
 */
package com.elteza.sdk.inner.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elteza.sdk.inner.base.InitInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NewUpdateDialog extends LoginBase implements View.OnClickListener {
    private TextView btn_cancel_update;
    private TextView btn_now;
    private TextView btn_cancel;
    private TextView tv_update_info;
    private TextView tv_pb;
    /**
     * Set to true once the whole stream has been written, or at once when built with updatetpm; it
     * decides whether btn_cancel_update installs or quits.
     */
    private boolean hasDown = false;
    private LinearLayout ll_btn;
    /**
     * When true, onCreate shows the finished-download state straight away and nothing is
     * downloaded.
     */
    private boolean updatetpm = false;
    private InitInfo info;

    private Context instance;

    public NewUpdateDialog(Context context, boolean updatetpm) {
        super(context);
        instance = context;
        this.updatetpm = updatetpm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MYXRes.layout.myx_update);
        // The dialog can only be left through its buttons, which download, install or end the
        // process.
        setCancelable(false);
        tv_pb = (TextView) findViewById(MYXRes.id.tv_pb);
        btn_cancel_update = (TextView) findViewById(MYXRes.id.btn_cancel_update);
        btn_cancel_update.setOnClickListener(this);
        btn_now = (TextView) findViewById(MYXRes.id.btn_now);
        btn_now.setOnClickListener(this);
        btn_cancel = (TextView) findViewById(MYXRes.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        tv_update_info = (TextView) findViewById(MYXRes.id.tv_update_info);
        // pb is static and is reassigned here, so the download thread updates the bar of whichever
        // dialog instance was created last.
        pb = (ProgressBar) findViewById(MYXRes.id.pb);
        ll_btn = (LinearLayout) findViewById(MYXRes.id.ll_btn);
        info = InitInfo.getInstance();
        tv_update_info.setText(info.getUpdate_content());

        if (updatetpm) {
            Log.e("updatetpm", "11111111");
            // The install button in this state reads only ControlCenter.mSavePath and apkname, so
            // it depends on those already naming an existing file.
            ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn_cancel.setVisibility(View.GONE);
                    btn_now.setVisibility(View.GONE);
                    btn_cancel_update.setVisibility(View.VISIBLE);
                    tv_pb.setText("已下载：100%");
                    hasDown = true;
                    btn_cancel_update.setText("去安装");
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        if (v == btn_now) {
            downloadApk();
            // Swaps the button row for the progress bar, the progress text and the cancel/install
            // button that the download thread will update.
            ll_btn.setVisibility(View.GONE);
            pb.setVisibility(View.VISIBLE);
            tv_pb.setVisibility(View.VISIBLE);
            btn_cancel_update.setVisibility(View.VISIBLE);
        } else if (v == btn_cancel) {
            dismiss();
            ControlUI.getInstance().closeSDKUI();
            // Ends the whole process after closing the SDK UI, so nothing after this line runs.
            System.exit(0);
        } else if (v == btn_cancel_update) {
            // hasdown 是否已下载
            if (hasDown) {
                installApk();
            } else {
                // cancelUpdate stops a running download loop after its current chunk, though
                // System.exit below ends the process in any case.
                cancelUpdate = true;
                dismiss();
                ControlUI.getInstance().closeSDKUI();
                System.exit(0);
            }
        }
    }

    @Override
    protected LinearLayout createContent(Context context) {
        // Inflates the myx_notice layout with no parent and returns its root LinearLayout to the
        // base class.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout myxNotice = (LinearLayout) inflater.inflate(
                MYXRes.layout.myx_notice, null);
        return myxNotice;
    }

    /**
     * Download progress in per-mille (0 to 1000). It is shared by every instance: the download
     * thread writes it and the posted UI Runnables read it, so they may see a value newer than the
     * one current when they were posted.
     */
    public static int progress;
    private boolean cancelUpdate = false;

    public void downloadApk() {
        new downloadApkThread().start();
    }

    /**
     * Static, so it holds the bar of the most recently created dialog.
     */
    public static ProgressBar pb;

    public class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {

                // 判断SD卡是否已挂载
                String storageState = Environment.getExternalStorageState();
                // If external storage is not mounted, the thread ends without downloading and the
                // progress views stay as they are.
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    String storagePath = Environment.getExternalStorageDirectory()
                            + "/";
                    // Kept in ControlCenter so that installApk can rebuild the path later.
                    ControlCenter.mSavePath = storagePath + "download";
                    URL url = new URL(ControlCenter.updataurl);
                    System.out.println("updataurl:" + ControlCenter.updataurl);
                    ControlCenter.apkname = getApkName(ControlCenter.updataurl);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();

                    // 获取文件大小

                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    // mkdir creates only the final download directory and its result is not
                    // checked, so a failure shows up as an IOException from the FileOutputStream
                    // below.
                    File file = new File(ControlCenter.mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(ControlCenter.mSavePath, ControlCenter.apkname);
                    // Overwrites any earlier file with the same name.
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中

                    do {

                        // read blocks until at least one byte is available and returns -1 only at
                        // end of stream.
                        int numRead = is.read(buf);

                        // Clamping keeps the final -1 from lowering the byte count. The ratio is
                        // then scaled to 1000, and it stays 0 when the server sends no length
                        // (-1).
                        count += Math.max(numRead, 0);
                        // 计算进度条位置
                        progress = length > 0 ? (int) (count * 1000.0F / length) : 0;

                        // 更新进度
                        ControlCenter.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                pb.setProgress(progress);
                                // Turns per-mille into a whole percent; for example, 512,000 of
                                // 1,024,000 bytes gives progress 500 and shows 50%.
                                int mprogress = progress / 10;
                                tv_pb.setText("已下载：" + mprogress + "%");
                            }
                        });
                        // At end of stream, mark the download done and start the installer on the
                        // UI thread, then leave the loop without writing.
                        if (numRead <= 0) {
                            // 下载完成
                            ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_pb.setText("已下载：100%");
                                    hasDown = true;
                                    btn_cancel_update.setText("去安装");
                                    // Installs automatically; the button text is changed as well
                                    // so the user can start the install again.
                                    installApk();
                                }
                            });
                            break;
                        }

                        // Reached only when numRead is greater than 0, so only the bytes actually
                        // read are written.
                        fos.write(buf, 0, numRead);
                    } while (!cancelUpdate);// 点击取消就停止下载.

                    // Reached after completion or cancellation; an exception goes straight to the
                    // catch blocks instead.
                    fos.close();
                    is.close();

                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Any URL or I/O failure prints the stack trace and dismisses the dialog.
                dismiss();
            } catch (IOException e) {
                e.printStackTrace();
                dismiss();
            }
        }
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        // Rebuilds the path from the ControlCenter fields set during the download; if no such file
        // exists the method returns silently.
        File apkFile = new File(ControlCenter.mSavePath, ControlCenter.apkname);

        System.out.println("sSavepath:" + ControlCenter.mSavePath + "  apkname:"
                + ControlCenter.apkname + " sdkname:" + apkFile.toString());

        if (!apkFile.exists()) {
            return;
        }
        // 通过Intent安装APK文件

        Intent i = new Intent(Intent.ACTION_VIEW);
        // From Android 7.0 the APK is shared as a content URI through a FileProvider whose
        // authority is the package name plus .file_provider, with read permission granted to the
        // receiving app. Older versions pass a file URI with the APK MIME type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 安卓版本7.0及以上,执行以下代码
            try {
                Uri contentUri = FileProvider.getUriForFile(mContext.getApplicationContext(), mContext.getPackageName() + ".file_provider", apkFile);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.e("ShareUtils", "uri: " + contentUri);
                i.setData(contentUri);

            } catch (Exception e) {
                // If the URI cannot be built, the exception is printed and the intent is still
                // started without data.
                e.printStackTrace();
            }
        } else {
            // 安卓版本小于7.0的执行以下代码
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
        }
        // Started from ControlCenter's context; both branches set FLAG_ACTIVITY_NEW_TASK.
        ControlCenter.getInstance().getmContext().startActivity(i);
    }

    /**
     * Returns the text after the last '/', so a/b/game.apk gives game.apk. String.split drops
     * trailing empty pieces, so a/b/ gives b. fpwapupdata.apk is the fallback name.
     */
    public String getApkName(String apkpath) {
        if (apkpath != "") {
            String[] temp = apkpath.split("/");
            return temp[temp.length - 1];
        }
        return "fpwapupdata.apk";
    }
}
