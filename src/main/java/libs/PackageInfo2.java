package libs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A plain record passed between screens: an installed package's details, or one match of an
 * online track search (artist, album, title, artwork, year, track, disc and genre).
 */
public final class PackageInfo2 implements Parcelable {
    public static final Parcelable.Creator<PackageInfo2> CREATOR = new TypedParcelCreator((byte) 2);

    public String packageName;
    public String versionName;
    public String label;
    public String sourceDir;
    public String dataDir;
    public String installer;
    public String signature;
    public String description;

    public String artist;
    public String album;
    public String title;
    public String artworkUrl;
    public String year;
    public String trackNumber;
    public String discNumber;
    public String genre;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes the package fields, then the track fields, in the order TypedParcelCreator reads them back. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeString(label);
        dest.writeString(sourceDir);
        dest.writeString(dataDir);
        dest.writeString(installer);
        dest.writeString(signature);
        dest.writeString(description);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(title);
        dest.writeString(artworkUrl);
        dest.writeString(year);
        dest.writeString(trackNumber);
        dest.writeString(discNumber);
        dest.writeString(genre);
    }
}
