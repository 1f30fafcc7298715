/*
 * Static helpers that show a short toast, a plain alert, a two-button confirmation and a
 * one-button prompt built from a layout. None of them uses the activity's own state, so any
 * Context that can show dialogs works as the first argument.
 */
package com.prinono.desktopComputer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.R;

public class SimpleDialogsActivity extends BaseActivity {
  //二级弹窗
  public static void DialogYesNo(final Context context){
    // Both buttons only dismiss the dialog, so the caller learns nothing about which one was
    // pressed.
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setMessage("确认退出吗？");
    builder.setTitle("提示");
    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  //短暂式消息提示
  public static void DialogMessage(Context context, String mess){
    Toast.makeText(context, mess, Toast.LENGTH_SHORT).show();
  }

  //一般对话框
  public static void AlertDialogMessage(Context context, String title, String mess){
    // No buttons are added, so this dialog closes only through back or a touch outside it, which
    // the default cancelable setting allows.
    new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(mess)
            .show();
  }

  //产生单按钮AlertDialog
  public static void AlertDialogYes(Context context, final String backPage,
                                    final String mess, final String touchBuzzing){
    // The alert_prompt layout must contain the tishi and btn_save_pop views, or the lookups return
    // null and setText throws.
    View view = LayoutInflater.from(context).inflate(R.layout.alert_prompt, null);
    TextView txt_msg = (TextView) view.findViewById(R.id.tishi);
    Button btn_ok = (Button) view.findViewById(R.id.btn_save_pop);
    txt_msg.setText(mess);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(view);
    // Not cancelable, so the button is the only way to close the prompt.
    builder.setCancelable(false);
    final AlertDialog dialog = builder.create();
    // Zero spacing removes the default padding around the custom view.
    dialog.setView(view, 0, 0, 0, 0);
    dialog.show();
    btn_ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        // After dismissing, the serial command is written only when CS.isSwitchCheck returns true
        // for the key touchBuzzingSwitch.
        if(CS.isSwitchCheck(context, "touchBuzzingSwitch")){
          SerialPortUtil.writeSpeed(0);
        }
      }
    });
    dialog.dismiss();
  }
 }
