package com.fenbemex;

import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.Application;
import com.fenbemex.providers.ShizukuProvider;

import dalvik.system.ZipPathValidator;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import libs.ActionDialog;
import libs.ActionRunnable;
import libs.ActionRunnable5;
import libs.OperationQueue;
import libs.AppContext;
import libs.ActivityContext;
import libs.AppLog;
import libs.ByteArrays;
import libs.ByteUtils2;
import libs.BiometricReprintModule;
import libs.BlockSink;
import libs.CrashHandler;
import libs.CryptoProvider;
import libs.FeatureFlags;
import libs.FileOperation;
import libs.InterruptibleThread;
import libs.ItemSource;
import libs.ItemSourceHolder;
import libs.ImageUtils;
import libs.KeyTypeHolder;
import libs.MediaRemover;
import libs.MimeTypeRegistry;
import libs.MultiDexHelper;
import libs.MultiTypeHolder;
import libs.PackageHelper;
import libs.PathFilter;
import libs.PhiHelper;
import libs.PlaybackController;
import libs.ResHelper;
import libs.ResourceIds;
import libs.SharedHolder;
import libs.WorkerHolder;
import libs.AppSettings;
import libs.SkinManager;
import libs.StorageAccessHelper;
import libs.StorageRegistry;
import libs.UriDatabase;
import libs.ThumbScheduler;
import libs.UsbHelper;
import libs.ViewUtils;

public class AppImpl extends Application {
   public static final ArrayList pendingItems = new ArrayList();
   public static final HashMap cache = new HashMap();
   public static final HashMap pendingKeys = new HashMap();
   public static boolean isTelevision = false;
   /**
    * The same as isTelevision, under the names other classes use: a television has no browser or
    * folder picker, so web pages open in the app's own viewer, logins in its own dialog, and no
    * document tree is asked for.
    */
   public static boolean useInternalViewer = false, isRestrictedBuild = false, restricted = false, externalLinksDisabled = false;
   public static boolean isTablet = false;
   /** Settings open on their own screen even when the settings panel option is on. */
   public static boolean externalSettings = false;
   public static boolean isLargeScreen = false;
   /** The same as isLargeScreen: the screen shows two panes. */
   public static boolean isTwoPane = false;
   public static boolean hasPictureInPicture = false;
   public static boolean hasTouchscreen = true;
   /** Whether the system counts the device as low on memory (a smaller thumbnail cache). */
   public static boolean lowRam = false;
   public static AppSettings preferences;
   /** The same preferences as preferences, under the names other classes use. */
   public static AppSettings settings;
   public static AppSettings prefs;
   public static PathFilter pathFilter;
   public static SharedHolder nuHelper;
   public static PlaybackController piHelper;
   public static MultiTypeHolder xiHelper;
   public static BlockSink blockSink;
   /** The same icon loader as blockSink, under the names other classes use. */
   public static BlockSink iconLoader, icons, iconCache, imageCache;
   /** The same icon loader as blockSink, typed as the loader of grid thumbnails. */
   public static ActivityContext activityContext;
   /** Decodes the grids' thumbnails on its worker pools; the grids queue their requests on it. */
   public static final ThumbScheduler thumbScheduler = new ThumbScheduler();
   /** Another name of thumbScheduler. */
   public static final ThumbScheduler thumbnails = thumbScheduler;
   /** Another name of thumbScheduler: the grid cells ask it for the thumbnails made before. */
   public static final ThumbScheduler thumbnailLoader = thumbScheduler;
   public static PhiHelper phiHelper;
   /** The worker loop of list-row thumbnails, made with the other workers at start. */
   public static WorkerHolder workerHolder;
   /** Another name of workerHolder. */
   public static WorkerHolder workers;
   public static MediaRemover mediaRemover;
   public static UriDatabase appState;
   /** The same store as appState. */
   public static UriDatabase database;
   public static StorageRegistry helper;
   /** The same registry as helper. */
   public static StorageRegistry storage;
   public static FileOperation muHandler;
   /** The queue of file operations {@link #muHandler} runs; shut down when the app is torn down. */
   public static OperationQueue shutdownHandler;
   /** The same file operations as muHandler. */
   public static FileOperation launcher;
   /** The same file operations as muHandler, under the names other classes use. */
   public static FileOperation taskManager, operationManager, operations, fileManager, appHandler;
   /** The same store as appState, under the names other classes use. */
   public static UriDatabase uriDatabase, uriStore, profiles, servers, locations, cacheStore;
   /** The same registry as helper, under the names other classes use. */
   public static StorageRegistry storages, mounts, prefHandler;
   /** The same duplicates helper as xiHelper. */
   public static MultiTypeHolder duplicatesHelper, serviceState, transferQueue;
   /** The same tagger helper as nuHelper. */
   public static SharedHolder taggerHelper, playbackQueue;
   /** How many browse screens are open now. */
   public static int openCount = 0;
   /** Set when the unlock found no password and stored an empty one. */
   public static boolean passwordCleared = false;
   /** Set once the startup password or fingerprint has been given; cleared when the app shuts down. */
   public static boolean unlocked = false;
   public static KeyTypeHolder keyTypeHolder;
   public static int valueEight;
   public static int valueFive;
   public static boolean flagSigma = false;
   public static long startTime = 0L;
   public static boolean initialized = false;
   public static int crashCount = 0;


   public static boolean matchesAnyKey(String path) {
      for (String key : (Set<String>) pendingKeys.keySet()) {
         if(StorageRegistry.matchesPath(path, key)) {
            return true;
         }
      }

      return false;
   }

   /** Whether the path lies under a locked folder whose key has been given this session. */
   public static boolean isIgnoredPath(String path) {
      return matchesAnyKey(path);
   }

   public static void startBackgroundTask() {
      (new InterruptibleThread(new ActionRunnable5((byte)0))).start();
   }

   public AppImpl() {
      super(0);
   }

   static {
      try {
         ShizukuProvider.shizukuEnabled = false;
         ShizukuProvider.shizukuReady = true;
      } catch (Throwable e) {
         ;
      }
   }

   public static void initialize() {
      if(!initialized) {
         startTime = System.currentTimeMillis();
         preferences = new AppSettings();
         settings = prefs = preferences;
         AppLog.startLogThread();
         AppLog.infoTagged("STARTUP", "Loading started\u2026");
         StorageAccessHelper.resetPersistedPermissions();
         
         PackageHelper.link();
         
         if(preferences.getValue("CHROMA", (String)null) == null) {
            preferences.setValue("CHROMA", "xxxxx");
         }
         
         helper = new StorageRegistry();
         storage = storages = mounts = prefHandler = helper;
         UsbHelper.getInstance();
         SkinManager.initialize();
         appState = new UriDatabase();
         database = uriDatabase = uriStore = profiles = servers = locations = cacheStore = appState;
         StorageRegistry.addRemoteSchemes();
         blockSink = activityContext = new ActivityContext((byte)23);
         iconLoader = icons = iconCache = imageCache = blockSink;
         MimeTypeRegistry.getExtensionForMimeType((String)null);
         if(FeatureFlags.isFeatureWork() && PackageHelper.asyncFlag == null) {
            try {
               Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
               boolean resolvable;
               if(intent.resolveActivity(AppContext.context.getPackageManager()) != null) {
                  resolvable = true;
               } else {
                  resolvable = false;
               }

               PackageHelper.asyncFlag = new AtomicBoolean(resolvable);
            } catch (Throwable e) {
               PackageHelper.asyncFlag = new AtomicBoolean(false);
            }
         }

         (new InterruptibleThread(new ActionRunnable5((byte)2))).start();
         phiHelper = new PhiHelper();
         workerHolder = workers = new WorkerHolder();
         muHandler = new FileOperation((byte)12);
         launcher = taskManager = operationManager = operations = fileManager = appHandler = muHandler;
         shutdownHandler = (OperationQueue) muHandler.host;
         xiHelper = new MultiTypeHolder((byte)0);
         duplicatesHelper = serviceState = transferQueue = xiHelper;
         nuHelper = new SharedHolder((byte)3);
         taggerHelper = playbackQueue = nuHelper;
         keyTypeHolder = new KeyTypeHolder((byte)18);
         ResHelper.setTask(preferences.getTask());
         preferences.getClass();
         if(FeatureFlags.isFeatureWork()) {
            ByteUtils2.initRaw();
         }

         initialized = true;
      }
   }

   @Override
   public void attachBaseContext(Context base) {
		AppContext.context = base;
		super.attachBaseContext(base);
		HashSet installedApks = MultiDexHelper.installedApks;
		Log.d("MultiDex", "Installing application");
		install: {
			if (MultiDexHelper.vmHasMultidexSupport) {
				Log.d("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
			} else {
				if (FeatureFlags.sdkInt() < 4) {
					throw new RuntimeException("MultiDex installation failed. SDK " + FeatureFlags.sdkInt()
							+ " is unsupported. Min SDK version is 4.");
				}
				try {
					ApplicationInfo applicationInfo;
					try {
						applicationInfo = super.getApplicationInfo();
					} catch (RuntimeException e) {
						Log.w("MultiDex",
								"Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
								e);
						applicationInfo = null;
					}
					if (applicationInfo == null) {
						Log.d("MultiDex",
								"No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
						break install;
					}
					MultiDexHelper.installSecondaryDexes(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
				} catch (Throwable e) {
					Log.e("MultiDex", "MultiDex installation failure", e);
				}
				Log.d("MultiDex", "install done");
			}
		}
		AppContext.resolver = super.getContentResolver();
		AppContext.uid = super.getApplicationInfo().uid;

		try {
			AppContext.targetSdkAtLeast30 = FeatureFlags.isFeatureAdd() &&  super.getApplicationInfo().targetSdkVersion >= 30;
		} catch (Throwable e) {
			// ignore
		}

		ViewUtils.init();
		AppContext.mainHandler =  new Handler( super.getMainLooper());
		new InterruptibleThread(new ActionRunnable(this, base)).start();

		PackageManager packageManager = AppContext.context.getPackageManager();
		try {
			hasTouchscreen = !FeatureFlags.isFeatureTop() && packageManager.hasSystemFeature("android.hardware.touchscreen");
		} catch (Throwable e) {
			// ignore
		}

		try {
			if (FeatureFlags.isFeatureWork()) {
				packageManager.hasSystemFeature("android.software.leanback");
			}
		} catch (Throwable e) {
			// ignore
		}

		try {
			if (FeatureFlags.isFeatureSync()) {
				hasPictureInPicture = packageManager.hasSystemFeature("android.software.picture_in_picture");
			}
		} catch (Throwable e) {
			// ignore
		}

		boolean hasTelevisionFeature = false;

		try {
			if (FeatureFlags.isFeatureNode()) {
				hasTelevisionFeature = packageManager.hasSystemFeature("android.hardware.type.television");
			}
		} catch (Throwable e) {
			// ignore
			hasTelevisionFeature = false;
		}

		try {
			if (hasTelevisionFeature || ((UiModeManager) super.getSystemService("uimode")).getCurrentModeType() == 4) {
				isTelevision = useInternalViewer = isRestrictedBuild = restricted = externalLinksDisabled = true;
			}
		} catch (Throwable e) {
			// ignore
		}


		try {
			lowRam = ((ActivityManager) super.getSystemService("activity")).isLowRamDevice();
		} catch (Throwable e) {
			// ignore
		}

		boolean landscape = false;
		try {
			if (super.getResources() != null) {
				isTablet = super.getResources().getBoolean(ResourceIds.isTablet);
				landscape =  super.getResources().getConfiguration().orientation == 2;
			}
		} catch (Throwable e) {
			// ignore
			landscape = false;
		}

		isLargeScreen = isTwoPane = isTelevision || (isTablet && landscape);

		Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultHandler));
		initialize();

	}

   @Override
   public final void onCreate() {
      super.onCreate();
      // The screen in front is followed, so a connection can ask it to trust a host key.
      registerActivityLifecycleCallbacks(com.fenbemex.activities.BaseActivity.tracker);

      try {
         if(FeatureFlags.isFeatureOld()) {
            ZipPathValidator.clearCallback();
         }
      } catch (Throwable e) {
         ;
      }

      Provider provider = null;

      try {
         ByteArrays.init();
         if(!FeatureFlags.isFeatureTask()) {
            provider = new CryptoProvider((byte)1);
            Security.insertProviderAt(provider, 1);
            SecureRandom.getInstance("SHA1PRNG", provider);
         }
      } catch (Throwable e) {
         if(provider != null) {
            try {
               Security.removeProvider(provider.getName());
            } catch (Throwable removeError) {
               ;
            }
         }

         Log.e("FIXPNG", e.toString());
      }

      int value = AppContext.value;

      if(FeatureFlags.isFeaturePost()) {
         // Delete the WebView data lock file when no other process holds it
         try {
            String suffix = "";
            String processName = android.app.Application.getProcessName();
            if(!TextUtils.equals(super.getPackageName(), processName)) {
               if(TextUtils.isEmpty(processName)) {
                  processName = super.getPackageName();
               }

               WebView.setDataDirectorySuffix(processName);
               suffix = "_" + processName;
            }

            File lockFile = new File(super.getDataDir().getAbsolutePath() + "/app_webview" + suffix + "/webview_data.lock");
            if(lockFile.exists()) {
               RandomAccessFile file = null;
               try {
                  file = new RandomAccessFile(lockFile, "rw");
                  FileLock lock = file.getChannel().tryLock();
                  if(lock != null) {
                     lock.release();
                     ByteUtils2.closeStream(file);
                     lockFile.delete();
                  }
               } finally {
                  ByteUtils2.closeStream(file);
               }
            }
         } catch (Throwable e) {
            ;
         }
      }
      
      ActionDialog action = new ActionDialog((byte)12);

      ItemSourceHolder holder = ItemSourceHolder.instance;
      holder.getClass();
      getApplicationContext();

      if(holder.source == null && FeatureFlags.isFeatureLink() && holder.source == null) {
         if(FeatureFlags.isFeatureAdd()) {
            BiometricReprintModule dialog = new BiometricReprintModule(this, action);
            ItemSource source = holder.source;
            if((source == null || 2 != source.getCount()) && dialog.isVisible()) {
               holder.source = dialog;
            }
         } else if(FeatureFlags.isFeatureCall()) {
            SharedHolder dialog = new SharedHolder(this, action);
            if(FeatureFlags.isFeatureMid()) {
               dialog.reportNoFingerprint();
            } else {
               ItemSource source = holder.source;
               if(source == null || 1 != source.getCount()) {
                  dialog.isVisible();
               }
            }
         }
      }

      try {
         if(FeatureFlags.isFeatureResult()) {
            ShizukuProvider.start(this);
         }
      } catch (Throwable e) {
         ;
      }

   }

   @Override
   public final void onLowMemory() {
      AppLog.debugDefault("Low Memory!");
      ImageUtils.clearCache();
      super.onLowMemory();
   }

   @Override
   public final void onTrimMemory(int level) {
      int limit = ImageUtils.alphaLimit;

      if(FeatureFlags.isFeatureItem()) {
         UsbHelper.getInstance().onTrimMemory(60);
      }

      super.onTrimMemory(level);
   }
   
}
