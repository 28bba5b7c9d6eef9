/*
 * Builds id-to-description lookup tables for audio tag fields. The constructor fills each instance
 * from a one-byte type code, covering timestamp units, synced event types, interpolation methods,
 * picture types, release media, synced content types and audio channels. Each branch fills the
 * inherited idToValue map and only then calls buildIndex, so the index is built from the finished
 * map. Shared instances live in static fields, and getPictureTypes creates the picture table on
 * first use.
 */
package libs;

/**
 * Lookup tables of value descriptions, one per table type.
 */
public final class DescriptionTable extends ValueTable
{
    /**
     * Static slots for one shared table per type; getPictureTypes fills pictureType the first time
     * it is called.
     */
    public static DescriptionTable timestampFormat;
    public static DescriptionTable syncedEventType;
	public static DescriptionTable interpolationType;
	public static DescriptionTable syncedContentType;
	public static DescriptionTable pictureType;
	public static DescriptionTable releaseType;
    public  static DescriptionTable channelType;

    /**
     * Fills the table selected by the given type
     */
    public DescriptionTable(byte type)
    {
        // The type byte selects the table: 1 timestamp units, 2 synced events, 3 interpolation, 4
        // picture types, 5 release media, 6 synced content; any other value, including 0 and
        // negative bytes, gives the channel table.
        switch (type)
        {
            case 1:
            	// Only ids 1 and 2 are defined, so a lookup of 0 finds no entry.
            	idToValue.put(1, "Absolute time using MPEG [MPEG] frames as unit");
            	idToValue.put(2, "Absolute time using milliseconds as unit");
                buildIndex();
                break;
            case 2:
            	// Ids 0 to 22 are named events, 224 to 239 are sixteen free slots whose last hex
            	// digit matches the label (229 is 0xE5, synch 5), and 253 and 254 mark the end of
            	// audio and of the file; ids in the gaps, such as 23 or 240, have no entry.
            	idToValue.put(0, "Padding (has no meaning)");
            	idToValue.put(1, "End of initial silence");
            	idToValue.put(2, "Intro start");
            	idToValue.put(3, "Main part start");
            	idToValue.put(4, "Outro start");
            	idToValue.put(5, "Outro end");
            	idToValue.put(6, "Verse start");
            	idToValue.put(7, "Refrain start");
            	idToValue.put(8, "Interlude start");
            	idToValue.put(9, "Theme start");
            	idToValue.put(10, "Variation start");
            	idToValue.put(11, "Key change");
            	idToValue.put(12, "Time change");
            	idToValue.put(13, "Momentary unwanted noise (Snap, Crackle & Pop)");
            	idToValue.put(14, "Sustained noise");
            	idToValue.put(15, "Sustained noise end");
            	idToValue.put(16, "Intro end");
            	idToValue.put(17, "Main part end");
            	idToValue.put(18, "Verse end");
            	idToValue.put(19, "Refrain end");
            	idToValue.put(20, "Theme end");
            	idToValue.put(21, "Profanity");
            	idToValue.put(22, "Profanity end");
            	idToValue.put(224, "Not predefined synch 0");
            	idToValue.put(225, "Not predefined synch 1");
            	idToValue.put(226, "Not predefined synch 2");
            	idToValue.put(227, "Not predefined synch 3");
            	idToValue.put(228, "Not predefined synch 4");
            	idToValue.put(229, "Not predefined synch 5");
            	idToValue.put(230, "Not predefined synch 6");
            	idToValue.put(231, "Not predefined synch 7");
            	idToValue.put(232, "Not predefined synch 8");
            	idToValue.put(233, "Not predefined synch 9");
            	idToValue.put(234, "Not predefined synch A");
            	idToValue.put(235, "Not predefined synch B");
            	idToValue.put(236, "Not predefined synch C");
            	idToValue.put(237, "Not predefined synch D");
            	idToValue.put(238, "Not predefined synch E");
            	idToValue.put(239, "Not predefined synch F");
                idToValue.put(253, "Audio end (start of silence)");
                idToValue.put(254, "Audio file ends");
                buildIndex();
                break;
            case 3:
            	// Two ids only: 0 for band and 1 for linear.
            	idToValue.put(0, "Band");
            	idToValue.put(1, "Linear");
                buildIndex();
                break;
			case 4:
				// Picture types run without gaps from 0 to 20, so any id above 20 has no entry.
				idToValue.put(0, "Other");
				idToValue.put(1, "32x32 pixels 'file icon' (PNG only)");
				idToValue.put(2, "Other file icon");
				idToValue.put(3, "Cover (front)");
				idToValue.put(4, "Cover (back)");
				idToValue.put(5, "Leaflet page");
				idToValue.put(6, "Media (e.g. label side of CD)");
				idToValue.put(7, "Lead artist/lead performer/soloist");
				idToValue.put(8, "Artist/performer");
				idToValue.put(9, "Conductor");
				idToValue.put(10, "Band/Orchestra");
				idToValue.put(11, "Composer");
				idToValue.put(12, "Lyricist/text writer");
				idToValue.put(13, "Recording Location");
				idToValue.put(14, "During recording");
				idToValue.put(15, "During performance");
				idToValue.put(16, "Movie/video screen capture");
				idToValue.put(17, "A bright coloured fish");
				idToValue.put(18, "Illustration");
				idToValue.put(19, "Band/artist logotype");
				idToValue.put(20, "Publisher/Studio logotype");
	            buildIndex();
				break;
	        case 5:
	            // Release media ids run from 0 to 8.
	            idToValue.put(0, "Other");
	            idToValue.put(1, "Standard CD album with other songs");
	            idToValue.put(2, "Compressed audio on CD");
	            idToValue.put(3, "File over the Internet");
	            idToValue.put(4, "Stream over the Internet");
	            idToValue.put(5, "As note sheets");
	            idToValue.put(6, "As note sheets in a book with other sheets");
	            idToValue.put(7, "Music on other media");
	            idToValue.put(8, "Non-musical merchandise");
	            buildIndex();
	            break;
            case 6:
                // Synced content ids run from 0 to 8; unlike the other tables, these labels are
                // lower case.
                idToValue.put(0, "other");
                idToValue.put(1, "lyrics");
                idToValue.put(2, "text transcription");
                idToValue.put(3, "movement/part name");
                idToValue.put(4, "events");
                idToValue.put(5, "chord");
                idToValue.put(6, "trivia");
                idToValue.put(7, "URLs to webpages");
                idToValue.put(8, "URLs to images");
                buildIndex();
                break;
            default:
                // Channel ids 0 to 8; this branch serves every type byte outside 1 to 6.
                idToValue.put(0, "Other");
                idToValue.put(1, "Master volume");
                idToValue.put(2, "Front right");
                idToValue.put(3, "Front left");
                idToValue.put(4, "Back right");
                idToValue.put(5, "Back left");
                idToValue.put(6, "Front centre");
                idToValue.put(7, "Back centre");
                idToValue.put(8, "Subwoofer");
                buildIndex();
                break;
        }
    }



	/** Returns the shared picture type table, creating it on first use */
	public static DescriptionTable getPictureTypes()
	{
		// The table is built on the first call and the same instance is returned after that;
		// calling the constructor with 4 directly gives a separate copy.
		if (pictureType == null)
		{
			pictureType = new DescriptionTable((byte) 4);
		}
		return pictureType;
	}


}
