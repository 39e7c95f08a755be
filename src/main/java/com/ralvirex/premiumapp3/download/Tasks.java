package com.ralvirex.premiumapp3.download;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_COMMUNICATION_STATUS;
import com.ralvirex.premiumapp3.feed.ResultType;
import com.ralvirex.premiumapp3.feed.Update;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The counters below are shared by every DownloadJSON and DownloadJSONTest task. They are only
 * updated after a 200 response.
 */
public class Tasks
{

	private static int mConnectionCount = 0;
	private static float mAverageWebServiceRTT = 0.0f;

	/**
	 * True for 200 through 299, so 204 passes and 300 fails.
	 */
	public static boolean isSuccessful(int errorCode) {
		return errorCode >= 200 && errorCode < 300;
	}

	/// <summary>
	/// Standard async task to highlight the need for handling the results
	/// on the post execute method
	/// </summary>
	public abstract static class StandardTask<T> extends AsyncTask<Void, Void, T>
	{
		@Override
		protected abstract T doInBackground(Void... params);

		@Override
		protected abstract void onPostExecute(T params);

		@Override
		protected abstract void onCancelled(T result);

	}

	/// <summary>
	/// Background Task - Similar to above but but does not force
	/// derived class to implement on on post execute
	/// </summary>
	public abstract static class BackgroundTask extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected abstract Void doInBackground(Void... params);

		@Override
		protected void onPostExecute(Void params)
		{

		}

	}

	/// <summary>
	/// A class to execute the download process
	/// </summary>
	public abstract static class DownloadJSON<T> extends AsyncTask<ResultType,Update,T>
	{
		/**
		 * Each task owns its client, so cancelling by tag in onCancelled only affects this task's
		 * call.
		 */
		protected OkHttpClient mClient = new OkHttpClient();
		protected Type mClassType;
		Bundle parameterBundle;

		protected Bundle getParameters()
		{
			return parameterBundle;
		}

		private static final int	MIN_TIMEOUT_VALUE_SECONDS = 10;
		private static final int	MAX_TIMEOUT_VALUE_SECONDS = 500;
		/**
		 * Every DownloadJSON task shares this one static timeout, kept between 10 and 500 seconds.
		 * It shrinks after each 200 response and doubles after a socket timeout or a JSON syntax
		 * error.
		 */
		static int	socketTimeout	= MIN_TIMEOUT_VALUE_SECONDS;

		/**
		 * By the time onPostExecute runs this is 200, 401 or 408. Every other status and every
		 * caught failure is reported as 408.
		 */
		protected int mHttpErrorCode;

		/**
		 * Results are null whenever the code is not 200.
		 */
		protected abstract void onPostExecute(T results,int httpErrorCode);

		protected void handleHTTPErrorCodes(int errorCode)
		{

			// Built from mHttpErrorCode. The instance itself is not kept.
			new EVENT_COMMUNICATION_STATUS(mHttpErrorCode);

			switch(errorCode)
			{
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				ProcessingService.sendMessage(MessageTypes.InternalMessages.HTTP_AUTHENTICATION_FAILURE,null);
				break;
			default:

				break;
			}

		}

		@Override
		protected void onCancelled(T results)
		{
			Debug.info();
			// mClassType is the tag set on the request, so this cancels the call issued in
			// doInBackground.
			mClient.cancel(mClassType);
		}

		@Override
		protected void onCancelled()
		{	
			Debug.info();
		}


		@Override
		protected void onProgressUpdate(Update... progress)
		{           
			// Only the first update is logged, so publishProgress must pass at least one.
			Debug.info("Routes Length = " + progress[0].contentLength + " index = " + progress[0].index);
		}

		@Override
		protected T doInBackground(ResultType... parms)
		{
			// Only the first ResultType is used. Any further arguments are ignored.
			ResultType resultType = parms[0];
			Request request;
			String URL = resultType.url;

			mClassType = resultType.classType;

			// The shared timeout is read once per request, so a change made by another task only
			// applies to later requests.
			mClient.setConnectTimeout(socketTimeout, TimeUnit.SECONDS);
			mClient.setReadTimeout(socketTimeout, TimeUnit.SECONDS);
			mClient.setWriteTimeout(socketTimeout,TimeUnit.SECONDS);
			mClient.getRetryOnConnectionFailure();

			Map<String,Object> parameterMap = Utility.bundletoMap(resultType.pair);

			// Kept so subclasses can read the request parameters through getParameters in
			// onPostExecute.
			parameterBundle = resultType.pair;

			RequestBody body = null;
			
			if(parameterMap != null)
			{
				String requestBodyString = new Gson().toJson(parameterMap);
				body = RequestBody.create(MediaType.parse("application/json"), requestBodyString);
			}

			// Tagged with mClassType so onCancelled can find and cancel this call.
			request = new Request.Builder()
			.url(URL)
			.post(body)
			.tag(mClassType)
			.build();

			Response response;
			T obj = null;

			try
			{
				Debug.info();
				long currentTime = Utility.stopWatchStart();
				response = mClient.newCall(request).execute();

				Debug.info("code =" + response.code());
				mHttpErrorCode = response.code();

				if(mHttpErrorCode == HttpURLConnection.HTTP_OK)
				{				
					
					// Stopped before the body is read, so the round trip covers only connecting
					// and receiving the headers.
					long roundTripTime = Utility.stopWatchStop(currentTime);

					// With the count held at 10, each new sample weighs 1/11. For example, average
					// 200, count 10 and a 420 ms trip give (2000 + 420) / 11 = 220, and the count
					// returns to 10.
					mAverageWebServiceRTT = (mAverageWebServiceRTT * (float)mConnectionCount + (float)roundTripTime)/(float) ++mConnectionCount;
					mConnectionCount = Utility.minValue(10, mConnectionCount);
					
					Debug.info(" Connection Count = " + mConnectionCount);
					Debug.info("Average Round Trip Time " + mAverageWebServiceRTT); 
					Debug.info("Webservice Fetch from URL " + URL + " Took :" + roundTripTime + " ms");
					
					// This second timer covers reading and parsing the body.
					currentTime = Utility.stopWatchStart() ;					
					//	typically we should only get here if there is data as errors are communicated through HTTP Codes
					String responseString = response.body().string();

					Gson gson = new Gson();
					obj = gson.fromJson(responseString, mClassType);

					long totalTime = Utility.stopWatchStop(currentTime);
					Debug.info("Decoding JSON Payload from URL:  " + URL + " using GSON took :" +  totalTime + " ms");

					//	I am making that assumption that execution while timeouts were being reduced or increased
					//	was not taking a significant portion of the time therefore I will add a minimum value to the timeout
					// 	if we have asked for too much then we will fail and automatically increase the timeout 
					socketTimeout = socketTimeout >= MIN_TIMEOUT_VALUE_SECONDS ? 
							Utility.minValue(MAX_TIMEOUT_VALUE_SECONDS, Utility.maxValue((int)((float)socketTimeout/1.05),MIN_TIMEOUT_VALUE_SECONDS)) : MIN_TIMEOUT_VALUE_SECONDS;

					// The shrink above divides by 1.05 and truncates, so 100 becomes 95. At 10 it
					// would give 9, which the floor lifts back to 10.
					Debug.info("socket timeout now set to :" + socketTimeout);					
					
				}
				else
				{
					Debug.info("there was some sort of error...");
					
					// Any status other than exactly 200 or 401, including other 2xx codes, is reported as
					// 408.
					if(mHttpErrorCode != HttpURLConnection.HTTP_UNAUTHORIZED)
						mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;

				}

				response.body().close();
			}
			catch(SocketTimeoutException x)
			{
				x.printStackTrace();
				// Doubling with a cap of 500 runs 10, 20, 40, 80, 160, 320, then 500.
				socketTimeout = socketTimeout <= MAX_TIMEOUT_VALUE_SECONDS ? Utility.minValue(socketTimeout * 2, MAX_TIMEOUT_VALUE_SECONDS) : MAX_TIMEOUT_VALUE_SECONDS;

				Debug.info("socket timeout now set to :" + socketTimeout);
				//	not sure what to do here apart from report the error
				
				mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
			}
			catch(IOException x)
			{
				x.printStackTrace();
				// Other I/O failures report 408 but leave the timeout unchanged.
				mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
			}
			catch(JsonIOException x)
			{
				x.printStackTrace();
				mHttpErrorCode=HttpURLConnection.HTTP_CLIENT_TIMEOUT;
			}
			catch(JsonSyntaxException x)
			{
				x.printStackTrace();
				//	A JSON Exception is here beacause the parsing of the return data has not worked
				// 	therefore we should take it that there was some sort of communication error or problem
				//	The timeout is doubled

				socketTimeout = socketTimeout <= MAX_TIMEOUT_VALUE_SECONDS ? Utility.minValue(socketTimeout * 2, MAX_TIMEOUT_VALUE_SECONDS) : MAX_TIMEOUT_VALUE_SECONDS;

				Debug.info("socket timeout now set to :" + socketTimeout);
				mHttpErrorCode=HttpURLConnection.HTTP_CLIENT_TIMEOUT;

			}


			Debug.info();

			return obj;
		}



		@Override
		protected void onPostExecute(T results)
		{
			Debug.info();

			// Status handling runs before the subclass callback, so an authentication failure
			// message goes out before the result is handled.
			handleHTTPErrorCodes(mHttpErrorCode);
			onPostExecute(results,mHttpErrorCode);

		}


	}

	/**
	 * Same flow as DownloadJSON with four differences. Gson reads the body as a stream, the
	 * timeout is a separate static, mHttpErrorCode is private, and the status event is raised in
	 * onPostExecute rather than in handleHTTPErrorCodes.
	 */
	public abstract static class DownloadJSONTest<T> extends AsyncTask<ResultType,Update,T>
	{
		protected OkHttpClient mClient = new OkHttpClient();
		protected Type mClassType;
		Bundle parameterBundle;

		protected Bundle getParameters()
		{
			return parameterBundle;
		}


		private static final int	MIN_TIMEOUT_VALUE_SECONDS = 10;
		private static final int	MAX_TIMEOUT_VALUE_SECONDS = 500;
		/**
		 * Separate from DownloadJSON's timeout, so the two classes adapt independently while
		 * sharing the round trip counters.
		 */
		static int	socketTimeout	= MIN_TIMEOUT_VALUE_SECONDS;

		private int mHttpErrorCode;

		private static void closeQuietly(Closeable closeable)
		{
			try
			{
				closeable.close();
			}
			catch(IOException x)
			{
				x.printStackTrace();
			}
		}

		protected abstract void onPostExecute(T results,int errorCode);					


		protected void handleHTTPErrorCodes(int errorCode)
		{

			switch(errorCode)
			{
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				ProcessingService.sendMessage(MessageTypes.InternalMessages.HTTP_AUTHENTICATION_FAILURE,null);
				break;
			default:
				break;
			}

		}


		@Override
		protected void onCancelled(T results)
		{
			Debug.info();
			mClient.cancel(mClassType);
		}


		@Override
		protected void onCancelled()
		{
			Debug.info();
		}


		@Override
		protected void onProgressUpdate(Update... progress)
		{           
			Debug.info("Routes Length = " + progress[0].contentLength + " index = " + progress[0].index);
		}

		@Override
		protected T doInBackground(ResultType... parms)
		{
			Debug.info();
			ResultType resultType = parms[0];
			Request request;
			String URL = resultType.url;

			mClassType = resultType.classType;

			mClient.setConnectTimeout(socketTimeout, TimeUnit.SECONDS);
			mClient.setReadTimeout(socketTimeout, TimeUnit.SECONDS);
			mClient.setWriteTimeout(socketTimeout,TimeUnit.SECONDS);
			mClient.getRetryOnConnectionFailure();

			Map<String,Object> parameterMap = Utility.bundletoMap(resultType.pair);

			parameterBundle = resultType.pair;

			RequestBody body = null;

			if(parameterMap != null)
			{
				String requestBodyString = new Gson().toJson(parameterMap);
				body = RequestBody.create(MediaType.parse("application/json"), requestBodyString);
			}

			request = new Request.Builder()
			.url(URL)
			.post(body)
			.tag(mClassType)
			.build();

			Response response;
			T obj = null;

			try
			{
				Debug.info();
				long currentTime = Utility.stopWatchStart();

				response = mClient.newCall(request).execute();

				Debug.info("code =" + response.code());
				mHttpErrorCode = response.code();

				if(mHttpErrorCode == HttpURLConnection.HTTP_OK)
				{				
					
					long roundTripTime = Utility.stopWatchStop(currentTime);

					mAverageWebServiceRTT = (mAverageWebServiceRTT * (float)mConnectionCount + (float)roundTripTime)/(float) ++mConnectionCount;
					mConnectionCount = Utility.minValue(10, mConnectionCount);
					
					Debug.info(" Connection Count = " + mConnectionCount);
					Debug.info("Average Round Trip Time " + mAverageWebServiceRTT); 
					Debug.info("Webservice Fetch from URL " + URL + " Took :" + roundTripTime + " ms");

					//	This is where we start to process the JSON Data
					currentTime = Utility.stopWatchStart() ;

					//	typically we should only get here if there is data as errors are communicated through HTTP Codes
					InputStreamReader isr = new InputStreamReader(response.body().byteStream());

					Gson gson = new Gson();
					// Parses straight from the body stream, so the payload is never held whole as
					// a String.
					try
					{
						obj = gson.fromJson(isr, mClassType);
					}
					finally
					{
						closeQuietly(isr);
					}

					long totalTime = Utility.stopWatchStop(currentTime);
					Debug.info("Decoding JSON Payload from URL:  " + URL + " using GSON took :" +  totalTime + " ms");

					//	I am making that assumption that execution while timeouts were being reduced or increased
					//	was not taking a significant portion of the time therefore I will add a minimum value to the timeout
					// 	if we have asked for too much then we will fail and automatically increase the timeout 
					socketTimeout = socketTimeout >= MIN_TIMEOUT_VALUE_SECONDS ? 
							Utility.minValue(MAX_TIMEOUT_VALUE_SECONDS, Utility.maxValue((int)((float)socketTimeout/1.05),MIN_TIMEOUT_VALUE_SECONDS)) : MIN_TIMEOUT_VALUE_SECONDS;

							Debug.info("socket timeout now set to :" + socketTimeout);					

				}
				else
				{
					Debug.info("there was some sort of error...");
					if(mHttpErrorCode != HttpURLConnection.HTTP_UNAUTHORIZED)
						mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
				}

				// Closing the body also closes the stream that the reader above wraps.
				response.body().close();
			}
			catch(SocketTimeoutException x)
			{
				x.printStackTrace();
				socketTimeout = socketTimeout <= MAX_TIMEOUT_VALUE_SECONDS ? Utility.minValue(socketTimeout * 2, MAX_TIMEOUT_VALUE_SECONDS) : MAX_TIMEOUT_VALUE_SECONDS;
				Debug.info("socket timeout now set to :" + socketTimeout);
				mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;	//	not sure what to do here apart from report the error
			}
			catch(IOException x)
			{
				x.printStackTrace();
				mHttpErrorCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
			}
			catch(JsonIOException x)
			{
				x.printStackTrace();
				mHttpErrorCode=HttpURLConnection.HTTP_CLIENT_TIMEOUT;
			}
			catch(JsonSyntaxException x)
			{
				x.printStackTrace();
				//	A JSON Exception is here beacause the parsing of the return data has not worked
				// 	therefore we should take it that there was some sort of communication error or problem
				//	The timeout is doubled

				socketTimeout = socketTimeout <= MAX_TIMEOUT_VALUE_SECONDS ? Utility.minValue(socketTimeout * 2, MAX_TIMEOUT_VALUE_SECONDS) : MAX_TIMEOUT_VALUE_SECONDS;

				Debug.info("socket timeout now set to :" + socketTimeout);
				mHttpErrorCode=HttpURLConnection.HTTP_CLIENT_TIMEOUT;
			}

			Debug.info();

			return obj;
		}



		@Override
		protected void onPostExecute(T results)
		{
			Debug.info();

			// Raised here, so overriding handleHTTPErrorCodes does not suppress it.
			new EVENT_COMMUNICATION_STATUS(mHttpErrorCode);
			handleHTTPErrorCodes(mHttpErrorCode);
			onPostExecute(results,mHttpErrorCode);

		}


	}
}
