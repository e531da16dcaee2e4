/*
 * Record for one media file: its name, path, size and modification date, its resolution, extension
 * and duration, details of the folder (bucket) it sits in, and flags for selection, exclusion, a
 * date string and last open time. It is Parcelable so it can travel in Intents and Bundles.
 * writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds an object through the
 * protected Parcel constructor, which reads them back in that same order. The public fields and
 * their getters and setters expose the same values.
 */
package com.free.mp3.music.download.songsdownload.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class VideoDetailModel implements Parcelable {
    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR; newArray lets typed arrays of the model be rebuilt.
     */
    public static final Creator<VideoDetailModel> CREATOR = new Creator<VideoDetailModel>() {
        @Override
        public VideoDetailModel createFromParcel(Parcel in) {
            return new VideoDetailModel(in);
        }

        @Override
        public VideoDetailModel[] newArray(int size) {
            return new VideoDetailModel[size];
        }
    };
    // Video information
    public String Name;
    public String Path;
    public long Size;
    public Date ModifiedDate;

    // Properties
    public String Resolution;
    public String Ext;
    public long Duration;

    // Bucket information
    public String BucketId;
    public String BucketName;
    public String BucketPath;
    public int BucketFileCount;
    public long BucketSize;
    public boolean isBucketExcluded;
    public long lastOpenTime;
    public String dateStr;
    public boolean isDate = false;
    public boolean isSelected;

    public VideoDetailModel() {
    }


    /**
     * Reads must match writeToParcel one for one, in both order and type: an extra or missing read
     * misaligns every field after it.
     */
    protected VideoDetailModel(Parcel in) {
        Name = in.readString();
        Path = in.readString();
        Size = in.readLong();
        Resolution = in.readString();
        Ext = in.readString();
        Duration = in.readLong();
        BucketId = in.readString();
        BucketName = in.readString();
        BucketPath = in.readString();
        BucketFileCount = in.readInt();
        BucketSize = in.readLong();
        lastOpenTime = in.readLong();
        dateStr = in.readString();
        // Booleans travel as one byte each, and any nonzero byte reads as true.
        isDate = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        isBucketExcluded = in.readByte() != 0;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public boolean isDate() {
        return isDate;
    }

    /**
     * Sets only the isDate flag; ModifiedDate and dateStr are left as they are.
     */
    public void setDate(boolean date) {
        isDate = date;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public long getSize() {
        return Size;
    }

    public void setSize(long size) {
        Size = size;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getResolution() {
        return Resolution;
    }

    public void setResolution(String resolution) {
        Resolution = resolution;
    }

    public String getExt() {
        return Ext;
    }

    public void setExt(String ext) {
        Ext = ext;
    }

    public long getDuration() {
        return Duration;
    }

    public void setDuration(long duration) {
        Duration = duration;
    }

    public String getBucketId() {
        return BucketId;
    }

    public void setBucketId(String bucketId) {
        BucketId = bucketId;
    }

    public String getBucketName() {
        return BucketName;
    }

    public void setBucketName(String bucketName) {
        BucketName = bucketName;
    }

    public String getBucketPath() {
        return BucketPath;
    }

    public void setBucketPath(String bucketPath) {
        BucketPath = bucketPath;
    }

    public int getBucketFileCount() {
        return BucketFileCount;
    }

    public void setBucketFileCount(int bucketFileCount) {
        BucketFileCount = bucketFileCount;
    }

    public long getBucketSize() {
        return BucketSize;
    }

    public void setBucketSize(long bucketSize) {
        BucketSize = bucketSize;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getLastOpenTime() {
        return lastOpenTime;
    }

    public void setLastOpenTime(long lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }

    public boolean isBucketExcluded() {
        return isBucketExcluded;
    }

    public void setBucketExcluded(boolean bucketExcluded) {
        isBucketExcluded = bucketExcluded;
    }

    @Override
    public int describeContents() {
        // 0 marks that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format shared with the Parcel constructor, so a new field has to
        // be added at the same position in both.
        dest.writeString(Name);
        dest.writeString(Path);
        dest.writeLong(Size);
        dest.writeString(Resolution);
        dest.writeString(Ext);
        dest.writeLong(Duration);
        dest.writeString(BucketId);
        dest.writeString(BucketName);
        dest.writeString(BucketPath);
        dest.writeInt(BucketFileCount);
        dest.writeLong(BucketSize);
        dest.writeLong(lastOpenTime);
        dest.writeString(dateStr);
        // true is written as 1 and false as 0, which the constructor turns back into booleans with
        // != 0.
        dest.writeByte((byte) (isDate ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isBucketExcluded ? 1 : 0));
    }
}
