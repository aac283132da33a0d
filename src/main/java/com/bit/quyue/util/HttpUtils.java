/*
 * Sends blocking HTTP form POSTs through one lazily created OkHttp client with 30-second connect
 * and read timeouts. Failures come back as an empty string rather than an exception.
 */
package com.bit.quyue.util;

import android.content.ContentValues;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

  private static OkHttpClient mOkHttpClient;

  /**
   * Blocks the calling thread until the response arrives. The result is the response body on a 2xx
   * status, and "" on any other status, a timeout or an exception.
   */
  public static String httpPost(String url,ContentValues params){
    String result="";
    try {

      OkHttpClient mOkHttpClient = getOkHttpClient();

      FormBody.Builder builder=new FormBody.Builder();

      // A null params map sends an empty form. A value whose read throws is skipped while the
      // other fields are still added.
      if(params!=null){
        Set<String> keys=params.keySet();
        for(String key:keys){

          try{
            String value=params.getAsString(key);
            builder.add(key,value);
          }catch (Exception e){}
        }
      }
      Request request = new Request.Builder().url(url).post(builder
        .build()).build();

      Response response = mOkHttpClient.newCall(request).execute();

      if(response!=null && response.isSuccessful()){

        result=response.body().string();

      }
      // The response is closed once its body has been read or skipped.
      response.close();

    }catch (Exception e){
      e.printStackTrace();
    }

    return result;
  }

  /**
   * The class lock ensures concurrent first calls create only one client, which every request then
   * shares.
   */
  private static synchronized OkHttpClient getOkHttpClient(){
    if(mOkHttpClient==null){
      mOkHttpClient = new OkHttpClient().newBuilder().connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30,TimeUnit.SECONDS).build();

    }
    return mOkHttpClient;
  }
}
