/*
 * Loads, holds and writes a gocryptfs volume's JSON configuration, and derives subkeys from the
 * master key. The reading constructor opens the config file through VolumeAccess, falling back to
 * a gocryptfs.conf.lnk entry under the volume root. It then parses the version, creator, feature
 * flags, scrypt parameters and base64 encrypted key into public fields. save writes these fields
 * back as indented JSON to the config path, and deriveSubkey applies HKDF-SHA256 only when the
 * HKDF flag was read or set.
 */
package libs;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GocryptFsConfig {

    public int version;
    public java.lang.String creator;
    public byte[] salt;
    public byte[] encryptedKey;

    public int scryptN;
    public int scryptR;
    public int scryptP;
    public int keyLen;

    public boolean raw64;
    public boolean plaintextNames;
    public boolean aesSiv;
    public boolean dirIv;
    public boolean gcmIv128;
    public boolean longNames;
    public boolean hkdf;
    public boolean emeNames;
    public boolean forceDecode;
    public boolean xChaCha20Poly1305;
    /**
     * Set when a new volume is made with names that encrypt the same in every folder: save then
     * leaves the DirIV flag out, so no folder uses its own name IV.
     */
    public boolean deterministicNames;

    /**
     * Any failure, such as no file, malformed JSON or a missing required key like Version or
     * ScryptObject, is rethrown unchecked through sneakyThrow.
     */
    public GocryptFsConfig(VolumeAccess ip) {
        InputStream fis = null;

        try {
            // Look up the configuration file of the volume
            try {
                java.lang.String path = ip.configPath();
                // Errors while finding or opening the file are swallowed, so the link fallback
                // below still runs.
                VolumeEntry file = ip.findEntry(path);
                if (file != null) {
                    fis = ip.openStream(file.handle());
                }
            } catch (Throwable e) {
                // Ignore
            }

            // Fall back to the linked configuration file
            if (fis == null) {
                try {
                    java.lang.String path = ip.rootVolumePath + "/gocryptfs.conf.lnk";
                    VolumeEntry file = ip.findEntry(path);
                    if (file != null) {
                        // Opens the entry's targetHandle rather than its own handle, so the file
                        // the link points to is read.
                        fis = ip.openStream(file.targetHandle);
                    }
                } catch (Throwable e) {
                    // Ignore
                }
            }

            if (fis == null) {
                ExceptionHelper.raise("No GocryptFS configuration file found");
                throw null;
            }

            byte[] buff = FeatureFlags.readBytes(fis, 4096);
            java.lang.String json = new java.lang.String(buff, Charsets.standard);
            JSONObject obj = new JSONObject(json);

            version = obj.getInt("Version");
            // Creator falls back to "unknown" when absent, while getInt makes Version required.
            creator = obj.optString("Creator", "unknown");

            // Check the feature flags
            boolean _plaintextNames = false;
            // Every flag starts false, so a config without a FeatureFlags array enables none of
            // them.
            boolean _dirIv = false;
            boolean _gcmIv128 = false;
            boolean _hkdf = false;
            boolean _longNames = false;
            boolean _raw64 = false;
            boolean _aesSiv = false;
            boolean _emeNames = false;
            boolean _forceDecode = false;
            boolean _xChaCha20Poly1305 = false;

            if (obj.has("FeatureFlags")) {
                JSONArray ff = obj.getJSONArray("FeatureFlags");

                int o = 0;
                while (o < ff.length()) {
                    // Names are compared after lower-casing in Locale.US, so case does not matter;
                    // unknown names are ignored, and AESSIV and AESSIVCustom both set aesSiv.
                    java.lang.String flag = ff.getString(o).toLowerCase(Locale.US);
                    switch (flag) {
                        case "plaintextnames":
                            _plaintextNames = true;
                            break;

                        case "diriv":
                            _dirIv = true;
                            break;

                        case "gcmiv128":
                            _gcmIv128 = true;
                            break;

                        case "hkdf":
                            _hkdf = true;
                            break;

                        case "longnames":
                            _longNames = true;
                            break;

                        case "raw64":
                            _raw64 = true;
                            break;

                        case "aessiv":
                        case "aessivcustom":
                            _aesSiv = true;
                            break;

                        case "emenames":
                            _emeNames = true;
                            break;

                        case "forcedecode":
                            _forceDecode = true;
                            break;

                        case "xchacha20poly1305":
                            _xChaCha20Poly1305 = true;
                            break;
                    }

                    o++;
                }
            }

            plaintextNames = _plaintextNames;
            dirIv = _dirIv;
            gcmIv128 = _gcmIv128;
            hkdf = _hkdf;
            longNames = _longNames;
            raw64 = _raw64;
            aesSiv = _aesSiv;
            emeNames = _emeNames;
            forceDecode = _forceDecode;
            xChaCha20Poly1305 = _xChaCha20Poly1305;

            // A config with both flags is rejected before any scrypt data or key is read.
            if (xChaCha20Poly1305 && gcmIv128) {
                Errors.fatal("XChaCha20Poly1305 has conflicts with GCMIV128.");
                throw null;
            }

            // Read the scrypt object
            JSONObject scrypt = obj.getJSONObject("ScryptObject");
            scryptN = scrypt.getInt("N");
            scryptR = scrypt.getInt("R");
            scryptP = scrypt.getInt("P");
            keyLen = scrypt.getInt("KeyLen");
            java.lang.String saltStr = scrypt.getString("Salt");
            // Base64 DEFAULT decoding accepts encoded text that contains line breaks.
            salt = Base64.decode(saltStr, android.util.Base64.DEFAULT);

            // Read the encrypted key
            java.lang.String ekStr = obj.getString("EncryptedKey");
            encryptedKey = Base64.decode(ekStr, android.util.Base64.DEFAULT);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * HKDF with HMAC-SHA256: the extract step keys HMAC with the salt over r to get prk, and the
     * expand step chains T(i) = HMAC(prk, T(i-1) || info || i) and cuts the result to len bytes.
     * For len 40, n = ceil(40/32) = 2 blocks give 64 bytes, trimmed to 40.
     */
    public static byte[] hkdfExpand(byte[] r, int len, byte[] salt, byte[] info) {
        try {
            // If salt is null or length is 0 then salt is a vector of zeroes (size = hash len)
            byte[] salt2 = (salt == null || salt.length == 0)
                    ? new byte[32]
                    : salt;

            // Extract
            Mac hmac = Mac.getInstance("HmacSHA256");

            SecretKeySpec hmacKey = new SecretKeySpec(salt2, "HmacSHA256");

            hmac.init(hmacKey);

            byte[] prk = hmac.doFinal(r);

            // Expand
            hmacKey = new SecretKeySpec(prk, "HmacSHA256");

            hmac.init(hmacKey);

            int n = (int) Math.ceil(len / (double) 32);
            int cnt = 1;

            byte[] t = {};
            byte[] okm = {};

            while (cnt <= n) {
                // reset clears the Mac before each block; t starts empty, so block 1 hashes only
                // info and the counter 1.
                hmac.reset();
                hmac.update(t);
                hmac.update(info);
                // The counter goes in as a single byte, so it stays distinct only while len is at
                // most 255 * 32 = 8160 bytes.
                hmac.update((byte) cnt);
                t = hmac.doFinal();

                byte[] old = okm;
                okm = new byte[old.length + t.length];

                java.lang.System.arraycopy(old, 0, okm, 0, old.length);
                java.lang.System.arraycopy(t, 0, okm, old.length, t.length);

                cnt++;
            }

            // Trims the surplus of the last block; len 0 gives n = 0 and an empty array.
            okm = Arrays.copyOf(okm, len);
            return okm;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * context, encoded with Charsets.alternate, becomes the HKDF info, and a null salt lets
     * hkdfExpand pick its default.
     */
    public final byte[] deriveSubkey(java.lang.String context, byte[] key, int keyLen) {
        // If HKDF is not enabled then return the key as it was

        if (!hkdf) {
            return key;
        }

        return hkdfExpand(key, keyLen, null, context.getBytes(Charsets.alternate));
    }

    /**
     * Writes the flags in a fixed order with their canonical spelling, so a flag read as
     * aessivcustom is saved as AESSIV. Salt and key use NO_WRAP base64 so each stays one JSON
     * string, and the JSON is indented two spaces and written as Charsets.standard bytes to
     * configPath, never to the link fallback.
     */
    public final void save(VolumeAccess ip) throws JSONException {
        JSONObject scrypt = new JSONObject();
        scrypt.put("Salt", Base64.encodeToString(salt, android.util.Base64.NO_WRAP));
        scrypt.put("N", scryptN);
        scrypt.put("R", scryptR);
        scrypt.put("P", scryptP);
        scrypt.put("KeyLen", keyLen);

        JSONArray flags = new JSONArray();

        if (plaintextNames) {
            flags.put("PlaintextNames");
        }

        if (dirIv && !deterministicNames) {
            flags.put("DirIV");
        }

        if (gcmIv128) {
            flags.put("GCMIV128");
        }

        if (hkdf) {
            flags.put("HKDF");
        }

        if (longNames) {
            flags.put("LongNames");
        }

        if (raw64) {
            flags.put("Raw64");
        }

        if (aesSiv) {
            flags.put("AESSIV");
        }

        if (emeNames) {
            flags.put("EMENames");
        }

        if (forceDecode) {
            flags.put("ForceDecode");
        }

        if (xChaCha20Poly1305) {
            flags.put("XChaCha20Poly1305");
        }

        JSONObject gocryptfs = new JSONObject();
        gocryptfs.put("Creator", creator);
        gocryptfs.put("Version", version);
        gocryptfs.put("FeatureFlags", flags);
        gocryptfs.put("EncryptedKey", Base64.encodeToString(encryptedKey, android.util.Base64.NO_WRAP));
        gocryptfs.put("ScryptObject", scrypt);

        java.lang.String json = gocryptfs.toString(2);
        byte[] buff = json.getBytes(Charsets.standard);

        java.lang.String path = ip.configPath();
        ip.writeStream(new ByteArrayInputStream(buff), path);
    }

    /**
     * All fields start at Java defaults and must be filled by the caller before save.
     */
    public GocryptFsConfig() {}

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
