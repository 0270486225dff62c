/*
 * Performs one server call on a background thread and hands the response text back through a
 * Handler; run() picks GET or POST, then sends the response and the caller's method string.
 */
package com.zalredor.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServerThread implements Runnable{	
	Handler handler = null;	
	String serverType="";
	Object params = null;
	String method = "";
	String responseMsg = "";
	public ServerThread(String serverType,String method,Object params,Handler handler){
		this.serverType = serverType;
		this.params = params;
		this.handler = handler;
		this.method = method;
		// GET requests pass a String, so only a parameter list gets the marker
		if(params instanceof List){
			List<NameValuePair> paramList=(List<NameValuePair>)params;
	        paramList.add(new BasicNameValuePair("remoteType","Android"));
		}
	}

	@Override
	public void run() {		
		// Any value other than exactly "GET" goes to POST, which casts params to a list.
		if(serverType.equals("GET")){
			responseMsg = ServletService.callServerGet((String) params);  			
		}
		else{
			responseMsg = ServletService.callServerPost((List<NameValuePair>)params);  
		}
		// The message comes from this handler, so sendMessage delivers the bundle on the handler's
		// thread.
		Message msg=handler.obtainMessage();
		Bundle bundle=new Bundle(); 
		bundle.putString("data",responseMsg);
		bundle.putString("method",method);
		msg.setData(bundle);
		handler.sendMessage(msg);    
	}
}
