/*
 * Publishes a bus event that carries a permission module and that module's permission list, and
 * can hand itself to a Handler as a Message. The constructor looks up the permissions through
 * PermissionsHandler, stores the module and then posts the instance on ApplicationInstance.mBus.
 * getDataMessage wraps the instance in a Bundle under PERMISSIONS_DIALOG_KEY, in a Message whose
 * what code is MapViewActivity.SHOW_PERMISSIONS_DIALOG. The Parcel constructor must read fields in
 * the exact order writeToParcel writes them.
 */
package com.ralvirex.premiumapp3.events;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.utils.PermissionsHandler;

import java.util.ArrayList;
import java.util.List;

public class EVENT_PERMISSION_PROBLEM implements Parcelable {
    final List<String> mPermissions;
    final PermissionsHandler.Modules mModule;

    public EVENT_PERMISSION_PROBLEM(PermissionsHandler.Modules module) {
        mPermissions = PermissionsHandler.getModulePermissions(module);
        mModule = module;
        // Both fields are assigned before posting, so subscribers see a fully built event;
        // creating an instance is enough to publish it.
        ApplicationInstance.mBus.post(this);
    }

    public String[] getRequiredPermission() {
        return mPermissions.toArray(new String[0]);
    }

    public int getModuleId() {
        // The id is the enum's ordinal, so reordering the constants in Modules changes the ids.
        return mModule.ordinal();
    }

    public static final String PERMISSIONS_DIALOG_KEY = "SHOW_PERMISSIONS_DIALOG";

    public Message getDataMessage(Handler handler) {
        // Message.obtain takes a pooled message and sets its target handler and what code.
        Message msg = Message.obtain(handler, MapViewActivity.SHOW_PERMISSIONS_DIALOG);

        Bundle b = new Bundle();
        // The receiver must read the event back with this same key.
        b.putParcelable(PERMISSIONS_DIALOG_KEY, this);

        msg.setData(b);

        return msg;
    }


    protected EVENT_PERMISSION_PROBLEM(Parcel in) {
        // Flag byte 0x01 means a list follows, and any other value restores mPermissions as null,
        // mirroring writeToParcel.
        if (in.readByte() == 0x01) {
            mPermissions = new ArrayList<String>();
            in.readList(mPermissions, String.class.getClassLoader());
        } else {
            mPermissions = null;
        }
        mModule = (PermissionsHandler.Modules) in.readValue(PermissionsHandler.Modules.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is encoded as the single flag byte 0x00 so the reader can tell it apart from
        // an empty list.
        if (mPermissions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mPermissions);
        }
        dest.writeValue(mModule);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EVENT_PERMISSION_PROBLEM> CREATOR = new Creator<EVENT_PERMISSION_PROBLEM>() {
        @Override
        public EVENT_PERMISSION_PROBLEM createFromParcel(Parcel in) {
            return new EVENT_PERMISSION_PROBLEM(in);
        }

        @Override
        public EVENT_PERMISSION_PROBLEM[] newArray(int size) {
            return new EVENT_PERMISSION_PROBLEM[size];
        }
    };
}
