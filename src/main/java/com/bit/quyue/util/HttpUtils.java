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

  public static String httpPost(String url,ContentValues p){
    String r="";
    try {

      OkHttpClient mOkHttpClient = getOkHttpClient();

      FormBody.Builder b=new FormBody.Builder();

      if(p!=null){
        Set<String> keys=p.keySet();
        for(String k:keys){

          try{
            String v=p.getAsString(k);
            b.add(k,v);
          }catch (Exception e){}
        }
      }
      Request request = new Request.Builder().url(url).post(b
        .build()).build();

      Response response = mOkHttpClient.newCall(request).execute();

      if(response!=null && response.isSuccessful()){

        r=response.body().string();

      }
      response.close();

    }catch (Exception e){
      e.printStackTrace();
    }

    return r;
  }

  private static synchronized OkHttpClient getOkHttpClient(){
    if(mOkHttpClient==null){
      mOkHttpClient = new OkHttpClient().newBuilder().connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30,TimeUnit.SECONDS).build();

    }
    return mOkHttpClient;
  }
}
