/*
 * Keeps the app's main settings in the "main_config" preference store through PrefsEditor, as one
 * shared instance created on the first getInstance call. Most methods read or write a single key.
 * getCurrentLanguage and setLanguage also refresh the static isSupportedLanguage flag. getDeviceId
 * builds a stable id once from the id file, phone and network identifiers or a random UUID, hashes
 * it and caches it under "dev_id". getUsageDays records the first-use time on its first call and
 * counts days from it.
 */
package app.config2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import app.common.lib.prefs.PrefsEditor;
import app.server.config.ServerConfig;
import app.util.CoroutineUtils;
import app.util.LanguageConstants;

import com.ixdevo.vpn.base.SuperVpn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.UUID;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MainConfig extends PrefsEditor {
   /**
    * Follows the last language read or written through this class. Only getCurrentLanguage and
    * setLanguage update it, so it stays false until one of them runs.
    */
   public static boolean isSupportedLanguage;
   // Companion slot, never assigned
   public static final MainConfig defaultInstance = null;
   /**
    * The SYNCHRONIZED lazy creates exactly one MainConfig, even when several threads ask for it at
    * the same moment.
    */
   @NotNull
   public static final Lazy lazyInstance = kotlin.LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, MainConfig::new);

   public MainConfig() {
      super("main_config");
   }

   @NotNull
   public static final MainConfig getInstance() {
      return (MainConfig) lazyInstance.getValue();
   }

   /**
    * Returns the stored language, or null when none was saved. As a side effect it checks that
    * value against the supported list and updates isSupportedLanguage.
    */
   @Nullable
   public final String getCurrentLanguage() {
      String language = getString("cur_lan", null);
      isSupportedLanguage = LanguageConstants.supportedLanguages.contains(language);
      return language;
   }

   /**
    * The id comes from the stored preference, then the id file, then a freshly built value.
    * Whatever is found is saved to "dev_id", so later calls return at once. Calls from several
    * threads at start-up take turns, so they cannot build two different ids.
    */
   @NotNull
   public final synchronized String getDeviceId() {
      // An empty stored string counts as missing, like null, so a blank value is rebuilt rather
      // than returned.
      String deviceId = getString("dev_id", null);
      boolean missing;
      if (deviceId == null || deviceId.length() == 0) {
         missing = true;
      } else {
         missing = false;
      }

      if (missing) {
         // no stored id: read it from the id file, or derive a new one and write the file
         Context context = SuperVpn.getAppContext();
         File idFile = CoroutineUtils.getDeviceIdFile(context);
         StringBuffer content = new StringBuffer();
         try {
            // Reads the whole id file one character at a time until read returns -1. A missing or
            // unreadable file lands in the catch and leaves the id null.
            FileInputStream inputStream = new FileInputStream(idFile);
            InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8");
            Reader reader = new BufferedReader(streamReader);

            while (true) {
               int read = reader.read();
               if (read <= -1) {
                  break;
               }

               content.append((char) read);
            }

            reader.close();
            deviceId = content.toString();
         } catch (IOException e) {
            e.printStackTrace();
            deviceId = null;
         }

         StringBuffer deviceIdBuffer = new StringBuffer();
         String hash = "";
         // An empty file is treated like a missing one, so a new id is built.
         if (deviceId == null || "".equals(deviceId)) {
            try {
               TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
               // The phone's device id is requested only when READ_PHONE_STATE is granted;
               // otherwise nothing is appended. Any exception here is logged and skipped, so the
               // MAC address can still be tried.
               deviceIdBuffer.append(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                       ? telephonyManager.getDeviceId() : "");
            } catch (Exception e) {
               e.printStackTrace();
            }

            try {
               // Appends the MAC address with its colons removed, so aa:bb:cc:dd:ee:ff adds
               // aabbccddeeff.
               deviceIdBuffer.append(CoroutineUtils.getMacAddress().replace(":", ""));
            } catch (Exception e) {
               e.printStackTrace();
            }

            // When neither source added anything, a random UUID without its dashes is used, so the
            // hashed input is never empty.
            if (deviceIdBuffer.length() <= 0) {
               deviceIdBuffer.append(UUID.randomUUID().toString().replace("-", ""));
            }

            String rawId = deviceIdBuffer.toString();
            try {
               // MD5 gives 16 bytes, which become 32 lowercase hex characters whatever the sources
               // were. getBytes uses the platform's default charset.
               byte[] digest = MessageDigest.getInstance("MD5").digest(rawId.getBytes());
               StringBuffer hex = new StringBuffer();
               for (int i = 0; i < digest.length; i++) {
                  int value = digest[i];
                  // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255. A byte of -1
                  // becomes 255 and prints as ff.
                  if (value < 0) {
                     value += 256;
                  }

                  // Pads one-digit values so every byte takes two characters: 10 prints as 0a, not
                  // a.
                  if (value < 16) {
                     hex.append("0");
                  }

                  hex.append(Integer.toHexString(value));
               }

               hash = hex.toString().toLowerCase();
            } catch (Exception e) {
               e.printStackTrace();
            }

            if (deviceIdBuffer.length() > 0) {
               File outFile = CoroutineUtils.getDeviceIdFile(context);
               try {
                  FileOutputStream outputStream = new FileOutputStream(outFile);
                  Writer writer = new OutputStreamWriter(outputStream, "UTF-8");
                  // The file gets the hash, not the raw identifiers, so a later call that finds
                  // the file reads the same value that is kept in preferences.
                  writer.write(hash);
                  writer.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

            deviceId = hash;
         }

         // Whatever value was found or built is cached, so later calls skip the file and the
         // hashing.
         putString("dev_id", deviceId);
      }

      return deviceId;
   }

   @NotNull
   public final String getRecentlyDomain() {
      return getString("recently_domain", ServerConfig.releaseAdmin);
   }

   /**
    * The first call stores the current time as first use, and later calls count from that stored
    * time.
    */
   public final int getUsageDays() {
      long stored = getLong("fua", 0L);
      long firstUse = stored;
      if (stored == 0L) {
         firstUse = System.currentTimeMillis();
         putLong("fua", firstUse);
      }

      // Counts whole elapsed days plus one, so the first day is day 1. For example, 36 hours after
      // first use gives 1 + 1 = 2.
      return (int)(1L + (System.currentTimeMillis() - firstUse) / 24L / 60L / 60L / 1000L);
   }

   /**
    * Unlike getCurrentLanguage, this sets the flag from the new value directly, without reading it
    * back.
    */
   public final void setLanguage(@NotNull String language) {
      putString("cur_lan", language);
      isSupportedLanguage = LanguageConstants.supportedLanguages.contains(language);
   }

   public final void setRecentUsedDays(@NotNull String days) {
      putString("recent_used_days", days);
   }

   /**
    * Defaults to 8 when unset. WelcomeAdListener uses this value as its loading limit in seconds.
    */
   public final int getLoadingAto() {
      return getInt("loading_ato", 8);
   }

   public final void putAutoDc(@NotNull String value) {
      putString("auto_dc", value);
   }

   public final void putIncentiveChannel(@NotNull String value) {
      putString("incentive_channel", value);
   }

   public final void putMD(@NotNull String value) {
      putString("m_d", value);
   }

   @Nullable
   public final String getMD() {
      return getString("m_d", null);
   }

   public final void putDrainApp(@NotNull String value) {
      putString("drain_app", value);
   }

   public final void putSpeedRp(@NotNull String value) {
      putString("speed_rp", value);
   }

   public final void setAoAds(@NotNull String value) {
      putString("ao_ads", value);
   }

   public final void setAnAds(@NotNull String value) {
      putString("an_ads", value);
   }

   public final void setPtd(@NotNull String value) {
      putString("ptd", value);
   }

   public final void setUsDomain(@NotNull String value) {
      putString("us_domain", value);
   }

   public final void putPgDefaultSku(@NotNull String value) {
      putString("pg_default_sku", value);
   }
}
