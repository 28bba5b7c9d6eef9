/*
 * Puts two encrypted-volume formats, gocryptfs and EncFS, behind one set of calls, and picks the
 * backend from useGocryptfs on each call. initVolumeInfo lazily builds the folder object for the
 * chosen format. openVolume or createConfig then fills handle with a GocryptfsVolume or a
 * CipherContext, which the name, stream, size and IV methods cast to that type. So useGocryptfs
 * must be set before the first call, and a volume must be opened or created before anything reads
 * handle. The short methods at the end forward to the main ones under the names the volume
 * explorers call.
 */
package libs;

import com.fenbemex.activities.PreferenceActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Volume access for either a gocryptfs or an EncFS vault.
 */
public final class VaultVolumeHelper extends VaultCrypto {

   /**
    * Built once with this helper and passed to each folder object that initVolumeInfo creates; the
    * root path is read back through it by reflection.
    */
   public final SharedHolder helper = new SharedHolder(this);
   /**
    * Selects the backend in every method; it must not change after initVolumeInfo has cached
    * volumeInfo, or the casts below fail.
    */
   public boolean useGocryptfs;
   /**
    * Either a VaultFolder (gocryptfs) or an EncfsFolder, created on first use by initVolumeInfo
    * and never replaced.
    */
   public Object volumeInfo;
   /**
    * Set only by openVolume, from its first argument.
    */
   public FileInfo callback;
   /**
    * The open volume: a GocryptfsVolume when useGocryptfs is true, otherwise a CipherContext; null
    * until openVolume or createConfig succeeds.
    */
   public Object handle;
   public ArchiveOptions session;
   public String volumeName;

   public VaultVolumeHelper() {
      super((byte) 1);
   }

   /**
    * Encrypts a relative path name by name with the open volume; any failure surfaces as a new
    * unchecked Exception without message or cause.
    */
   public final String encryptName(String name) {
      try {
         return useGocryptfs ? ((GocryptfsVolume) handle).encryptName(name) : Bytes.encryptName(handle, name);
      } catch (Throwable e) {
         throw sneakyThrow(new Exception());
      }
   }

   /**
    * Wraps a ciphertext stream so reads yield plaintext; headerData and cipherSize are passed on
    * to the format's reader, and for EncFS the path is passed as well.
    */
   public final InputStream openDecryptingStream(InputStream in, String path, byte[] headerData, long cipherSize) throws Exception {
      try {
         if (useGocryptfs) {
            GocryptfsVolume vol = (GocryptfsVolume) handle;
            return new GocryptfsInputStream(in, vol.masterKey, vol.config, headerData, cipherSize);
         }
         return new EncfsInputStream((CipherContext) handle, in, path, headerData, cipherSize);
      } catch (Throwable e) {
         // Failures become a checked Exception whose message is the described cause.
         throw new Exception(StringUtils2.describe(e));
      }
   }

   /**
    * Returns the master key (gocryptfs) or the context's key data (EncFS), or null when no volume
    * is open or handle is not of the expected type.
    */
   public final byte[] getKeyData() {
      if (handle == null) return null;
      try {
         return useGocryptfs ? ((GocryptfsVolume) handle).masterKey : ((CipherContext) handle).keyData;
      } catch (Throwable t) {
         Errors.warn("No key data!");
         return null;
      }
   }

   public final void createDirIv(String folderPath) {
      try {
         if(useGocryptfs) {
            GocryptfsVolume vol = (GocryptfsVolume) handle;
            // Only folders of a volume that uses per-folder IVs get a gocryptfs.diriv file; EncFS
            // volumes and volumes without IVs leave this method as a no-op.
            if(vol.nameCipher.dirIvEnabled) {
               byte[] diriv = new byte[16];
               new SecureRandom().nextBytes(diriv);
               VaultFolder rootFolder = vol.folder;
               // The IV file sits inside the given folder path, resolved against the volume root.
               String dirIvPath = StringUtils2.joinPath(rootFolder.getRootPath(), folderPath.concat("/gocryptfs.diriv"));
               rootFolder.upload(new ByteArrayInputStream(diriv), dirIvPath);
            }
         }
      } catch (Throwable e) {
         // Failures are logged and then rethrown, so the caller learns the folder has no IV file.
         ErrorLog.log(StringUtils2.describe(e));
         throw sneakyThrow(e);
      }
   }

   /**
    * Inverts toCipherSize for both formats; gocryptfs returns -1 for a negative size and 0 for any
    * size up to its bare header.
    */
   public final long toPlainSize(long cipherSize) {
      try {
         Object h = handle;
         if (useGocryptfs) {
            if (cipherSize < 0) return -1;
            if (cipherSize <= 18) return 0;
            // 18 bytes of file header, then blocks of 4096 payload bytes plus a fixed overhead each
            GocryptfsVolume vol = (GocryptfsVolume) h;
            long rem = cipherSize - 18;
            int ivLen = FeatureFlags.blockOverhead(vol.config);
            long blockLen = ivLen + 4096;
            // Each started block loses its overhead. If blockOverhead returned 32, a cipher size
            // of 5082 gives rem 5064 and blockLen 4128, so (5064+4127)/4128 = 2 blocks and 5064 -
            // 64 = 5000 plain bytes.
            return rem - (rem + blockLen - 1) / blockLen * ivLen;
         }
         CipherContext ctx = (CipherContext) h;
         if (cipherSize == 0) return 0;
         CipherHeader cfg = ctx.config;
         long sz = cipherSize;
         // With unique IVs each EncFS file starts with an 8-byte header that holds no plaintext.
         if (cfg.uniqueIv) sz -= 8;
         long hdrOverhead = cfg.blockMacBytes + cfg.blockMacRandBytes;
         if (hdrOverhead > 0) {
            // Counts blocks with the full cipher block size. With blockSize 1024, 8 MAC bytes and
            // uniqueIv, 2024 becomes 2016, then (2015/1024)+1 = 2 blocks, leaving 2000.
            long blocks = (sz - 1) / cfg.blockSize + 1;
            long overhead = blocks * hdrOverhead;
            sz -= overhead;
         }
         return sz;
      } catch (Throwable e) {
         throw new RuntimeException();
      }
   }

   /**
    * Gives the on-disk size of a file of plainSize bytes; an empty file is 18 bytes under
    * gocryptfs but 0 under EncFS, and a negative size gives -1 and 0 respectively.
    */
   public final long toCipherSize(long plainSize) {
      try {
         Object h = handle;
         if (useGocryptfs) {
            if (plainSize < 0) return -1;
            if (plainSize == 0) return 18;
            GocryptfsVolume vol = (GocryptfsVolume) h;
            int ivLen = FeatureFlags.blockOverhead(vol.config);
            long full = (plainSize + 4096 - 1) / 4096;
            // With an overhead of 32, 5000 plain bytes need (5000+4095)/4096 = 2 blocks, so 2*32 +
            // 5018 = 5082 bytes.
            return full * ivLen + (plainSize + 18);
         }
         CipherContext ctx = (CipherContext) h;
         if (plainSize <= 0) return 0;
         CipherHeader cfg = ctx.config;
         long sz = plainSize;
         long blockOverhead = cfg.blockMacBytes + cfg.blockMacRandBytes;
         if (blockOverhead > 0) {
            // Here blocks are counted by payload per block (blockSize minus MAC bytes). With 1024
            // and 8, 2000 bytes need 1999/1016+1 = 2 blocks, which gives 2016; the unique-IV
            // header then adds 8 for 2024.
            sz += ((sz - 1) / (cfg.blockSize - blockOverhead) + 1) * blockOverhead;
         }
         if (cfg.uniqueIv) sz += 8;
         return sz;
      } catch (Throwable e) {
         throw new RuntimeException();
      }
   }

   /**
    * Closes a gocryptfs volume, or drops the EncFS context's key data; any exception, including
    * one from a null handle, is ignored.
    */
   public final void release() {
      try {
         if (useGocryptfs) {
            if (handle instanceof GocryptfsVolume) {
               ((GocryptfsVolume) handle).close();
            }
         } else {
            CipherContext ctx = (CipherContext) handle;
            ctx.keyData = null;
         }
      } catch (Throwable e) {
      }
   }

   public final String getConfigLinkPath() {
      try {
         // volumeInfo must exist before its root path is read.
         initVolumeInfo();
         return useGocryptfs ? ((VaultFolder) volumeInfo).rootVolumePath + "/gocryptfs.conf.lnk"
                             : ((EncfsFolder) volumeInfo).rootVolumePath + "/.encfs6.xml.lnk";
      } catch (Throwable e) {
         throw new RuntimeException();
      }
   }

   /**
    * Reports whether file names depend on their folder: gocryptfs's dirIv flag, or EncFS's chained
    * name IV.
    */
   public final boolean isDirIvEnabled() {
      try {
         return useGocryptfs ? ((GocryptfsVolume) handle).config.dirIv
                             : ((CipherContext) handle).config.chainedNameIv;
      } catch (Throwable e) {
         throw new RuntimeException();
      }
   }

   /**
    * gocryptfs has no external IV chaining, so this is false there; for EncFS it mirrors the
    * config flag.
    */
   public final boolean isExternalIvEnabled() {
      try {
         return useGocryptfs ? false
                             : ((CipherContext) handle).config.externalIvChaining;
      } catch (Throwable e) {
         throw new RuntimeException();
      }
   }

   /**
    * For gocryptfs, reads the IV of a plain folder path through its encrypted path, giving an
    * empty array when IVs are off or the file can't be read; EncFS, and any other failure, give
    * null.
    */
   public final byte[] readDirIv(String folderPath) {
      try {
         if (useGocryptfs) {
            GocryptfsVolume vol = (GocryptfsVolume) handle;
            if (!vol.config.dirIv) return new byte[0];
            String encParent = vol.encryptName(folderPath);
            try {
               return vol.nameCipher.readDirIv(vol.folder, encParent);
            } catch (Throwable notFound) {
               return new byte[0];
            }
         }
      } catch (Throwable e) {
      }
      return null;
   }

   /**
    * Runs its body only while volumeInfo is null, so the folder type is fixed by useGocryptfs at
    * the first call.
    */
   public final void initVolumeInfo() {
      if (volumeInfo == null) {
         if (useGocryptfs) {
            VaultFolder vf = new VaultFolder();
            vf.helper = helper;
            try {
               // The root path is fetched reflectively from helper; if that fails, rootVolumePath
               // stays unset and the folder is still cached.
               vf.rootVolumePath = (String) FeatureFlags.invoke(helper, "getRootVolumePath", new Class[0], new Object[0]);
            } catch (Throwable e) {}
            volumeInfo = vf;
         } else {
            EncfsFolder ef = new EncfsFolder();
            ef.helper = helper;
            try {
               ef.rootVolumePath = (String) FeatureFlags.invoke(helper, "getRootVolumePath", new Class[0], new Object[0]);
            } catch (Throwable e) {}
            volumeInfo = ef;
         }
      }
   }

   public final int getBlockSize() {
      try {
         // For gocryptfs this is the on-disk block: 4096 payload bytes plus the per-block
         // overhead.
         return useGocryptfs ? 4096 + FeatureFlags.blockOverhead(((GocryptfsVolume) handle).config)
                             : ((CipherContext) handle).config.blockSize;
      } catch (Throwable e) {
         throw new RuntimeException();
      }
   }

   public final String buildEncryptedName(String parentDir, String name, byte[] iv) {
      try {
         if (useGocryptfs) {
            GocryptfsVolume vol = (GocryptfsVolume) handle;
            // The name is encrypted with the IV of its plain folder; a long name's .name file goes
            // into that folder's encrypted path.
            return vol.nameCipher.encryptName(vol.folder, name, iv, vol.encryptName(parentDir));
         } else {
            // EncFS derives any chained IV itself from parentDir, so iv is not used on this path.
            return ByteUtils2.buildEncryptedName((CipherContext) handle, parentDir, name);
         }
      } catch (Throwable e) {
         throw new RuntimeException();
      }
   }

   /**
    * Opens an existing volume. Non-null keyFileData wins over the password, which is then not
    * read; failures are rethrown unchecked, keeping only the message.
    */
   public final void openVolume(FileInfo session, String password, byte[] keyFileData) {
      try {
         this.callback = session;
         initVolumeInfo();
         if (useGocryptfs) {
            VaultFolder folder = (VaultFolder) volumeInfo;
            handle = keyFileData != null
                    ? new GocryptfsVolume(folder, keyFileData)
                    : new GocryptfsVolume(folder, password.toCharArray());
         } else {
            handle = Bytes.openVolume(password, keyFileData, volumeInfo);
         }
      } catch (Throwable e) {
         throw sneakyThrow(new Exception(e.getMessage()));
      }
   }

   public final String transformName(String parentDir, String name, byte[] iv) {
      try {
         // Decrypts an encrypted name in parentDir; iv is only used by gocryptfs.
         return useGocryptfs
                 ? FeatureFlags.transformName(handle, parentDir, name, iv)
                 : Bytes.transformName(handle, parentDir, name);
      } catch (Throwable e) {
         throw sneakyThrow(new Exception(e.getMessage()));
      }
   }

   /**
    * Returns the path of the format's configuration file, not the bare root folder.
    */
   public final String getVolumeRoot() {
      try {
         initVolumeInfo();
         return useGocryptfs ? ((VaultFolder) volumeInfo).getConfigPath()
                             : ((EncfsFolder) volumeInfo).getConfigPath();
      } catch (Throwable e) {
         throw new RuntimeException();
      }
   }

   /**
    * Creates a new volume: fills in and writes the configuration for the chosen format, then
    * leaves an open handle so the volume can be used at once.
    */
   public final void createConfig(Object config, String password) throws Exception {
      initVolumeInfo();

      if (useGocryptfs) {
         VaultFolder root = (VaultFolder) volumeInfo;
         GocryptFsConfig conf = (GocryptFsConfig) config;
         char[] passwordChars = password.toCharArray();

         SecureRandom random = new SecureRandom();

         byte[] masterKey = new byte[32];
         random.nextBytes(masterKey);

         byte[] scryptSalt = new byte[32];
         random.nextBytes(scryptSalt);

         byte[] scryptHash = null;
         byte[] key = null;
         byte[] passwordBytes = new String(passwordChars).getBytes(Charsets.keyCharset);
         try {
            // scrypt derives keyLen bytes from the password, the fresh 32-byte salt and the
            // config's N, r and p costs.
            scryptHash = ArchiveWalker.scrypt(passwordBytes, conf.scryptN, conf.scryptR, scryptSalt, conf.scryptP, conf.keyLen);

            byte[] wrappingIV = new byte[16];
            random.nextBytes(wrappingIV);

            // With HKDF the wrapping key is a 32-byte expansion under a fixed label; without it a
            // copy of the scrypt output is used, so the finally block can wipe both arrays.
            key = conf.hkdf ? GocryptFsConfig.hkdfExpand(scryptHash, 32, new byte[0], "AES-GCM file content encryption".getBytes(Charsets.labelCharset)) : (byte[]) scryptHash.clone();

            byte[] encryptedMasterKey;
            // Both paths run AES-GCM with a 128-bit tag, the random 16-byte IV and eight zero
            // bytes as the last argument, so the 32-byte master key becomes 48 bytes (ciphertext
            // plus tag).
            if (NativeAes.available) {
               encryptedMasterKey = new byte[48];
               NativeAes.encryptGcm(
                       NativeAes.gcmContext, key, 16,
                       encryptedMasterKey, 0, wrappingIV,
                       masterKey, 0, 32,
                       new byte[8]
               );
            } else {
               GcmEngine gcm = new GcmEngine(new AesEngine((byte)1), null);
               gcm.setEnabled(true);
               AeadEngine parameters = new AeadEngine(
                       new ByteArrayBlock(0, key.length, key), 128, wrappingIV, new byte[8]);
               gcm.init(true, parameters);

               encryptedMasterKey = new byte[gcm.getOutputSize(32)];
               gcm.doFinal(gcm.processBytes(0, 32, 0, masterKey, encryptedMasterKey), encryptedMasterKey);
            }

            // The stored key is IV followed by the GCM output: 16 + 48 = 64 bytes.
            byte[] encryptedWithIV = new byte[encryptedMasterKey.length + 16];
            System.arraycopy(wrappingIV, 0, encryptedWithIV, 0, 16);
            System.arraycopy(encryptedMasterKey, 0, encryptedWithIV, 16, encryptedMasterKey.length);

            conf.salt = scryptSalt;
            conf.encryptedKey = encryptedWithIV;
            // The configuration is saved before the root IV is written and before handle is set,
            // so a failed save leaves no volume open.
            conf.save(root);
         } finally {
            if (scryptHash != null) Arrays.fill(scryptHash, (byte) 0);
            if (key != null) Arrays.fill(key, (byte) 0);
         }

         // The subkey length depends on the name scheme: 32 bytes for EME, 64 for AES-SIV; without
         // HKDF no subkey is derived here.
         if (conf.dirIv && !conf.plaintextNames) {
            if (conf.emeNames) {
               if (conf.hkdf) {
                  conf.deriveSubkey("EME filename encryption", masterKey, 32);
               }
            } else {
               if (conf.hkdf) {
                  conf.deriveSubkey("AES-SIV-512 file name encryption", masterKey, 64);
               }
            }
         }

         if (conf.dirIv) {
            byte[] dirIv = new byte[16];
            new SecureRandom().nextBytes(dirIv);
            // The root folder needs its own IV file, just as createDirIv gives each new folder
            // one.
            String dirIvPath = StringUtils2.joinPath(root.getRootPath(), "/gocryptfs.diriv");
            ByteArrayInputStream ivInputStream = new ByteArrayInputStream(dirIv);
            root.upload(ivInputStream, dirIvPath);
         }

         handle = new GocryptfsVolume(root, masterKey);
      } else {
         EncfsFolder folder = (EncfsFolder) volumeInfo;
         CipherContext ctx = new CipherContext();
         ctx.folder = folder;
         CipherHeader cfg = (CipherHeader) config;
         ctx.config = cfg;
         Dispatcher cipherDispatcher = new Dispatcher(ctx, password);
         // keySize is in bits; the random key data is the cipher key plus 16 extra bytes, e.g. 256
         // bits gives 32 + 16 = 48 bytes.
         int keySize = cfg.keySize / 8;
         int totalKeySize = keySize + 2 * 8;
         byte[] decryptedKeyData = new byte[totalKeySize];
         new SecureRandom().nextBytes(decryptedKeyData);
         CipherSpec3 ps = Bytes.kdfSpec;
         SecureRandom rand = new SecureRandom();
         int saltSize = 20;
         cfg.saltLen = saltSize;
         byte[] salt = new byte[saltSize];
         rand.nextBytes(salt);
         // The 20-byte salt is stored base64-encoded together with its length in the config.
         String saltBase64 = HubUtils.base64EncodeToString(2, salt);
         cfg.saltData = saltBase64;
         byte[] passwordKey = KeyUtils.deriveKey(cfg, password, ps);
         int blowKeySize = cfg.keySize / 8;
         // The derived bytes are split: the first keySize/8 bytes are the AES key and the next 16
         // the IV for wrapping the volume key.
         byte[] encodedKey = Bytes.slice(0, blowKeySize, passwordKey);
         byte[] encodedIV = Bytes.slice(blowKeySize, blowKeySize + 16, passwordKey);
         SecretKeySpec secretKey = new SecretKeySpec(encodedKey, "AES");
         Mac mac;

         try {
            try {
               mac = Mac.getInstance("HmacSHA1");
            } catch (NoSuchAlgorithmException e) {
               throw new IvException(e);
            }
            mac.init(new SecretKeySpec(secretKey.getEncoded(), "HmacSHA1"));
         } catch (InvalidKeyException e) {
            throw new WrapperException(e);
         }

         byte[] headerBytes = new byte[0];
         // The HMAC-SHA1 checksum of the key data, keyed with the same AES key bytes, is both a
         // prefix of the stored key and an input to the wrapping.
         byte[] hmacHeader = ByteUtils2.checksum(mac, decryptedKeyData, headerBytes);

         byte[] out;
         // Calls into encryptSivInternal with the shared cipher are serialized on the ByteUtils2
         // class lock.
         synchronized (ByteUtils2.class) {
            try {
               out = AesSivCrypto.encryptSivInternal(AesSivCrypto.getCipher(), mac, secretKey, encodedIV, hmacHeader, decryptedKeyData, totalKeySize);
            } catch (IllegalBlockSizeException | BadPaddingException e) {
               throw new WrapperException(e);
            }
         }

         // The encoded key is the first 4 checksum bytes followed by the wrapped key, and
         // encodedKeySize counts both.
         byte[] finalBuffer = new byte[out.length + 4];
         System.arraycopy(hmacHeader, 0, finalBuffer, 0, 4);
         System.arraycopy(out, 0, finalBuffer, 4, out.length);
         cfg.encodedKeySize = finalBuffer.length;
         cfg.encodedKeyData = HubUtils.base64EncodeToString(2, finalBuffer);
         String cfgPath = folder.getConfigPath();
         // Checked before anything is written, so an existing configuration is never overwritten.
         if (folder.exists(cfgPath)) throw new IvException("Config file already exists");
         StringBuilder buf = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
         buf.append("<!DOCTYPE boost_serialization>\n");
         buf.append("<boost_serialization signature=\"serialization::archive\" version=\"7\">\n");
         buf.append(" <cfg class_id=\"0\" tracking_level=\"0\" version=\"20\">\n");
         buf.append("\t<version>20100713</version>\n");
         buf.append("\t<creator>FenbeMex-").append(PreferenceActivity.resolveString(PackageHelper.getSelfInfo(), StringResourceIds.version)).append("</creator>\n");
         buf.append("\t<cipherAlg class_id=\"1\" tracking_level=\"0\" version=\"0\">\n");
         buf.append("\t\t<name>ssl/aes</name>\n");
         buf.append("\t\t<major>3</major>\n");
         buf.append("\t\t<minor>0</minor>\n");
         buf.append("\t</cipherAlg>\n");
         int mode = cfg.nameAlgorithm;
         buf.append("\t<nameAlg>\n");
         // nameAlgorithm maps 0 to block 4.0, 1 to block32 4.0, 2 to stream 2.1 and any other
         // value to null 1.0.
         buf.append("\t\t<name>").append(mode == 0 ? "nameio/block" : mode == 1 ? "nameio/block32" : mode == 2 ? "nameio/stream" : "nameio/null").append("</name>\n");
         buf.append("\t\t<major>").append(mode == 0 || mode == 1 ? 4 : mode == 2 ? 2 : 1).append("</major>\n");
         buf.append("\t\t<minor>").append(mode == 2 ? 1 : 0).append("</minor>\n");
         buf.append("\t</nameAlg>\n");

         buf.append("\t<keySize>").append(cfg.keySize).append("</keySize>\n");
         buf.append("\t<blockSize>").append(cfg.blockSize).append("</blockSize>\n");
         buf.append("\t<uniqueIV>").append(cfg.uniqueIv ? "1" : "0").append("</uniqueIV>\n");
         buf.append("\t<chainedNameIV>").append(cfg.chainedNameIv ? "1" : "0").append("</chainedNameIV>\n");
         buf.append("\t<externalIVChaining>").append(cfg.externalIvChaining ? "1" : "0").append("</externalIVChaining>\n");
         buf.append("\t<blockMACBytes>").append(cfg.blockMacBytes).append("</blockMACBytes>\n");
         buf.append("\t<blockMACRandBytes>").append(cfg.blockMacRandBytes).append("</blockMACRandBytes>\n");
         buf.append("\t<allowHoles>").append(cfg.allowHoles ? "1" : "0").append("</allowHoles>\n");
         buf.append("\t<encodedKeySize>").append(cfg.encodedKeySize).append("</encodedKeySize>\n");
         buf.append("\t<encodedKeyData>").append(cfg.encodedKeyData).append("\n</encodedKeyData>\n");
         buf.append("\t<saltLen>").append(cfg.saltLen).append("</saltLen>\n");
         buf.append("\t<saltData>").append(cfg.saltData).append("\n</saltData>\n");
         buf.append("\t<kdfIterations>").append(cfg.kdfIterations).append("</kdfIterations>\n");
         buf.append("\t<desiredKDFDuration>500</desiredKDFDuration>\n");
         buf.append("  </cfg>\n");
         buf.append("</boost_serialization>\n");
         String payload = buf.toString();
         try {
            InputStream is = new ByteSource2(payload.getBytes());
            try {
               // Upload goes through the helper by reflection; any failure there ends as an
               // IOException.
               FeatureFlags.invoke(folder.helper, "upload", new Class[]{InputStream.class, String.class}, new Object[]{is, cfgPath});
            } catch (Throwable e) {
               throw new RuntimeException();
            }
         } catch (Throwable t) {
            throw new IOException(t.toString());
         }
         // The handle comes from the dispatcher only after the configuration file is written.
         handle = cipherDispatcher.prepareKeys();
      }
   }

   /**
    * Wraps a plaintext output stream so writes are stored encrypted; for EncFS the path goes to
    * the writer. Any failure becomes a bare Exception.
    */
   public final OutputStream openEncryptingOutputStream(OutputStream out, String path) throws Exception {
      try {
         if (useGocryptfs) {
            GocryptfsVolume vol = (GocryptfsVolume) handle;
            return new EncryptingOutputStream(out, vol.masterKey, vol.config);
         }
         return new CipherWriteStream((CipherContext) handle, out, path);
      } catch (Throwable e) {
         throw new Exception();
      }
   }

   /**
    * Gives an input stream that reads the ciphertext of plaintext in, e.g. for uploading; any
    * failure becomes a bare Exception.
    */
   public final InputStream openEncryptingStream(InputStream in, String path) throws Exception {
      try {
         if (useGocryptfs) {
            GocryptfsVolume vol = (GocryptfsVolume) handle;
            return new EncryptingInputStream(in, vol.masterKey, vol.config);
         }
         return new CipherPayloadStream((CipherContext) handle, in, path);
      } catch (Throwable e) {
         throw new Exception();
      }
   }

   // Rethrows a checked exception from a method that does not declare it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call sites, so checked exceptions pass without
      // being declared; the method never returns, and callers write throw before it only to end
      // the statement.
      throw (T) thrown;
   }

   // The names the volume explorers call these by.

   /** A relative path with each name encrypted; see encryptName. */
   public final String encodePath(String relative) { return encryptName(relative); }

   /**
    * Same as encodePath.
    */
   public final String encryptPath(String relative) { return encryptName(relative); }

   /** The plain name of an encrypted name in parentDir (iv: the folder's IV, or null). */
   public final String decryptName(String name, String parentDir, byte[] iv) { return transformName(parentDir, name, iv); }

   /**
    * Same as decryptName; note the argument order differs from transformName.
    */
   public final String decodeName(String name, String parentDir, byte[] iv) { return transformName(parentDir, name, iv); }

   /**
    * Same as decryptName.
    */
   public final String decode(String name, String parentDir, byte[] iv) { return transformName(parentDir, name, iv); }

   /** The encrypted name of a plain name in parentDir. */
   public final String encryptName(String name, String parentDir, byte[] iv) { return buildEncryptedName(parentDir, name, iv); }

   /**
    * Same as the three-argument encryptName; name comes before parentDir here.
    */
   public final String encode(String name, String parentDir, byte[] iv) { return buildEncryptedName(parentDir, name, iv); }

   /**
    * Both of these forward unchanged to openDecryptingStream.
    */
   public final InputStream decryptStream(InputStream in, String path, byte[] headerData, long cipherSize) throws Exception { return openDecryptingStream(in, path, headerData, cipherSize); }

   public final InputStream wrapInput(InputStream in, String path, byte[] headerData, long cipherSize) throws Exception { return openDecryptingStream(in, path, headerData, cipherSize); }

   /**
    * Both of these forward unchanged to openEncryptingOutputStream.
    */
   public final OutputStream encryptStream(OutputStream out, String path) throws Exception { return openEncryptingOutputStream(out, path); }

   public final OutputStream wrapOutput(OutputStream out, String path) throws Exception { return openEncryptingOutputStream(out, path); }

   /**
    * The cipher block size from getBlockSize.
    */
   public final int getChunkSize() { return getBlockSize(); }

   /**
    * The cipher size of plainSize bytes, from toCipherSize.
    */
   public final long toCipherOffset(long plainSize) { return toCipherSize(plainSize); }

   /**
    * Returns key data, the same as getKeyBytes.
    */
   public final byte[] getConfigBytes() { return getKeyData(); }

   public final byte[] getKeyBytes() { return getKeyData(); }

   /** The IV of a folder (gocryptfs), used to encrypt the names in it. */
   public final byte[] deriveKey(String folderPath) { return readDirIv(folderPath); }

   /**
    * Forwards to isExternalIvEnabled, so it is always false for gocryptfs.
    */
   public final boolean isExternalIvChaining() { return isExternalIvEnabled(); }

   /** Whether names are encrypted with their folder's IV, so a folder's path matters for its names. */
   public final boolean isSyncEnabled() { return isDirIvEnabled(); }

   /**
    * Both of these forward to release.
    */
   public final void reset() { release(); }

   public final void clear() { release(); }

   /** A folder just made gets its IV file. */
   public final void evictName(String encryptedFolder) { createDirIv(encryptedFolder); }

   /**
    * Both of these return the configuration file path from getVolumeRoot.
    */
   public final String primaryConfigName() { return getVolumeRoot(); }

   public final String getConfigPath() { return getVolumeRoot(); }

   /** The link to a configuration kept outside the volume. */
   public final String fallbackConfigName() { return getConfigLinkPath(); }

   /**
    * Same as fallbackConfigName.
    */
   public final String getLegacyConfigPath() { return getConfigLinkPath(); }

   /** Opens the volume whose configuration is configFile, with the password or the saved key. */
   public final void applyKey(FileInfo configFile, String password, byte[] keyData) { openVolume(configFile, password, keyData); }

   /**
    * Opens the volume just as applyKey does; it writes no configuration.
    */
   public final void writeConfig(FileInfo configFile, String password, byte[] keyData) { openVolume(configFile, password, keyData); }

   /** Makes a new volume with the configuration and password. */
   public final void applyHeader(Object config, String password) throws Exception { createConfig(config, password); }

   /**
    * Same as applyHeader.
    */
   public final void setupVolume(Object config, String password) throws Exception { createConfig(config, password); }
}
