// Stand-in for Crashlytics Answers: an event with the app's own name and attributes.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    private final String mName;

    public CustomEvent(String eventName) {
        mName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return put(key, value);
    }

    @Override
    public String toString() {
        return mName + ":" + super.toString();
    }
}
