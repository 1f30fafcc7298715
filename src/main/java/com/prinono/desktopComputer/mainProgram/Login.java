/*
 * Login and registration screen backed by the local user table. The register button inserts a new
 * name and password after checking that the name is free; the login button looks up a matching
 * name and password pair and opens either the Multichannel screen or MainMenu, depending on
 * CS.product. selectUser and registerUser each open the database, run one statement and close it
 * again in finally, sharing the mDb and cursor fields. A background TimeThread posts a message to
 * handler every second, and handler refreshes the date and time labels on the main thread. onStop
 * ends that loop through lb_StopThread, and onRestart starts a new thread if the old one has
 * ended.
 */
package com.prinono.desktopComputer.mainProgram;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.MyApplication;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Login extends BaseActivity {

    private LiteDatabase db;
    private SQLiteDatabase mDb = null;
    private Cursor cursor = null;
    private EditText userName;
    private EditText password;
    private Button registerBtn;
    private Button loginBtn;
    private TextView tishi;
    private TextView textYears;
    private TextView textDateTime;
    private TextView passwordText;
    /**
     * Set by onStop and cleared by onRestart; TimeThread checks it once per loop, so the thread
     * ends within about a second of onStop.
     */
    private boolean lb_StopThread = false;
    private TimeThread mTimeThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        MyApplication.getInstance().addActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        db = new LiteDatabase(this);
        initControl();
        listening();
        mTimeThread = new TimeThread();
        mTimeThread.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The thread may still be sleeping at this point and finishes its current second before it
        // sees the flag.
        lb_StopThread = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        lb_StopThread = false;
        // If the old thread has not yet left its loop, clearing the flag above lets it keep
        // running, so no second thread is started.
        if (mTimeThread == null || !mTimeThread.isAlive()) {
            mTimeThread = new TimeThread();
            mTimeThread.start();
        }
    }

    private void listening(){
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerialPortUtil.writeSpeed(0);
                String userNameStr = userName.getText().toString();
                String passwordStr = password.getText().toString();
                if ("".equals(userNameStr) || "".equals(passwordStr)){ //用户名或密码有空
                    Utils.promptInfoView(Login.this, Language.userIsNotNull);
                    return;
                }
                // An empty password makes selectUser match on the name alone, so this checks
                // whether the name is already registered.
                if (selectUser(userNameStr, "")){
                    Utils.promptInfoView(Login.this, Language.accountRegistered);
                    return;
                }
                // registerUser catches and prints its own exceptions, so the success prompt below
                // appears whenever that call returns.
                registerUser(userNameStr, passwordStr);
                Utils.promptInfoView(Login.this, Language.registerSuccessful);
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerialPortUtil.writeSpeed(0);
                // The empty-password check comes first because selectUser with an empty password
                // would match on the name alone.
                if (!"".equals(password.getText().toString()) && selectUser(userName.getText().toString(), password.getText().toString())) {
                    Class<?> cls = MainMenu.class;
                    // The HumanMedicalMultichannel and Multichannel products open the Multichannel
                    // activity; every other product keeps MainMenu.
                    switch (CS.product) {
                        case HumanMedicalMultichannel:
                        case Multichannel:
                            cls = Multichannel.class;
                            break;
                        default:
                            break;
                    }
                    // The wrong-credentials hint stays visible after a failed attempt until a
                    // successful login hides it.
                    tishi.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(Login.this, cls);
                    startActivity(intent);
                }else{
                    tishi.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initControl(){
        userName = (EditText) findViewById(R.id.editUserName);
        password = (EditText) findViewById(R.id.editPassword);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        tishi = (TextView) findViewById(R.id.tishi);
        textDateTime = (TextView) findViewById(R.id.textDateTime);
        textYears = (TextView) findViewById(R.id.textYears);
        passwordText = (TextView) findViewById(R.id.passwordText);
        // The label text comes from Language at runtime, not from the layout, and gets a trailing
        // colon.
        passwordText.setText(Language.password + ":");
    }

    /**
     * Returns true when at least one user row matches. Any exception during open or query yields
     * false, and finally still closes the connection and the cursor.
     */
    public boolean selectUser(String userNameStr, String passwordStr ){
        boolean result;
        try {
            mDb = db.openDB();
            if (mDb == null){  //创建数据库连接失败
                db.CloseDB(null, cursor);
            }
            String sql = "SELECT user_name,account_number,password FROM user WHERE ";
            // Clauses and arguments are appended in the same order. With name "admin" and an empty
            // password the SQL ends in "WHERE  user_name = ? " with one argument; when both are
            // given, " and password = ? " and a second argument follow.
            List<String> args = new ArrayList<>();
            if (!"".equals(userNameStr)){
                sql += " user_name = ? ";
                args.add(userNameStr);
            }
            if (!"".equals(passwordStr)){
                sql += " and password = ? ";
                args.add(passwordStr);
            }
            // moveToNext on a fresh cursor moves to the first row, so result below is true exactly
            // when the query returned any row.
            cursor = mDb.rawQuery(sql, args.toArray(new String[0]));
            //判断是否有结果，有则可以登录
            result = cursor.moveToNext();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.CloseDB(mDb, cursor);
        }
        if (result){
            return true;
        }
        return false;
    }

    /**
     * Inserts one row with account_number fixed to '0' and binds the name and password as
     * parameters. Exceptions are printed and not passed on to the caller.
     */
    public void registerUser(String userNameStr, String passwordStr){
        try {
            mDb = db.openDB();
            if (mDb == null) {  //创建数据库连接失败
                db.CloseDB(null, cursor);
            }
            String sql = "insert into user(user_name, account_number, password) values(?, '0',?)";
            mDb.execSQL(sql, new Object[]{userNameStr, passwordStr});
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Passes null for the cursor because execSQL opens none.
            db.CloseDB(mDb, null);
        }
    }

    /**
     * Runs off the main thread and never touches views. Until lb_StopThread is set, it posts
     * message 259 with arg1 1 and obj "TIME", then sleeps about one second.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            while (!lb_StopThread) {
                try {
                    if (!Thread.currentThread().isInterrupted()) {
                        Message msg = handler.obtainMessage(259, 1, 1, "TIME");
                        handler.sendMessage(msg);
                        Thread.sleep(1000); // sleep 1000ms
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.i("Login", "TimeThread: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Created during field initialisation on the main thread, so with the no-argument constructor
     * it is bound to the main looper, and handleMessage may update views.
     */
    public Handler handler = new Handler() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 259:
                    String s = msg.obj.toString();

                    // Acts only on messages whose arg1 is positive and whose obj is "TIME", which
                    // is what TimeThread sends.
                    if (msg.arg1 > 0) {
                        if (s.equals("TIME")) {
                            try {
                                //将getTime显示到界面
                                SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
                                SimpleDateFormat formatDate;
                                // CS.language 0 selects year-first yyyy/MM/dd; any other value
                                // selects month-first MM/dd/yyyy.
                                if (CS.language != 0) {
                                    formatDate = new SimpleDateFormat("MM/dd/yyyy");
                                } else {
                                    formatDate = new SimpleDateFormat("yyyy/MM/dd");
                                }
                                // One Calendar snapshot feeds both labels, so the date and the
                                // time come from the same instant.
                                Calendar c = Calendar.getInstance();
                                String time = formatDate.format(c.getTime());
                                textYears.setText(time);

                                time = formatTime.format(c.getTime());
                                textDateTime.setText(time);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

}
