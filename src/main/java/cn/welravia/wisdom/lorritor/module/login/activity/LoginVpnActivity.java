/*
 * Drives a VPN login screen built on an SSL VPN SDK singleton. initData initialises the SDK with
 * this activity as its delegate. The Login button resolves the fixed gateway host and calls
 * vpnInit, and the SDK then reports each stage back through vpnCallback. When vpnCallback gets the
 * init result 1 it calls doVpnLogin(1), which copies the two text fields into login parameters.
 * Further auth steps return through the same callback until the final success case offers to open
 * LoginActivity, and logout results arrive there too.
 */
package cn.welravia.wisdom.lorritor.module.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;

import com.sangfor.ssl.IVpnDelegate;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.common.VpnCommon;
import com.sangfor.ssl.l3vpn.service.VpnStatus;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LoginVpnActivity extends BaseActivity implements View.OnClickListener, IVpnDelegate {

    /**
     * Gateway host and port handed to vpnInit; the host goes through InetAddress.getByName first,
     * so a literal IP needs no lookup while a host name would need one.
     */
    private static String vpnHost = "203.0.113.10";
    private static Integer vpnPort = 443;

    private static final String logTag = LoginVpnActivity.class.getSimpleName();

    private EditText userNameInput;
    private EditText passwordInput;

    private Button loginButton;
    private Button logoutButton;
    // 用于vpn和解析域名
    private InetAddress resolvedAddress = null;

    @Override
    protected int getLayoutId() {
        return R.layout.login_vpn_activity;
    }

    @Override
    protected void initViews() {
        userNameInput = (EditText) findViewById(R.id.userName);
        passwordInput = (EditText) findViewById(R.id.passWord);

        loginButton = (Button) findViewById(R.id.Login);
        loginButton.setOnClickListener(this);
        logoutButton = (Button) findViewById(R.id.Logout);
        logoutButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        SangforAuth sfAuth = SangforAuth.getInstance();
        try {
            // this is passed for two parameters; it is the activity and also the IVpnDelegate
            // whose vpnCallback receives the SDK's results.
            sfAuth.init(getApplication(), this, this, 1);
            // set vpn login timeout
            sfAuth.setLoginParam("Auth.Connect.timeout", String.valueOf(25));
        } catch (SFException e) {
            // An init failure is only logged and shown as a toast carrying the exception message;
            // the activity keeps running and the buttons stay wired.
            Log.e(logTag, "vpn sdk init fail", e);
            TipsToast.showShortToast(LoginVpnActivity.this, "vpn sdk init fail, error is " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Login only starts the connection; the credentials are read later, when vpnCallback sees
        // result 1 and calls doVpnLogin(1).
        if (v.getId() == R.id.Login) {
            connectVpnHost();
        } else if(v.getId() == R.id.Logout) {
            // The logout outcome arrives asynchronously in vpnCallback, in the case whose log
            // label is RESULT_VPN_AUTH_LOGOUT.
            SangforAuth.getInstance().vpnLogout();
        }
    }

    /**
     * The random-code and status notifications from the SDK are accepted and ignored.
     */
    @Override
    public void vpnRndCodeCallback(byte[] rdnCodeBuffer) {
    }

    @Override
    public void vpnStatusCallback(VpnStatus status) {
    }

    /**
     * Each SDK result is logged under the name in its message and most also show a toast; only
     * results 1 and 2 continue the login chain. vpnGeterr and vpnQueryStatus are called once for
     * the log and again for the toast.
     */
    @Override
    public void vpnCallback(int vpnResult, int vpnAuthType) {
        SangforAuth sfAuth = SangforAuth.getInstance();
        switch(vpnResult) {
            case -2:
                Log.i(logTag, "RESULT_VPN_INIT_FAIL, error is " + sfAuth.vpnGeterr());
                TipsToast.showShortToast(LoginVpnActivity.this, "RESULT_VPN_INIT_FAIL, error is " + sfAuth.vpnGeterr());
                break;
            case 1:
                Log.i(logTag, "RESULT_VPN_INIT_SUCCESS, current vpn status is " + sfAuth.vpnQueryStatus());
                TipsToast.showShortToast(LoginVpnActivity.this, "RESULT_VPN_INIT_SUCCESS, current vpn status is " + sfAuth.vpnQueryStatus());
                // Example: tapping Login with a resolvable host makes vpnInit return true, the SDK
                // calls back with 1, and this line submits the user name and password as auth type
                // 1.
                doVpnLogin(1);
                break;
            case -1:
                Log.i(logTag, "RESULT_VPN_AUTH_FAIL, error is " + sfAuth.vpnGeterr());
                TipsToast.showShortToast(LoginVpnActivity.this, "RESULT_VPN_AUTH_FAIL, error is " + sfAuth.vpnGeterr());
                break;
            case 2:
                // Auth type 17 is the only value that ends the chain with the success dialog; any
                // other type arriving with result 2 is treated as a further auth step.
                if(vpnAuthType == 17) {
                    Log.i(logTag, "welcom to sangfor sslvpn!");
                    TipsToast.showShortToast(LoginVpnActivity.this, "welcom to sangfor sslvpn!");

                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginVpnActivity.this);

                    builder.setMessage("登录VPN成功，是否需要启动客户端?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // LoginActivity is started without finishing this activity, so Back
                            // returns to the VPN screen.
                            Intent intent = new Intent(LoginVpnActivity.this, LoginActivity.class);

                            startActivity(intent);
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                } else {
                    Log.i(logTag, "auth success, and need next auth, next auth type is " + vpnAuthType);
                    // Type 2 only shows a message and sends nothing, so the chain waits for
                    // another callback; other types go to doVpnLogin, where 0 and 1 log in and 3
                    // or unknown types do nothing.
                    if(vpnAuthType == 2) {
                        Toast.makeText(LoginVpnActivity.this, "you need send sms code.", Toast.LENGTH_LONG).show();
                    } else {
                        doVpnLogin(vpnAuthType);
                    }
                }

                break;
            case 4:
                Log.i(logTag, "RESULT_VPN_AUTH_CANCEL");
                TipsToast.showShortToast(LoginVpnActivity.this, "RESULT_VPN_AUTH_CANCEL");
                break;
            case -3:
                // The layer-3, online and offline results are only logged, with no toast.
                Log.i(logTag, "RESULT_VPN_L3VPN_FAIL, error is " + sfAuth.vpnGeterr());
                break;
            case 5:
                Log.i(logTag, "RESULT_VPN_L3VPN_SUCCESS");
                break;
            case 3:
                Log.i(logTag, "RESULT_VPN_AUTH_LOGOUT");
                TipsToast.showShortToast(LoginVpnActivity.this, "RESULT_VPN_AUTH_LOGOUT");
                break;
            case 12:
                Log.i(logTag, "online");
                break;
            case 13:
                Log.i(logTag, "offline");
                break;
            default:
                Log.i(logTag, "default result, vpn result is " + vpnResult);
                break;
        }
    }

    /**
     * Returns whether vpnInit accepted the request; the real outcome arrives later through
     * vpnCallback, and onClick does not use this return value.
     */
    private boolean connectVpnHost() {
        boolean ret = true;
        SangforAuth sfAuth = SangforAuth.getInstance();

        // 在单独线程里解析地址，并阻塞等待结果
        resolvedAddress = null;
        // Android rejects network calls on the main thread, so getByName runs on a worker thread,
        // and join() makes this method wait for it so the result can be used right after.
        Thread w = new Thread(new Runnable() {
            public void run() {
                try {
                    resolvedAddress = InetAddress.getByName(vpnHost);
                    Log.i(logTag, "ip Addr is : " + resolvedAddress.getHostAddress());
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        });

        w.start();
        try {
            w.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // resolvedAddress was cleared before the thread started, so null here means the lookup
        // threw UnknownHostException or the wait was interrupted, never a value left from an
        // earlier tap; vpnInit is then skipped and false returned.
        if(resolvedAddress == null || resolvedAddress.getHostAddress() == null) {
            Log.d(logTag, "vpn host error");
            ret = false;
        } else {
            // VpnCommon.ipToLong turns the dotted address string into the numeric form vpnInit
            // takes; a false return means the SDK refused to start, and its error code is logged.
            ret = sfAuth.vpnInit(VpnCommon.ipToLong(resolvedAddress.getHostAddress()), vpnPort);
            if(!ret) {
                Log.d(logTag, "vpn init fail, errno is " + sfAuth.vpnGeterr());
            }
        }

        return ret;
    }

    /**
     * Sets the parameters for one auth step and asks the SDK to log in; initRet only records
     * whether the call was accepted, since the result comes back through vpnCallback.
     */
    private void doVpnLogin(int authType) {
        Log.d(logTag, "doVpnLogin authType " + authType);
        SangforAuth sfAuth = SangforAuth.getInstance();
        boolean initRet = false;
        switch (authType) {
            // Type 1 puts both fields into the NamePasswordAuth parameters and calls vpnLogin with
            // 1.
            case 1:
                String name = userNameInput.getText().toString();
                String pwd = passwordInput.getText().toString();

                sfAuth.setLoginParam("NamePasswordAuth.name", name);
                sfAuth.setLoginParam("NamePasswordAuth.password", pwd);

                initRet = sfAuth.vpnLogin(0x1);
                break;
            // Type 0 uses the password field as the certificate password and passes the user-name
            // field's text as the P12 file value.
            case 0:
                String pwd1 = passwordInput.getText().toString();
                String name1 = userNameInput.getText().toString();
                sfAuth.setLoginParam("CertAuth.Certs.PassWord", pwd1);
                sfAuth.setLoginParam("CertAuth.Certs.P12File", name1);

                initRet = sfAuth.vpnLogin(0);
                break;
            // Types 2 and 3 set nothing and call nothing, so initRet stays false and the log
            // reports a failed login call.
            case 2:
            case 3:
                break;
            default:
                Log.w(logTag, "default authType " + authType);
                break;
        }

        if(initRet) {
            Log.i(logTag, "success to call login method");
        } else {
            Log.i(logTag, "fail to call login method");
        }
    }
}
