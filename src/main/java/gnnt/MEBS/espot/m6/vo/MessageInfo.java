/*
 * Carries a title and a list of content lines across components as a Parcelable: writeToParcel
 * writes the title and then the list, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads them back in that same order.
 */
package gnnt.MEBS.espot.m6.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A message title with its contents; Parcelable, as NotifyActivity reads it from its intent.
 */
public class MessageInfo implements Parcelable {
    private String title;
    private ArrayList<String> contentList;

    public MessageInfo() {
    }

    /**
     * The reads must follow the order of writeToParcel, title first and then the list; a change on
     * one side alone shifts every later value.
     */
    protected MessageInfo(Parcel in) {
        title = in.readString();
        contentList = in.createStringArrayList();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<String> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<String> contentList) {
        this.contentList = contentList;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringList(contentList);
    }

    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel in) {
            return new MessageInfo(in);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
}
