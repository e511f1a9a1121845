/*
 * Starts Alipay and WeChat payments from an Activity and reports both outcomes through one
 * OnPayResultListener. The Alipay call runs in a background AsyncTask, and its status string is
 * mapped to a message back on the UI thread. WeChat requests are only sent from here. Their
 * outcome comes back as a broadcast with action WX_PAY_FINISH, which the receiver registered in
 * the constructor turns into a listener call. That receiver stays registered on the Activity until
 * unWXpayReceiver is called.
 */
package com.garravex.wangwangpei.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.garravex.wangwangpei.simcpux.PayResult;
import com.garravex.wangwangpei.util.MyToast;

import java.util.concurrent.Executors;

public class PayManager {
    public final static String APP_ID="YOUR_WX_APP_ID";//微信开放平台申请的AppID
    /**
     * Action that wxPayFinishReceiver listens for; the sender of the broadcast must use this exact
     * string.
     */
    public final static String WX_PAY_FINISH="com.garravex.wangwangpei.WXPayFinish";

    private Activity activity;
    private OnPayResultListener payResultListeaner;

    private BroadcastReceiver wxPayFinishReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 1, which matches no known code, so resultStr stays null; 0,
            // -1 and -2 map to success, error and cancel.
            int result=intent.getIntExtra("resp",1);
            System.out.println("微信支付结果"+result);
            String resultStr=null;
            if(result==0){
                resultStr="支付成功";
            }else if(result==-1){
                resultStr="支付错误";
            }else if(result==-2){
                resultStr="取消支付";
            }
            if(payResultListeaner!=null){
                // payType 2 marks WeChat, and the code is the number as a string, for example
                // "-2".
                payResultListeaner.OnPayResult(2,String.valueOf(result),resultStr);
            }
        }
    };

    public PayManager(Activity activity){
        this.activity=activity;
        // Paired with unWXpayReceiver, which must run before the Activity goes away.
        activity.registerReceiver(wxPayFinishReceiver,new IntentFilter(WX_PAY_FINISH));
    }

    public void unWXpayReceiver(){
        try {
            // Any failure, such as unregistering twice, is swallowed.
            activity.unregisterReceiver(wxPayFinishReceiver);
        }catch (Throwable t){

        }
    }


    public void payWithAlipay(String payInfo){
        new AsyncTask<String, Void, String>(){

            @Override
            protected String doInBackground(String... params) {
                // The pay call runs off the UI thread; params[0] is the payInfo passed to
                // executeOnExecutor.
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(params[0]);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // A null result skips the listener entirely.
                if (result != null) {
                    PayResult payResult = new PayResult(result);
                    String resultInfo = payResult.getResult();// 同步返回的信息

                    // "9000" keeps the returned text, or uses a success message when it is empty.
                    // "6001" always becomes a cancel message. "8000" only shows a toast and keeps
                    // the returned text. Any other code keeps the text, or falls back to a failure
                    // message.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if(TextUtils.isEmpty(resultInfo)){
                            resultInfo="支付成功";

                        }
                    } else {
                        // “6001”为取消支付，“8000”为支付结果确认中，其余为支付失败
                        if(TextUtils.equals(resultStatus, "6001")){
                            resultInfo="取消支付";
                        }else if(TextUtils.equals(resultStatus, "8000")){
                            MyToast.showText(activity, "支付结果确认中",Toast.LENGTH_SHORT).show();
                        }else {
                            if(TextUtils.isEmpty(resultInfo))
                                resultInfo="支付失败";
                        }
                    }
                    if(payResultListeaner!=null){
                        // payType 1 marks Alipay, and the raw status string is passed as the code.
                        payResultListeaner.OnPayResult(1,resultStatus,resultInfo);
                    }
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(),payInfo);
    }




    /**
     * Only shows a toast saying whether an Alipay account exists; nothing is sent to the listener.
     */
    public void check() {
        new AsyncTask<Void, Void, Boolean>(){

            @Override
            protected Boolean doInBackground(Void... params) {
                PayTask payTask = new PayTask(activity);
                boolean isExist = payTask.checkAccountIfExist();
                return isExist;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    MyToast.showText(activity, "已存在支付宝认证账户",Toast.LENGTH_SHORT).show();
                } else {
                    MyToast.showText(activity, "没有存在支付宝认证账户",Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }


    /**
     * No result is reported here; the listener hears about WeChat only through
     * wxPayFinishReceiver. If WeChat is not installed, only a toast is shown.
     */
    public void payWithWXPay(BaseReq req){
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
        if(!msgApi.isWXAppInstalled()){
            MyToast.showText(activity,"安装微信以支付",Toast.LENGTH_LONG).show();
        }else{
            // The app is registered with APP_ID before each request is sent.
            msgApi.registerApp(APP_ID);
            msgApi.sendReq(req);
            System.out.println("发起微信支付请求");
        }
    }

    public void setPayResultListeaner(OnPayResultListener onPayResultListener){
        this.payResultListeaner=onPayResultListener;
    }

    public interface OnPayResultListener{
        /**
         *
         * @param payType  支付方式 1支付宝，2微信
         * @param code 支付宝返回9000（成功）6001（取消）8000（处理中）
         *             微信返回 0（成功）-1（失败）-2（取消）
         * @param msg 提示信息
         */
        void OnPayResult(int payType,String code,String msg);
    }
}
