/*
 * Fetches the user's events from the GetAppEventsForUser endpoint and carries the parsed reply; as
 * a Parcelable it can also be placed in Intents or Bundles. performDownload sends a token and the
 * last event update time taken from UserProfile. Each finished download, whatever its outcome,
 * queues the next cyclic refresh message while ServiceAPI reports running, which keeps the polling
 * loop going. Only a reply holding at least one event reaches complete, and a null reply reaches
 * error. The getters walk payload.appEventsForUser to expose the event list and the last event
 * value.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_APP_EVENTS_FOR_USER_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.CYCLIC_REFRESH_EVENT_ACTION;
import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.GET_APP_EVENTS_FOR_USER_ACKNOWLEDGEMENT;
import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.GET_APP_EVENTS_FOR_USER_CANCELLED;

public class GetAppEventsForUser extends BaseClass implements AcknowledgementInterface, Parcelable
{
    @SerializedName("GetAppEventsForUserResult")
    public GetAppEventsForUserResult payload;

    @Override
    public InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    public static InternalMessages getCancelled() { return MetaData.CANCELLATION; }

    @Override
    public Object getEventTypeSuccess() {
        // The event is created empty and holds no reference to this result.
        return new EVENT_APP_EVENTS_FOR_USER_RESPONSE();
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() { return null; }

    @Override
    public InternalMessages getTimeoutMessage() { return null; }

    public static Bundle getDefaults(Bundle DataA)
    {
        // The token comes from UserProfile's secure token, and lastUpdate comes from the last
        // event update stored in the profile instance.
        Bundle data = BaseClass.getDefaults(DataA);

        data.putString(MetaData.TOKEN, UserProfile.getSecureToken());
        data.putLong(MetaData.LAST_UPDATE, UserProfile.getInstance().getLastEventUpdate());

        return data;
    }

    public static AsyncTask performDownload(Bundle data, CompleteInterface answerA)
    {
        Debug.info();
        final CompleteInterface answer = answerA;

        Tasks.DownloadJSON<GetAppEventsForUser> request = new Tasks.DownloadJSON<GetAppEventsForUser>()
        {
            @Override
            protected void onPostExecute(GetAppEventsForUser result, int statusCode)
            {
                Debug.info("http response = " + statusCode);

                // Schedule the next periodic events refresh
                if (ServiceAPI.isRunning())
                    ProcessingService.sendMessageDelayed(CYCLIC_REFRESH_EVENT_ACTION, 30000);

                // The refresh above is queued before the result is inspected, so another request
                // follows 30000 ms (30 s) later even after a null or empty reply. A non-null reply
                // whose event list is null or empty calls neither complete nor error.
                if (result != null)
                {
                    if (result.hasUserEvents())
                        answer.complete(result);
                }
                else
                {
                    Debug.info("result is null!!!");
                    answer.error(result);
                }
            }

            protected void onCancelled(GetAppEventsForUser result)
            {
                Debug.info();

                // After the superclass handling, the caller gets this class's cancellation message
                // instead of a result.
                super.onCancelled(result);
                answer.cancelled(GetAppEventsForUser.getCancelled());
            }
        };

        // Pairs the endpoint URL, the target class for Gson and the parameter bundle built above.
        ResultType<GetAppEventsForUser> url = new ResultType<GetAppEventsForUser>(MetaData.URL, GetAppEventsForUser.class, getDefaults(data));

        request.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), url);
        return (AsyncTask)request;
    }


    /**
     * Mirrors writeToParcel, which writes only payload, so payload is the only state restored. The
     * result class's loader is used to resolve its type.
     */
    protected GetAppEventsForUser(Parcel in) {
        payload = (GetAppEventsForUserResult)in.readValue(GetAppEventsForUserResult.class.getClassLoader());
    }

    public static final Creator<GetAppEventsForUser> CREATOR = new Creator<GetAppEventsForUser>() {
        @Override
        public GetAppEventsForUser createFromParcel(Parcel in) {
            return new GetAppEventsForUser(in);
        }

        @Override
        public GetAppEventsForUser[] newArray(int size) {
            return new GetAppEventsForUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeValue accepts only the types Parcel supports, such as Parcelable or
        // Serializable, so payload's type must be one of them.
        dest.writeValue(payload);
    }

    public long getLastEvent()
    {
        // Has no null checks: payload and appEventsForUser must both be present, for example after
        // hasUserEvents returned true, or this throws NullPointerException.
        return payload.appEventsForUser.lastEvent;
    }

    public List<AppEvent> getUserEvents()
    {
        // Returns null, not an empty list, when payload, appEventsForUser or events is missing.
        return (payload != null) && (payload.appEventsForUser != null) && (payload.appEventsForUser.events != null) ? payload.appEventsForUser.events : null;
    }

    public boolean hasUserEvents()
    {
        // True only for a non-null list with one or more entries. An empty list, like a missing
        // one, gives false.
        return ( (getUserEvents() != null) && (getUserEvents().size() > 0) );
    }

    public static class MetaData extends BaseClass.MetaData
    {
        public static final InternalMessages ACKNOWLEDGEMENT = GET_APP_EVENTS_FOR_USER_ACKNOWLEDGEMENT;
        public static final InternalMessages CANCELLATION = GET_APP_EVENTS_FOR_USER_CANCELLED;
        public static String LAST_UPDATE = "lastUpdate";
        public static String TOKEN = "token";
        public static final String URL = Utility.getUri("GetAppEventsForUser");
    }
}
