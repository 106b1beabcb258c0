/*
 * Static helpers around the SangforAuth singleton: connectVpn resolves the configured host to an
 * IP and initialises the VPN with it and the port, and loginVpn submits credentials or another
 * auth type. State lives in static fields, so resolvedAddress is shared between calls.
 */
package vpn;

import android.content.Context;
import android.util.Log;

import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.common.VpnCommon;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SangforVpnHelper {

    private static String vpnHost = "203.0.113.10";
    private static Integer vpnPort = 443;
    private static String logTag = "SangVpn";
    private static InetAddress resolvedAddress;
    /**
     * 成员方法 connectVpn().
     * 作用 初始化Sangfor Vpn
     * 返回 布尔型
     *
     */
    public static boolean connectVpn() {

        SangforAuth sangforAuth = SangforAuth.getInstance();
        // Cleared first so that a failed lookup shows as null below rather than as a previous
        // call's address.
        resolvedAddress=null;
        // The lookup runs on a separate thread, but join blocks the caller until it finishes, so
        // the caller still waits for DNS.
        Thread thread= new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    resolvedAddress = InetAddress.getByName(vpnHost);
                    Log.i(logTag,"ip Addr is : "+resolvedAddress.getHostAddress());
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // An unresolved host returns false without calling vpnInit; a false from vpnInit logs
        // vpnGeterr and also returns false.
        if ((resolvedAddress!=null)&&(resolvedAddress.getHostAddress()!=null)) {
            // vpnInit 初始化服务器设置，入参要求是ip地址, long 型
            if (!sangforAuth.vpnInit(
                    VpnCommon.ipToLong(
                            resolvedAddress.getHostAddress()
                    ), vpnPort
            )) {
                Log.d(logTag, "vpn init fail, errno is "+ sangforAuth.vpnGeterr());
                return false;
            }
            return true;
        } else {
            Log.d(logTag, "vpn host error");
            return false;
        }
    }

    //Vpn认证登录
    /**
     * 成员方法 loginVpn()
     * 作用 VPN认证
     * 输入参数
     * context
     * authType 整形 用来标记登陆的类型（认证方式）
     * username 账号
     * password 账号密码
     *
     */
    public static void loginVpn(Context context,int authType,final String username,final String password) {


        Log.d(logTag, "doVpnLogin authType " + authType);
        boolean loginresult=false;

        SangforAuth auth = SangforAuth.getInstance();
        // authType 0 and unknown values skip vpnLogin, leaving loginresult false so the failure
        // line is logged; 2 and 3 call vpnLogin without setting username or password.
        switch (authType) {
            case 0:
                break;
            case 1: { // SDK 方式 用户名和密码
                auth.setLoginParam("NamePasswordAuth.name",username);
                auth.setLoginParam("NamePasswordAuth.password", password);
                loginresult = auth.vpnLogin(1);
            }
            break;
            case 2: {
                loginresult = auth.vpnLogin(2);
            }
            break;
            case 3: {
                loginresult = auth.vpnLogin(3);
            }
            break;
            default:
                Log.w(logTag, "default authType " + authType);
                break;
        }

        // Only the result of vpnLogin is logged; nothing is returned to the caller.
        if (loginresult){
            Log.i(logTag,"success to call login method");
        } else {
            Log.i(logTag,"fail to call login method");
        }

    }
}
