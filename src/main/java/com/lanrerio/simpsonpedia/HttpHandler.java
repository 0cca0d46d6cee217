/*
 * Sends a vote as an HTTP POST on a background thread and hands back the server's reply body as
 * the task result. The three execute arguments become form fields in order: the first under "mac",
 * the second as the episode id and the third as the vote.
 */
package com.lanrerio.simpsonpedia;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpHandler extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... paramsSend) {
		String answer;
        try{
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://www.votes.example/apps/simpsonpedia/sendVote.php");

            List<NameValuePair> params = new ArrayList<NameValuePair>(3);
            // Callers must pass at least three strings. With fewer, an index access fails inside
            // the try and the task returns "error".
            params.add(new BasicNameValuePair("mac", paramsSend[0])); 
            params.add(new BasicNameValuePair("idEpisodio", String.valueOf(paramsSend[1])));
            params.add(new BasicNameValuePair("vote", String.valueOf(paramsSend[2])));
            // The three pairs are encoded as a form body.
            httppost.setEntity(new UrlEncodedFormEntity(params)); 

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            answer = EntityUtils.toString(entity);

            Log.i("Ranting", answer);
        }catch (Exception e){
            e.printStackTrace();
            // Any exception, from the network or from reading the body, becomes the literal result
            // "error", which callers cannot tell apart from a server that replies "error".
            answer = "error";
        }
		return answer;
	}

}
