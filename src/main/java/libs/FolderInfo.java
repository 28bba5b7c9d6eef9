/*
 * Holds a folder's metadata parsed from a JSON object and exposes it through the AbstractMetadata
 * getters. The JSON constructor fills the fields. Most getters return an empty string or null, and
 * the rest map the fields, so getOwner returns the key and getSize returns the count of children.
 */
package libs;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class FolderInfo extends AbstractMetadata {

    public int folderCount;
    public AtomicBoolean publicFlag;
    public String key;
    public long createdTime;
    public String name;
    public int fileCount;


    public FolderInfo(JSONObject json) {
        key = json.optString("folderkey");
        // optString returns "" for a missing key, so an empty "folderkey" falls back to
        // "folder_key".
        if ("".equals(key)) {
            key = json.optString("folder_key");
        }
        name = json.optString("name");
       	try {
		// A missing or non-numeric count makes parseInt throw, which leaves the count at 0.
		folderCount = Integer.parseInt(json.optString("folder_count"));  
		}catch(Exception e){folderCount=0;}
		try {
		fileCount = Integer.parseInt(json.optString("file_count")); 
		}catch(Exception e){fileCount=0;}  
		
        json.optString("tags");
        json.optString("revision");
        json.optString("flag");
        String date = json.optString("created");
        RestUtils.parseDate(date, DateFormats2.DATE_TIME_FORMAT);

        createdTime = RestUtils.parseDate(json.optString("created"), DateFormats2.DATE_TIME_FORMAT);
        json.optString("description");
        // The flag is true only when "privacy" equals "public", ignoring case, so a missing field
        // gives false.
        publicFlag = new AtomicBoolean("public".equalsIgnoreCase(json.optString("privacy")));
        json.optString("dropbox_enabled").equalsIgnoreCase("yes");
    }

    public FolderInfo() {}

	@Override
	public String getDisplayName() {
		return "";
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public String getPrefix() {
		return "";
	}

	@Override
	public String getSuffix() {
		return "";
	}

	@Override
	public String getMimeType() {
		return "";
	}

	@Override
	public String getFileName() {
		return name;
	}

	@Override
	public String getExtension() {
		return "";
	}

	@Override
	public String getPath() {
		return "";
	}

	@Override
	public String getOwner() {
		return key;
	}

	@Override
	public long getLastModified() {
		return createdTime;
	}	
	
	@Override
	public long getSize() {
		// Counts children of both kinds. For example, 3 files and 2 folders give 5.
		return fileCount+folderCount;
	}

	@Override
	public AtomicBoolean getCancelFlag() {
		// Returns the public flag, so callers of getCancelFlag see and change that same
		// AtomicBoolean.
		return publicFlag;
	}

	@Override
	public android.net.Uri getUri() {
		return null;
	}

	@Override
	public Object[] getArgs() {
		return null;
	}

	@Override
	public String getKey() {
		return null;
	}

}
