/*
 * Sends the SDK's login, payment and role-report requests to a fixed server and interprets the
 * replies. Each request method builds a JSON body from its argument, from SdkInfoUtil state and
 * from device ids read through the shared static context. It then passes the body to postRequest,
 * which encrypts it and posts it with one retry. readResponse turns the reply stream into a
 * string, and CryptoUtil.decrypt decodes that string. getInstance must have been given a context
 * before any request, and login stores the user name that pay and reportRole later send.
 */
package com.almevio.lihuo.http;

import android.content.Context;
import android.util.Log;

import com.almevio.lihuo.Util.CryptoUtil;
import com.almevio.lihuo.Util.SdkInfoUtil;
import com.almevio.lihuo.domain.PayInfor;
import com.almevio.lihuo.domain.RoleInfo;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkHttpClient {
	private static SdkHttpClient instance;
	/**
	 * Shared by every instance; each run of the constructor overwrites it.
	 */
	private static Context context;

	private SdkHttpClient(Context context) {
		SdkHttpClient.context = context;
	}

	public static SdkHttpClient getInstance(Context context) {
		// A new instance is built only when none exists or the stored context is null, so a later
		// call with a different context keeps the first one.
		if (instance == null || SdkHttpClient.context == null)
			instance = new SdkHttpClient(context);
		return instance;
	}

	/**
	 * Reads the stream in 4096-byte chunks until end of stream and closes it even if reading
	 * fails; a null stream and an IOException both yield an empty string.
	 */
	public static String readResponse(InputStream input) {
		StringBuffer out;
		if (input != null) {
			out = new StringBuffer();
			byte[] b = new byte[4096];
			int n;
			try {
				try {
					while ((n = input.read(b)) != -1) {
						out.append(new String(b, 0, n));
					}
				} finally {
					input.close();
				}
				// a top-level JSON array is wrapped into an object
				if (out.length() > 0 && out.charAt(0) == '[') {
					// For example the body [1,2] is returned as {"jarray":[1,2]}, so callers can
					// parse it with JSONObject.
					return "{\"jarray\":" + out.toString() + "}";
				} else {
					return out.toString();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * 登录
	 * 
	 * @return "0":login-error,"1":login_sucess,other:message from the server
	 */

	public String login() {
		JSONObject body = new JSONObject();
		try {
			body.put("username", SdkInfoUtil.getLoginInfo().getLoginUser());
			body.put("imeil", SdkInfoUtil.getImei(context));
			body.put("gameid", SdkInfoUtil.getLoginInfo().getGameid());
			body.put("age", SdkInfoUtil.getLoginInfo().getAge());
			body.put("androidid", SdkInfoUtil.getAndroidId(context));
			body.put("channelname", SdkInfoUtil.getLoginInfo().getChannelName());
			body.put("os", SdkInfoUtil.getLoginInfo().getPhoneType());
			body.put("extrasparams", SdkInfoUtil.getLoginInfo().getExtrasparams());
			// A failed post gives a null stream, which readResponse turns into an empty string
			// before decryption.
			String answer = CryptoUtil.decrypt(readResponse(postRequest("http://api.sdk-service.example/sdkstandard/login/index",
					body.toString())));

			if (answer != null && !answer.equals("")) {
				JSONObject ret = new JSONObject(answer);
				// Field a equal to 1 marks success; the object under c is copied into the shared
				// user info, with the numeric age kept as a string.
				if (ret.getInt("a") == 1) {
					JSONObject c = ret.getJSONObject("c");
					SdkInfoUtil.getUserInfo().setLogin_time(c.getString("logintime"));
					SdkInfoUtil.getUserInfo().setUsername(c.getString("username"));
					SdkInfoUtil.getUserInfo().setToken(c.getString("token"));
					SdkInfoUtil.getUserInfo().setAge(c.getInt("age") + "");
					return "1";
				} else {
					// On any other code the server's message in b is returned as is.
					return ret.getString("b");
				}

			}

		} catch (JSONException e) {
		}

		// Reached on an empty reply and on a JSONException, such as a malformed reply or a missing
		// key.
		return "0";

	}

	/**
	 * 提交支付订单
	 * 
	 * @return the server response, or "0" on failure
	 */
	public String pay(PayInfor payInfo) {
		JSONObject body = new JSONObject();
		try {

			body.put("roleid", payInfo.getRoleId());
			body.put("serverid", payInfo.getServerId());
			body.put("servername", payInfo.getServerName());
			body.put("rolename", payInfo.getRoleName());
			body.put("rolelevel", payInfo.getUserLevel());
			body.put("viplevel", payInfo.getVipLevel());
			body.put("partyname", payInfo.getPartyName());
			body.put("cporderid", payInfo.getCpOrderID());
			body.put("amount", payInfo.getAmount());
			body.put("count", payInfo.getCount());
			body.put("androidid", SdkInfoUtil.getAndroidId(context));
			body.put("imeil", SdkInfoUtil.getImei(context));
			body.put("rolebalance", payInfo.getGameRoleBalance());
			body.put("extrasparams", payInfo.getExtrasParams());
			body.put("goodsid", payInfo.getGoodsID());
			body.put("goodsname", payInfo.getGoodsName());
			// The os value is fixed here, while login sends the phone type from the login info.
			body.put("os", "android");
			body.put("channelname", SdkInfoUtil.getChannelInfo().getChannelName());
			body.put("gameid", SdkInfoUtil.getGameInfo().getGameid());
			// Comes from the user info that a successful login fills.
			body.put("username", SdkInfoUtil.getUserInfo().getUsername());
			body.put("sign", payInfo.getSign());

			String answer = CryptoUtil.decrypt(readResponse(postRequest("http://api.sdk-service.example/sdkstandard/pay/index",
					body.toString())));
			// The decrypted reply is handed back unparsed.
			if (answer != null && !answer.equals("")) {
				return answer;
			}
		} catch (JSONException e) {
		}
		return "0";
	}

	/**
	 * 角色信息上报
	 * 
	 * @return always "1"
	 */
	public String reportRole(RoleInfo role) {
		JSONObject body = new JSONObject();

		try {
			body.put("roleid", role.getRoleId());
			body.put("serverid", role.getServerId());
			body.put("servername", role.getServerName());
			body.put("rolename", role.getRoleName());
			body.put("rolelevel", role.getRoleLevel());
			body.put("viplevel", role.getVipLevel());
			body.put("partyid", role.getPartyId());
			body.put("imeil", SdkInfoUtil.getImei(context));
			body.put("androidid", SdkInfoUtil.getAndroidId(context));
			body.put("partyname", role.getPartyName());
			body.put("rolegender", role.getGameRoleGender());
			body.put("rolepower", role.getGameRolePower());
			body.put("professionid", role.getProfessionId());
			body.put("profession", role.getProfession());
			body.put("friendlist", role.getFriendlist());
			body.put("partyroleid", role.getPartyRoleId());
			body.put("partyrolename", role.getPartyRoleName());
			body.put("rolecdt", role.getRoleCreateTime());
			body.put("rolebalance", role.getGameRoleBalance());
			body.put("username", SdkInfoUtil.getUserInfo().getUsername());
			body.put("gameid", SdkInfoUtil.getGameInfo().getGameid());
			body.put("channelname", SdkInfoUtil.getChannelInfo().getChannelName());

			// The decrypted reply is discarded; the result does not depend on it.
			CryptoUtil.decrypt(readResponse(postRequest("http://api.sdk-service.example/sdkstandard/role/index",
					body.toString())));
			return "1";
		} catch (JSONException e) {
			// A JSONException gives the same result as a sent request.
			return "1";
		}

	}

	/*
	 * 发json数据到服务器
	 */
	public InputStream postRequest(String url, String jsonStr) {

		HttpClient client = HttpClientProvider.getHttpClient();

		// Without a client no request is made, and callers see the same null as after a failed
		// post.
		if (client == null)
			return null;

		HttpPost post = new HttpPost(url);

		post.setHeader("content-type", "text/html");

		Log.e("sdk", "request url:::" + url);
		if (jsonStr != null) {
			// The body is encrypted before it is sent; a null body posts with no entity.
			jsonStr = CryptoUtil.encrypt(jsonStr);
			post.setEntity(new ByteArrayEntity(jsonStr.getBytes()));
		}
		final int MAX_REQUEST_COUNT = 2;
		final long MAX_REQUEST_INTERVAL = 3000L;
		// Up to two attempts, each failed one followed by a 3-second sleep, so two failures cost
		// about 6 seconds beyond the request time.
		for (int i = 0; i < MAX_REQUEST_COUNT; i++) {
			try {
				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// The open content stream goes to the caller, who must read and close it, as
					// readResponse does.
					return response.getEntity().getContent();
				}
				if (response.getEntity() != null) {
					// A non-200 body is drained so the connection can be reused by the retry.
					response.getEntity().consumeContent();
				}
			} catch (ClientProtocolException e) {
				Log.e("sdk", "网络连接异常");
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("sdk", "网络连接异常");

				e.printStackTrace();
			}

			try {
				Thread.sleep(MAX_REQUEST_INTERVAL);
			} catch (InterruptedException e) {
				// An interrupted sleep is only logged, and the loop goes on.
				Log.e("sdk", "网络连接异常");

				e.printStackTrace();
			}
		}

		// Reached only after both attempts have failed.
		return null;
	}

}
