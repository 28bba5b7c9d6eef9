/*
 * Represents one node of a remote file tree. The handle-only constructor makes a type-1 node; the
 * other copies handle, parent, key, size and time from a MegaNodeEntry, then branches on the type.
 * Types 100, 2, 3 and 4 become fixed folders with a resource icon and name. Type -2 keeps only the
 * copied fields. Any other type decrypts its key with the share key of its owner, derives an AES
 * key from it, decrypts the attributes into a name and takes a key part from shareKeyInfo.
 */
package libs;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class MegaNode {
    final public int type;
    final public java.lang.String handle;
    public java.lang.String parentHandle;
    public java.lang.String name;
    public java.lang.String icon;
    public java.lang.String nodeKey;
    public java.lang.String decryptedKey;
    public long size;
    public long modifiedTime;
    /**
     * Stays empty unless shareKeyInfo is non-empty and matches LINK_PATTERN.
     */
    public java.lang.String keyPart = "";
    
    public MegaNode(java.lang.String handle) {
        type = 1;
        this.handle = handle;
    }
    
    public MegaNode(LinkedHashMap<java.lang.String, Key> shareKeys, MegaNodeEntry fileSystemObject, int nodeType) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, JSONException {
        this.type = nodeType;
        this.parentHandle = fileSystemObject.parentHandle;
        this.nodeKey = fileSystemObject.nodeKey;
        this.handle = fileSystemObject.handle;
        this.size = fileSystemObject.size;
        this.modifiedTime = fileSystemObject.modifiedTime;
        
        switch (this.type) {
            case 100:
                this.icon = ResHelper.resolve(StringResourceIds.home);
                this.name = "home";
                return;
            case 2:
                icon = ResHelper.resolve(StringResourceIds.files);
                name = "files";
                return;
            case 3:
                icon = ResHelper.resolve(StringResourceIds.shared);
                name = "shared";
                return;
            case 4:
                icon = ResHelper.resolve(StringResourceIds.trash);
                name = "trash";
                return;
            case -2:
                break;
            default:
                java.lang.String key = fileSystemObject.keyData;
                java.lang.String owner = fileSystemObject.owner;
                int i = key.indexOf(":");
                // keyData must contain a colon. The text before the first colon picks the share
                // key unless owner is non-empty; for example, "abc:XYZ" with an empty owner looks
                // up "abc".
                Key shareKey = shareKeys.get(StringUtils2.isEmpty(owner) ? key.substring(0, i) : owner);
                java.lang.String encryptedKey = key.substring(i + 1);
                // Only the part before the first slash is decrypted; a key with no slash is used
                // whole.
                int slash = encryptedKey.indexOf("/");
                
                byte[] clearkey = CryptoUtils.decryptBlocks(shareKey, slash >= 0 ? encryptedKey.substring(0, slash) : encryptedKey);
                // ISO-8859-1 maps each byte to one char, so decryptedKey holds the clear key bytes
                // one for one.
                this.decryptedKey = StringUtils2.bytesToString(clearkey, Charsets.ISO_8859_1);
                
                // The AES key comes from xorHalves applied to the clear key, not from the clear
                // key itself.
                byte[] xorKey = CryptoUtils.xorHalves(clearkey);
                byte[] nameBytes = MegaUtils.base64Decode(11, fileSystemObject.attributes);
                SecretKeySpec aesKey = new SecretKeySpec(xorKey, "AES");
                byte[] nameClearbytes = CryptoUtils.decryptBlock(aesKey, nameBytes, 0, nameBytes.length);
                java.lang.String nameClearText = StringUtils2.decodeString(nameClearbytes, CharsetHolder.defaultCharset);
                
                if (nameClearText.startsWith("MEGA")) {
                    // 125 is the code of '}'. The JSON runs from just after the prefix to the last
                    // closing brace, so "MEGA{"n":"a.txt"}" yields a.txt. Without a brace past the
                    // prefix, the whole decrypted text, prefix included, becomes the name.
                    int lastIndexOf = nameClearText.lastIndexOf(125);
                    this.name = lastIndexOf > "MEGA".length() ? new JSONObject(nameClearText.substring("MEGA".length(), lastIndexOf + 1)).getString("n") : nameClearText;
                } else {
                    this.name = nameClearText;
                }
                
                
                // Nodes without share info return here, with keyPart still empty.
                if (StringUtils2.isEmpty(fileSystemObject.shareKeyInfo)) {
                    return;
                }
                
                try {
                    java.lang.String[] list = new java.lang.String[] {"", "" };
                    Matcher matcher = LINK_PATTERN.matcher(fileSystemObject.shareKeyInfo);
                    // Only the first match counts. With no match, keyPart becomes "" from the
                    // list's default. For example, "123:0*AbC/x" gives "AbC".
                    if (matcher.find()) {
                        list[0] = matcher.group(1);
                        list[1] = matcher.group(2);
                    }
                    this.keyPart = list[1];
                } catch (Throwable t) {
                    // keep the default key part
                }
        }
    }
    
    /**
     * Group 1 takes the digits before ":0*"; group 2 takes everything after "*" up to the next
     * slash.
     */
    public static final Pattern LINK_PATTERN = Pattern.compile("(\\d*):0\\*([^/]+)");
}
