/*
 * Keeps a set of data files in the app's data directory in line with a server manifest that lists
 * each file name with a SHA-256 digest in its fourth comma field. prepareFile downloads a
 * manifest, and performCheck confirms its leading hash and rewrites it as a plain config file that
 * the update loops then read line by line. performUpdate fetches missing or mismatched files over
 * HTTPS, each prefixed by a 256-byte signature checked against a certificate's public key.
 * performPlainUpdate does the same through downloadFile, which may fall back to plain HTTP.
 * preUpdate and update install a temporary certificate with CertManager around the HTTPS phase and
 * put the previous default socket factory back afterwards. update then uses rollback to copy a
 * verified file set between the data directory and its "cache/" subfolder, and deviceId and
 * serverUrl are static, so every instance shares them.
 */
package kr.co.zenvenix.vguard2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Instances carry per-run paths and a cached public key; the public entry points fill dataDirPath
 * and packageName from a Context before any download or check runs.
 */
class AppUpdater {
   /**
    * Set only by the Context constructor; downloadWithSignature uses it to show a toast when the
    * signature prefix of a response is short.
    */
   private Context context;
   /**
    * Application data directory with a trailing slash; every file path here is built by plain
    * concatenation, so the slash is required.
    */
   private String dataDirPath;
   /**
    * Sent encoded in the PKG request header; it is the application's package name when
    * VGuardSdk.logTag is "SDK", otherwise the tag itself.
    */
   private String packageName;
   /**
    * Decoded once at class load; a constructor copies it into the static serverUrl when the
    * configured server matches a decoded constant.
    */
   private static final String primaryUrl = StringCodec.decode("9c4d966ecd267ab445736fa36fc8a245617bb6aa69f685c96ba5dd02848a873882eba862e1d7d7c9a6860920e335ab4b3a9c27618d8d3065e58d3a11cfadd074");
   private static final String fallbackUrl = StringCodec.decode("9c4d966ecd267ab445736fa36fc8a245617bb6aa69f685c96ba5dd02848a873882eba862e1d7d7c9a6860920e335ab4b16bb4b72d4147581cf0a7104032e77d1188c228f9458891f3093101b0b995a64");
   /**
    * Plain-HTTP endpoint that downloadPublic uses when authActivate is false; being static, a
    * constructor reassigning it changes it for every instance.
    */
   private static String serverUrl;
   /**
    * HTTPS endpoint used by downloadWithSignature, built per instance from the configured host and
    * HTTPS port.
    */
   private String sslServerUrl;
   /**
    * Plain-HTTP endpoint used by downloadPublic for forced downloads, such as fetching the public
    * key before a certificate is installed.
    */
   private String publicServerUrl;
   /**
    * Computed lazily by the first call that has a Context; getDeviceId yields 16 hex characters,
    * which are sent as the MID header and as the POST body of every download.
    */
   private static String deviceId;
   /**
    * These public names are assigned in the static initializer and are compared against the first
    * field of manifest entries.
    */
   public static String symbolFileName;
   public static String configFileName;
   public static String skyDbxFileName;
   public static String versionFileName;
   public static String skyDbaFileName;
   public static String preConfigFileName;
   public static String publicKeyFileName;
   /**
    * Entries with this exact name are excluded by shouldProcessEntry when forced and by rollback
    * in every case.
    */
   private static String smsFileName;
   /**
    * Loaded from publicKeyFileName on the first verifySignature call and then reused for the rest
    * of the instance's life.
    */
   private PublicKey publicKey;
   /**
    * Joined by StringCodec.joinBytes into the manifest name read and downloaded for phase 88455.
    */
   private static final byte[][] encodedNamesA = new byte[][]{{'d', 'e'}, {'x', 'c'}, {'f', 'g'}, {'H', 'a'}, {'s', 'h'}};
   /**
    * Joined into the manifest name used for phases 88456 and 88457; downloads request it under the
    * name built from encodedNamesA.
    */
   private static final byte[][] encodedNamesB = new byte[][]{{'d', 'e'}, {'x', 'p'}, {'c', 'f'}, {'g', 'H'}, {'a', 's'}, {'h'}};
   /**
    * Algorithm name handed to Signature.getInstance in verifySignature.
    */
   private static final String signatureAlgorithm = StringCodec.decode("6d5106697158d59827399f18444c7f5b");

   static {
      // Runs once at class load, so VGuardSdk.serverUrl and httpPort must already be set by then;
      // changes made later only affect the per-instance URLs built in constructors.
      serverUrl = StringCodec.decode("d90b3d20881dd8e4b10ff3a51846a63d") + VGuardSdk.serverUrl + ":" + Integer.toString(VGuardSdk.httpPort) + StringCodec.decode("e3e2cfabf9f23c33763cbb067cda6bea009d1fa1ef37da87d9e67773c626b67e");
      // Built but never stored.
      (StringCodec.decode("d90b3d20881dd8e4b10ff3a51846a63d") + VGuardSdk.serverUrl + ":" + Integer.toString(VGuardSdk.httpPort) + StringCodec.decode("e3e2cfabf9f23c33763cbb067cda6bea061fdfb36db3ab6115d879965139825a8c709d68e083112ce2de31f1ac30a650")).toString();
      // A null value makes the first Context-bearing entry point compute the identifier.
      deviceId = null;
      symbolFileName = "dexsym.zip";
      configFileName = "dexcfg.zip";
      skyDbxFileName = "dexsky.dbx";
      versionFileName = "dexver.zip";
      skyDbaFileName = "dexsky.dba";
      preConfigFileName = "dexprecfg.zip";
      publicKeyFileName = "dexpub.zip";
      smsFileName = "dexsms.zip";
   }

   /**
    * Leaves context, dataDirPath and packageName null; preUpdate, update or checkSslFiles must run
    * first to set the path and package name used by the download methods.
    */
   public AppUpdater() {
      this.sslServerUrl = StringCodec.decode("38176073ec4d43432d79e47479bd6b32") + VGuardSdk.serverUrl + ":" + Integer.toString(VGuardSdk.httpsPort) + StringCodec.decode("e3e2cfabf9f23c33763cbb067cda6beae2fe97148fd56039cbd3e53b2f936bcfd7bfd9bd9c0baa3916cc77187a8582166e4d3105d513fd4e0b4cbf483e229028");
      this.publicServerUrl = StringCodec.decode("d90b3d20881dd8e4b10ff3a51846a63d") + VGuardSdk.serverUrl + ":" + Integer.toString(VGuardSdk.httpPort) + StringCodec.decode("e3e2cfabf9f23c33763cbb067cda6beaad622ca2879f0f060ea3ce662533c4d715305f3457d250845ac374627b4ce471");
      this.publicKey = null;
      // When the configured host equals the decoded constant, the static serverUrl is replaced for
      // all instances, not only this one.
      if(VGuardSdk.serverUrl.equals(StringCodec.decode("9e006f59fb8ae2cb92cfe189de02d5f7b06ebee6dfa9e7a61904b40e5170aa64"))) {
         serverUrl = primaryUrl;
      }

   }

   /**
    * Builds the same URLs as the no-argument constructor and also captures the Context, the data
    * directory, the package name and, if still unset, the shared device identifier.
    */
   public AppUpdater(Context context) {
      this.sslServerUrl = StringCodec.decode("38176073ec4d43432d79e47479bd6b32") + VGuardSdk.serverUrl + ":" + Integer.toString(VGuardSdk.httpsPort) + StringCodec.decode("e3e2cfabf9f23c33763cbb067cda6beae2fe97148fd56039cbd3e53b2f936bcfd7bfd9bd9c0baa3916cc77187a8582166e4d3105d513fd4e0b4cbf483e229028");
      this.publicServerUrl = StringCodec.decode("d90b3d20881dd8e4b10ff3a51846a63d") + VGuardSdk.serverUrl + ":" + Integer.toString(VGuardSdk.httpPort) + StringCodec.decode("e3e2cfabf9f23c33763cbb067cda6beaad622ca2879f0f060ea3ce662533c4d715305f3457d250845ac374627b4ce471");
      this.publicKey = null;
      if(VGuardSdk.serverUrl.equals(StringCodec.decode("9e006f59fb8ae2cb92cfe189de02d5f7b06ebee6dfa9e7a61904b40e5170aa64"))) {
         serverUrl = primaryUrl;
      }

      // With a null context, the Context-dependent fields stay null just as in the no-argument
      // constructor.
      if(context != null) {
         this.context = context;
         this.dataDirPath = context.getApplicationInfo().dataDir + "/";
         if(deviceId == null || deviceId.length() == 0) {
            deviceId = this.getDeviceId(context);
         }

         this.dataDirPath = context.getApplicationInfo().dataDir + "/";
         // A logTag of "SDK" means the host application's own package name is reported.
         if(VGuardSdk.logTag.equals("SDK")) {
            String buName = context.getApplicationContext().getPackageName();
            this.packageName = buName;
         } else {
            this.packageName = VGuardSdk.logTag;
         }
      }

   }

   /**
    * The phase chooses the manifest name and the download route: 88455 uses the encodedNamesA
    * name, 88457 the encodedNamesB name unforced, and 88456 the encodedNamesB name forced through
    * the public endpoint; any other phase returns false. Returns true only when a non-empty file
    * arrives and performCheck accepts it.
    */
   private boolean prepareFile(int phase, String filename) {
      int isForced = 0;
      String configurationFileName;
      if(phase == 88455) {
         configurationFileName = StringCodec.joinBytes(encodedNamesA);
      } else if(phase == 88457) {
         configurationFileName = StringCodec.joinBytes(encodedNamesB);
      } else if(phase == 88456) {
         configurationFileName = StringCodec.joinBytes(encodedNamesB);
         isForced = 1;
      } else {
         return false;
      }

      try {
         // Below API level 9 only a non-empty download is required, and performCheck is skipped.
         if(Build.VERSION.SDK_INT < 9) {
            File targetfile = new File(this.dataDirPath + configurationFileName);
            // The second call is a single retry; an IOException thrown by either call lands in the
            // catch blocks and gives false.
            if(!this.downloadFile(configurationFileName, filename, isForced != 0) && !this.downloadFile(configurationFileName, filename, isForced != 0)) {
               return false;
            }

            return targetfile.length() != 0L;
         }

         File targetfile = new File(this.dataDirPath + configurationFileName);
         if(!this.downloadFile(configurationFileName, filename, isForced != 0) && !this.downloadFile(configurationFileName, filename, isForced != 0)) {
            return false;
         }

         // A zero-length file counts as a failure even when the download reported success, because
         // downloadPublic writes whatever body the server returns.
         if(targetfile.length() == 0L) {
            return false;
         }

         // performCheck validates the manifest and writes the plaintext config or pre-config file
         // that callers open right after this returns.
         if(this.performCheck(phase, this.dataDirPath)) {
            return true;
         }
      } catch (MalformedURLException e) {
         e.printStackTrace();
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return false;
   }

   /**
    * Returns 0 for a null context or empty pathname, -1 when the SSL files or certificate setup
    * fail, any negative performUpdate result unchanged, 0 when the pre-update fetched nothing
    * usable, and 1 when it succeeded or found everything current. pathname is sent, encoded, as
    * the KEY header of each download.
    */
   public int preUpdate(Context context, String pathname) {
      int result = 0;
      if(context == null) {
         return 0;
      }

      if(pathname != null && !pathname.equals("")) {
         if(deviceId == null || deviceId.length() == 0) {
            deviceId = this.getDeviceId(context);
         }

         this.dataDirPath = context.getApplicationInfo().dataDir + "/";
         if(VGuardSdk.logTag.equals("SDK")) {
            String buName = context.getApplicationContext().getPackageName();
            this.packageName = buName;
         } else {
            this.packageName = VGuardSdk.logTag;
         }

         // Makes sure the public key file exists and matches its digest in the pre-config
         // manifest; 0 means that check failed.
         int preUpdateRes = this.checkSslFiles(context, pathname);
         String errorMsg;
         if(preUpdateRes == 0) {
            errorMsg = "[VG PreUpdate] Error pos1";
         } else {
            SSLSocketFactory secureFactory = null;
            // A null result from CertReader means the key file could not be read, reported as
            // pos2.
            String temporarySslFile = CertReader.read(this.dataDirPath + publicKeyFileName);
            if(temporarySslFile != null) {
               try {
                  // The current default factory is saved before CertManager.install replaces it,
                  // so the finally block can put it back.
                  secureFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
                  CertManager.install(temporarySslFile);
                  System.out.println("[VG PreUpdate] SSL for PreUpdate Setting Complete.");
                  // Mode 88453 limits processing to engine entries and reads the pre-config
                  // manifest.
                  int preUpdateResult = this.performUpdate(context, pathname, 88453);
                  if(preUpdateResult < 0) {
                     System.out.println("[VG PreUpdate] Error pos3 by " + preUpdateResult);
                     return preUpdateResult;
                  }

                  // A result of 0 is only logged; result stays 0 and is returned below.
                  if(preUpdateResult == 0) {
                     System.out.println("[VG PreUpdate] Error pos3 by " + preUpdateResult);
                  } else {
                     // 1 means at least one file was fetched; 2 means every listed file was
                     // already present and matching.
                     if(preUpdateResult == 1) {
                        System.out.println("[VG PreUpdate] Pre-Update Success");
                     } else {
                        System.out.println("[VG PreUpdate] Pre-Update Last Version");
                     }

                     result = 1;
                  }
               } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException e) {
                  System.out.println("[VG PreUpdate] Error pos4 by " + e.getMessage());
                  Toast.makeText(context.getApplicationContext(), "[VG PreUpdate] Error pos4", Toast.LENGTH_SHORT).show();
                  return -1;
               } finally {
                  if(secureFactory != null) {
                     HttpsURLConnection.setDefaultSSLSocketFactory(secureFactory);
                  }

               }

               return result;
            }

            errorMsg = "[VG PreUpdate] Error pos2";
         }

         System.out.println(errorMsg);
         Toast.makeText(context.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
         return -1;
      }

      return 0;
   }

   /**
    * Returns 0 for a null context, an empty pathname, or a failed SSL setup; otherwise it returns
    * the update result, except that a successful download whose backup to "cache/" fails returns
    * 0. The SMS flag is persisted before the update because rollback reads it back later.
    */
   public int update(Context context, String pathname, boolean isBackUpSmsDownload) {
      int result = 0;
      if(context == null) {
         return 0;
      }

      if(pathname != null && !pathname.equals("")) {
         if(deviceId == null || deviceId.length() == 0) {
            deviceId = this.getDeviceId(context);
         }

         this.dataDirPath = context.getApplicationInfo().dataDir + "/";
         if(VGuardSdk.logTag.equals("SDK")) {
            String buName = context.getApplicationContext().getPackageName();
            this.packageName = buName;
         } else {
            this.packageName = VGuardSdk.logTag;
         }

         // Saved so that rollback can read the flag back through ConfigPrefs.getDownloadSms.
         ConfigPrefs.setDownloadSms(isBackUpSmsDownload);
         ConfigPrefs.saveSettings(context);
         int updateResult;
         // With checking auth on, files come through the signed HTTPS path; otherwise
         // performPlainUpdate is used.
         if(ConfigPrefs.getCheckingAuth()) {
            if(this.checkSslFiles(context, pathname) == 0) {
               System.out.println("[VG Update] Error pos1");
               return 0;
            }

            String temporarySslFile = CertReader.read(this.dataDirPath + publicKeyFileName);
            if(temporarySslFile == null) {
               System.out.println("[VG Update] Error pos2");
               return 0;
            }

            SSLSocketFactory secureFactory = null;

            try {
               secureFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
               CertManager.install(temporarySslFile);
               System.out.println("[VG Update] SSL for Update Setting Complete.");
            } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException e) {
               e.printStackTrace();
               // Restores the factory saved just before install, so a failed certificate does not
               // leave a partial SSL setting behind.
               HttpsURLConnection.setDefaultSSLSocketFactory(secureFactory);
               System.out.println("[VG Update] SSL Setting Failed by Certificate, Restoring Default SSL");
               return 0;
            }

            // Mode 88454 with checking auth processes only non-engine entries.
            updateResult = this.performUpdate(context, pathname, 88454);
            // The default factory is restored as soon as the update returns, before any rollback
            // copying.
            if(secureFactory != null) {
               HttpsURLConnection.setDefaultSSLSocketFactory(secureFactory);
               System.out.println("[VG Update] Restoring Default SSL");
            }
         } else {
            updateResult = this.performPlainUpdate(context, pathname, 88454, isBackUpSmsDownload);
         }

         // After a failure, files are restored from "cache/" into the data directory; bundled
         // assets are copied with mode 2 only if that restore returns 0, and the error is printed
         // only if both fail.
         if(updateResult <= 0) {
            if(this.rollback(this.dataDirPath + "cache/", this.dataDirPath, context, 1) == 0 && EngineFileManager.copyEngineAssets(context, 2) == 0) {
               System.err.println("VGuard2-Pattern file set are invalid");
            }
         } else if(updateResult == 1) {
            String installPath = this.dataDirPath;
            if(this.rollback(installPath, installPath + "cache/", context, 1) == 0) {
               if(EngineFileManager.copyEngineAssets(context, 2) == 0) {
                  System.err.println("VGuard2-Pattern file set are invalid");
               }

               // Returns the initial 0 even though the files were downloaded, because the backup
               // could not be made.
               return result;
            }
         }

         result = updateResult;
      }

      return result;
   }

   /**
    * Copies every listed file from targetPath to errorPath after validating targetPath's manifest,
    * then copies the manifest itself. Returns 1 only if every entry exists, matches its digest and
    * copies; otherwise 0. Both paths need a trailing separator because file names are appended
    * directly.
    */
   public int rollback(String targetPath, String errorPath, Context context, int engineCopyFlag) {
      if(context == null) {
         return 0;
      }

      if(targetPath != null && !targetPath.equals("") && errorPath != null && !errorPath.equals("")) {
         File targetDir = new File(targetPath);
         if(!targetDir.exists()) {
            System.err.println("cache folder is not exist");
            return 0;
         }

         String[] fileList = targetDir.list();
         if(fileList == null) {
            return 0;
         }

         if(fileList.length == 0) {
            System.err.println("cache folder is empty");
            return 0;
         }

         System.err.println("[VGuard-MFCheck] CheckingPhase - Rollback");
         // Validates the manifest in targetPath and rewrites configFileName there, which is the
         // file opened next.
         if(!this.performCheck(88455, targetPath)) {
            return 0;
         }

         try {
            boolean downloadSms = ConfigPrefs.getDownloadSms();
            BufferedReader installBr = new BufferedReader(new FileReader(targetPath + configFileName));
            int isSuccess = 0;
            // Consumes the four header lines; only the first is checked, and isSuccess reaches 1
            // only when it matches.
            for(int line = 0; line < 4; ++line) {
               String tempString = installBr.readLine();
               if(line == 0 && EngineFileManager.hashMatches(tempString)) {
                  ++isSuccess;
               }
            }

            int requiredCount = 0;
            int result;
            while(true) {
               String tempString = installBr.readLine();
               if(tempString == null) {
                  result = 1;
                  break;
               }

               // Lines without "dex" or with fewer than four comma fields are skipped here rather
               // than ending the copy.
               if(!tempString.contains("dex") || tempString.split(",").length < 4
                     || tempString.split(",")[0] == null && tempString.split(",")[0].equals("")
                     || tempString.split(",")[3] == null && tempString.split(",")[3].equals("") || tempString.split(",").length < 4) {
                  continue;
               }

               String[] entry = tempString.split(",");
               // Both the source and the destination name must resolve inside their folders; a
               // name such as "../x" ends the rollback with 0.
               if(!isInsideFolder(targetPath, entry[0]) || !isInsideFolder(errorPath, entry[0])) {
                  result = 0;
                  break;
               }

               // Both required names must appear, so requiredCount must end at exactly 2.
               if(entry[0].equals("dexsym.zip") || entry[0].equals("dexsky.dba")) {
                  ++requiredCount;
               }

               // The smsFileName entry is always skipped, other "dexsms" entries are checked only
               // when SMS download is on, and engine names are skipped. Because of
               // short-circuiting, a file is copied only after it exists and its digest matches,
               // so a copy failure is reached only for a verified source.
               if((!entry[0].startsWith("dexsms") || downloadSms && !entry[0].equals(smsFileName)) && !EngineFileManager.isEngineName(entry[0])
                     && (!(new File(targetPath + entry[0])).exists()
                     || !entry[3].equals(fileDigestHex(targetPath + entry[0], "SHA-256"))
                     || copyFile(targetPath + entry[0], errorPath + entry[0]) == 0)) {
                  result = 0;
                  break;
               }
            }

            installBr.close();
            // The manifest file is copied last, so when its copy fails the listed files are
            // already in errorPath even though 0 is returned.
            if(isSuccess == 1 && requiredCount == 2) {
               String manifestName = StringCodec.joinBytes(encodedNamesA);
               if(copyFile(targetPath + manifestName, errorPath + manifestName) == 0) {
                  result = 0;
               }

               // Restoring from "cache/" with engineCopyFlag 1 also refreshes the engine assets
               // with mode 0, and a failure there overrides the copy result.
               if(targetPath.equals(this.dataDirPath + "cache/") && engineCopyFlag == 1 && EngineFileManager.copyEngineAssets(context, 0) == 0) {
                  return 0;
               }

               return result;
            }

            return 0;
         } catch (IOException e) {
            // Any read failure, including a missing config file, falls through to return 0.
            System.err.println("Rollback Pattern files Error : " + e);
         }
      }

      return 0;
   }

   /**
    * Returns 1 when files were fetched, 2 when everything was already present, 0 on a failed or
    * malformed update, -1 when the pre-update manifest cannot be obtained, and -2 after an
    * exception. Mode 88453 reads the pre-config manifest and deletes it afterwards; mode 88454
    * reads the config manifest and reports to the server.
    */
   private int performUpdate(Context context, String url, int updateMode) {
      if(context == null) {
         return 0;
      }

      if(url == null || url.equals("")) {
         return 0;
      }

      int updateResult = 1;
      int missingFileCount = 0;
      String failMsg = "";
      ReportWriter tempReport = new ReportWriter(context);
      BufferedReader configReader = null;

      try {
         // prepareFile(88457) writes preConfigFileName, and prepareFile(88455) writes
         // configFileName; each branch then opens the file its phase produced.
         if(updateMode == 88453) {
            System.err.println("[VGuard-MFCheck] CheckingPhase - PreUpdate");
            if(!this.prepareFile(88457, url)) {
               System.out.println("[ERROR] POS 10, Download with Signature to dexpcfg failed");
               Toast.makeText(context.getApplicationContext(), "[ERROR] POS 10, Download with Signature to dexpcfg failed", Toast.LENGTH_SHORT).show();
               return -1;
            }

            configReader = new BufferedReader(new FileReader(this.dataDirPath + preConfigFileName));
         } else if(updateMode == 88454) {
            System.err.println("[VGuard-MFCheck] CheckingPhase - Update");
            if(!this.prepareFile(88455, url)) {
               return 0;
            }

            configReader = new BufferedReader(new FileReader(this.dataDirPath + configFileName));
         } else {
            System.out.println("Update Mode value is invalid");
            return 0;
         }

         // Consumes the four header lines so the loop below starts at the first file entry.
         for(int headerLine = 0; headerLine < 4; ++headerLine) {
            String header = configReader.readLine();
            if(headerLine == 0) {
               EngineFileManager.hashMatches(header);
            }
         }

         String line;
         while((line = configReader.readLine()) != null) {
            String[] entry = line.split(",");
            // A single malformed entry stops the whole scan with 0; entries after it are not
            // examined.
            if(entry.length < 4 || !entry[0].startsWith("dex")) {
               updateResult = 0;
               break;
            }

            if(entry.length >= 4 && !entry[0].equals(symbolFileName)) {
               // Result is not used.
               entry[0].equals(skyDbaFileName);
            }

            if(!this.shouldProcessEntry(updateMode, entry[0], false)) {
               continue;
            }

            // For engine entries, existence and digest are checked on the mapped local name, while
            // the download still requests the manifest name.
            String localName = entry[0];
            if(EngineFileManager.isEngineName(localName)) {
               if(!EngineFileManager.isEngineFile(localName)) {
                  continue;
               }

               localName = EngineFileManager.mapEngineName(entry[0]);
            }

            // A missing file is counted and downloaded at most twice; a failure sets 0 but the
            // loop continues, so later files are still attempted and failMsg keeps only the last
            // error.
            if(!(new File(this.dataDirPath + localName)).exists()) {
               ++missingFileCount;
               if(!this.downloadWithSignature(entry[0], url) && !this.downloadWithSignature(entry[0], url)) {
                  failMsg = "Download " + entry[0] + " Error!";
                  updateResult = 0;
               }

               continue;
            }

            // An existing file whose SHA-256 differs from the fourth field is fetched again the
            // same way.
            String digest = fileDigestHex(this.dataDirPath + localName, "SHA-256");
            if(entry[3] != null && !entry[3].equals(digest)) {
               ++missingFileCount;
               if(!this.downloadWithSignature(entry[0], url) && !this.downloadWithSignature(entry[0], url)) {
                  failMsg = "Different" + entry[0] + "SHA Error!";
                  updateResult = 0;
               }
            }
         }

         this.dataDirPath = context.getApplicationInfo().dataDir + "/";
         // A report goes out only in update mode when something failed or changed; "SUCC" is sent
         // when files were fetched without failure.
         if(updateMode == 88454 && (updateResult == 0 || missingFileCount != 0)) {
            String reportMsg = updateResult == 0 ? failMsg : "SUCC";
            tempReport.sendResult(updateResult, url, deviceId, this.packageName, reportMsg);
         }
      } catch (MalformedURLException e) {
         System.out.println("update err 1");
         updateResult = -2;
         if(updateMode == 88454) {
            tempReport.sendResult(-2, url, deviceId, this.packageName, ":" + e.getMessage());
         }
      } catch (FileNotFoundException e) {
         System.out.println("update err 2");
         updateResult = -2;
         if(updateMode == 88454) {
            tempReport.sendResult(-2, url, deviceId, this.packageName, ":" + e.getMessage());
         }
      } catch (IOException e) {
         System.out.println("update err 3");
         updateResult = -2;
         if(updateMode == 88454) {
            tempReport.sendResult(-2, url, deviceId, this.packageName, ":" + e.getMessage());
         }
      } catch (Exception e) {
         // The report carries the result as it stood when the exception was thrown, and only
         // afterwards is it set to -2.
         e.printStackTrace();
         System.out.println("update err 4");
         if(updateMode == 88454) {
            tempReport.sendResult(updateResult, url, deviceId, this.packageName, ":" + e.getMessage());
         }

         updateResult = -2;
      } finally {
         if(configReader != null) {
            try {
               configReader.close();
            } catch (IOException e) {
               System.out.println("update err 5");
               e.printStackTrace();
            }
         }

      }

      // Removes the pre-config manifest so that a later pre-update or SSL check downloads it
      // again.
      if(updateMode == 88453) {
         File preConfigFile = new File(this.dataDirPath + preConfigFileName);
         if(preConfigFile.exists()) {
            preConfigFile.delete();
         }
      }

      // After an update that fetched files, the server status is written to the version file
      // unless it starts with "*".
      if(updateMode == 88454 && updateResult == 1) {
         try {
            String clientInstance = new ServerClient(context).requestStatus(false);
            if(!clientInstance.startsWith("*")) {
               this.writeVersionFile(clientInstance);
            }
         } catch (Exception e) {
            System.out.println("Version Write error");
         }
      }

      // When files were fetched, the currently named engine files are copied onto the fixed skyDba
      // and skyDbx names; a missing source or identical names leaves that result at -1, which is
      // not treated as a failure.
      if(updateResult != 0 && missingFileCount != 0) {
         String engineU1File = this.dataDirPath + EngineFileManager.getCurrentDbaName();
         String engineU2File = this.dataDirPath + EngineFileManager.getCurrentDbxName();
         String engineD1File = this.dataDirPath + skyDbaFileName;
         String engineD2File = this.dataDirPath + skyDbxFileName;
         int engine1Result = -1;
         int engine2Result = -1;
         if((new File(engineU1File)).exists() && !engineU1File.equals(engineD1File)) {
            engine1Result = this.copyFile(engineU1File, engineD1File);
         }

         if((new File(engineU2File)).exists() && !engineU2File.equals(engineD2File)) {
            engine2Result = this.copyFile(engineU2File, engineD2File);
         }

         System.err.println("Filecopy Engine1 result " + Integer.toString(engine1Result));
         System.err.println("Filecopy Engine2 result " + Integer.toString(engine2Result));
         // Only a copy that returned 0 fails the update; for example, 1 for the first engine and
         // -1 for the second keeps the result.
         if(!(engine1Result != 0 & engine2Result != 0)) {
            updateResult = 0;
         }
      }

      // A success that needed no downloads becomes 2, letting callers skip the backup.
      if(updateResult == 1 && missingFileCount == 0) {
         updateResult = 2;
      }

      return updateResult;
   }

   /**
    * Decides whether an entry is handled: null or empty names never are; mode 88453 takes only
    * engine names; mode 88454 with checking auth takes only non-engine names; without auth, a
    * forced call takes everything but smsFileName and an unforced call skips every "dexsms" name.
    * Any other mode accepts all non-empty names.
    */
   private boolean shouldProcessEntry(int mode, String name, boolean forcedSms) {
      if(name != null && !name.equals("")) {
         if(mode == 88453) {
            return EngineFileManager.isEngineName(name);
         } else if(mode == 88454) {
            if(ConfigPrefs.getCheckingAuth()) {
               if(name == null || name.equals("")) {
                  return false;
               }

               if(mode == 88454) {
                  return !EngineFileManager.isEngineName(name);
               }
            } else {
               if(forcedSms) {
                  return !name.equals(smsFileName);
               }

               if(name.startsWith("dexsms")) {
                  return false;
               }
            }
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Same scan as performUpdate, but downloads go through downloadFile, and the result reaches the
    * caller only when the header hash matches once and both required entries appear; otherwise 0
    * is returned. update calls it only when checking auth is off, so its downloads use the plain
    * serverUrl.
    */
   private int performPlainUpdate(Context context, String url, int mode, boolean forcedSms) {
      if(context == null) {
         return 0;
      }

      if(url == null || url.equals("")) {
         return 0;
      }

      int result = 1;
      int result_pre2 = 0;
      int nonE_FileNum = 0;
      int missingFileCount = 0;
      String errorMsg = "";
      ReportWriter tempReport = new ReportWriter(context);
      BufferedReader installBr = null;

      try {
         if(mode == 88453) {
            if(!this.prepareFile(88457, url)) {
               return 0;
            }

            installBr = new BufferedReader(new FileReader(this.dataDirPath + preConfigFileName));
         } else if(mode == 88454) {
            System.err.println("[VGuard-MFCheck] CheckingPhase - Update");
            if(!this.prepareFile(88455, url)) {
               return 0;
            }

            installBr = new BufferedReader(new FileReader(this.dataDirPath + configFileName));
         } else {
            System.out.println("Update Mode value is invalid");
            return 0;
         }

         // result_pre2 must end at exactly 1 for the result to be used.
         for(int headerLine = 0; headerLine < 4; ++headerLine) {
            String header = installBr.readLine();
            if(headerLine == 0 && EngineFileManager.hashMatches(header)) {
               ++result_pre2;
            }
         }

         String line;
         while((line = installBr.readLine()) != null) {
            String[] entry = line.split(",");
            if(entry.length < 4 || !entry[0].startsWith("dex")) {
               result = 0;
               break;
            }

            // Required entries are counted before filtering, so an entry that is skipped later
            // still counts.
            if(entry.length >= 4 && (entry[0].equals("dexsym.zip") || entry[0].equals(skyDbaFileName))) {
               ++nonE_FileNum;
            }

            if(!this.shouldProcessEntry(mode, entry[0], forcedSms)) {
               continue;
            }

            String fileName = entry[0];
            // Names containing these fragments are never fetched here; the engine copy after the
            // loop supplies the fixed names instead.
            if(fileName.contains("dexsky.db") || fileName.contains("dexsky.eb")) {
               continue;
            }

            // A freshly downloaded file still goes through the digest check below, and a mismatch
            // there triggers one more pair of attempts.
            boolean checkFileExistance = (new File(this.dataDirPath + fileName)).exists();
            if(!checkFileExistance) {
               ++missingFileCount;
               if(!(this.downloadFile(entry[0], url, false) || this.downloadFile(entry[0], url, false))) {
                  errorMsg = "Download " + entry[0] + " Error!";
                  result = 0;
               }
            }

            String digest = fileDigestHex(this.dataDirPath + fileName, "SHA-256");
            if(entry[3] != null && !entry[3].equals(digest)) {
               ++missingFileCount;
               if(!(this.downloadFile(entry[0], url, false) || this.downloadFile(entry[0], url, false))) {
                  errorMsg = "Different" + entry[0] + "SHA Error!";
                  result = 0;
               }
            }

            // Final check of the file as it now stands; a file that still mismatches fails the
            // update without another download.
            digest = fileDigestHex(this.dataDirPath + entry[0], "SHA-256");
            if(entry[3] != null && !entry[3].equals(digest)) {
               errorMsg = "Different " + entry[0] + "SHA-256 Error!";
               result = 0;
            }
         }

         this.dataDirPath = context.getApplicationInfo().dataDir + "/";
         // Reports only in update mode when something failed or changed, sending errorMsg on
         // failure and "SUCC" otherwise.
         if(mode == 88454 && (result == 0 || missingFileCount != 0)) {
            tempReport.sendResult(result, url, deviceId, this.packageName, result != 0 ? "SUCC" : errorMsg);
         }
      } catch (MalformedURLException e) {
         System.out.println("update err 1");
         result = 0;
         if(mode == 88454) {
            tempReport.sendResult(0, url, deviceId, this.packageName, ":" + e.getMessage());
         }
      } catch (FileNotFoundException e) {
         System.out.println("update err 2");
         result = 0;
         if(mode == 88454) {
            tempReport.sendResult(0, url, deviceId, this.packageName, ":" + e.getMessage());
         }
      } catch (IOException e) {
         System.out.println("update err 3");
         e.printStackTrace();
         result = 0;
         if(mode == 88454) {
            tempReport.sendResult(0, url, deviceId, this.packageName, ":" + e.getMessage());
         }
      } catch (Exception e) {
         e.printStackTrace();
         System.out.println("update err 4");
         if(mode == 88454) {
            tempReport.sendResult(result, url, deviceId, this.packageName, ":" + e.getMessage());
         }

         result = 0;
      } finally {
         if(installBr != null) {
            try {
               installBr.close();
            } catch (IOException e) {
               System.out.println("update err 5");
               e.printStackTrace();
            }
         }

      }

      // Only this branch can return a non-zero result; without a matching header and both required
      // entries the method returns 0.
      if(result_pre2 == 1 && nonE_FileNum == 2) {
         if(mode == 88454 && result == 1) {
            try {
               String versionString = new ServerClient(context).requestStatus(false);
               if(!versionString.startsWith("*")) {
                  this.writeVersionFile(versionString);
               }
            } catch (Exception e) {
               System.out.println("Version Write error");
            }
         }

         // Same engine copy as in performUpdate: a missing source or identical names leaves -1,
         // and only a returned 0 fails the update.
         if(result != 0 && missingFileCount != 0) {
            String engineU1File = this.dataDirPath + EngineFileManager.getCurrentDbaName();
            String engineU2File = this.dataDirPath + EngineFileManager.getCurrentDbxName();
            String engineD1File = this.dataDirPath + skyDbaFileName;
            String engineD2File = this.dataDirPath + skyDbxFileName;
            boolean engineU1Exists = (new File(engineU1File)).exists();
            int engine1Result = -1;
            int engine2Result = -1;
            if(engineU1Exists && !engineU1File.equals(engineD1File)) {
               engine1Result = this.copyFile(engineU1File, engineD1File);
            }

            if((new File(engineU2File)).exists() && !engineU2File.equals(engineD2File)) {
               engine2Result = this.copyFile(engineU2File, engineD2File);
            }

            System.err.println("Filecopy Engine1 result " + Integer.toString(engine1Result));
            System.err.println("Filecopy Engine2 result " + Integer.toString(engine2Result));
            if(!(engine1Result != 0 & engine2Result != 0)) {
               result = 0;
            }
         }

         // No missing or mismatched file turns a success into 2.
         if(result != 0 && missingFileCount == 0) {
            result = 2;
         }

         return result;
      }

      // The pre-config manifest is removed on this failing path in pre-update mode.
      if(mode == 88453) {
         File preConfigFile = new File(this.dataDirPath + preConfigFileName);
         if(preConfigFile.exists()) {
            preConfigFile.delete();
         }
      }

      return 0;
   }

   /**
    * Reads the file in 32 KiB chunks and returns the CRC-32 as a non-negative long below 2^32; an
    * IOException prints the error and ends the process with System.exit(2).
    */
   public static long crc32OfFile(String filePath) {
      Checksum checksum = new CRC32();

      try {
         BufferedInputStream in = new BufferedInputStream(new FileInputStream(filePath));
         byte[] buffer = new byte[32768];

         while(true) {
            int read = in.read(buffer);
            if(read < 0) {
               in.close();
               break;
            }

            checksum.update(buffer, 0, read);
         }
      } catch (IOException e) {
         System.err.println(e);
         System.exit(2);
      }

      return checksum.getValue();
   }

   /**
    * Returns the lowercase hex digest, two characters per byte, or "" for an empty path or any
    * failure, so a comparison against a manifest digest then fails. Adding 256 forces three hex
    * digits before the first is cut: byte 0x0a gives 266, "10a", then "0a".
    */
   public static String fileDigestHex(String filePath, String algorithm) {
      String result = "";
      if(filePath != null && !filePath.equals("")) {
         FileInputStream fis = null;

         String errMsg;
         try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            fis = new FileInputStream(filePath);
            byte[] dataBytes = new byte[1024];
            int nread = 0;

            while((nread = fis.read(dataBytes)) != -1) {
               digest.update(dataBytes, 0, nread);
            }

            byte[] digestBytes = digest.digest();
            StringBuffer sb = new StringBuffer();

            for(int i = 0; i < digestBytes.length; ++i) {
               sb.append(Integer.toString((digestBytes[i] & 255) + 256, 16).substring(1));
            }

            result = sb.toString();
         } catch (Exception e) {
            errMsg = null;
            StackTraceElement[] stackTrace = e.getStackTrace();
            int length = stackTrace.length;

            for(int i = 0; i < length; ++i) {
               StackTraceElement aStackTraceElement = stackTrace[i];
               errMsg = errMsg + aStackTraceElement.toString();
            }

            errMsg = " Exception : " + errMsg;
         } finally {
            if(fis != null) {
               try {
                  fis.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

         }

         return result;
      } else {
         return "";
      }
   }

   /**
    * Rebuilds the file as text with "\n" line endings, parses it as an X.509 certificate and keeps
    * its public key; a parse failure throws and leaves publicKey unchanged.
    */
   private void loadPublicKey(File file) throws IOException, CertificateException {
      BufferedReader tempFileReader = new BufferedReader(new FileReader(file));
      StringBuilder tempTextBuilder = new StringBuilder();
      String tempText;
      while((tempText = tempFileReader.readLine()) != null) {
         tempTextBuilder.append(tempText + "\n");
      }

      tempFileReader.close();
      tempText = tempTextBuilder.toString();
      ByteArrayInputStream tempStream = null;

      try {
         tempStream = new ByteArrayInputStream(tempText.getBytes());
         CertificateFactory tempCertFactory = CertificateFactory.getInstance("X.509");
         X509Certificate certificate = (X509Certificate)tempCertFactory.generateCertificate(tempStream);
         this.publicKey = certificate.getPublicKey();
      } finally {
         if(tempStream != null) {
            tempStream.close();
         }
      }

   }

   /**
    * Reads the manifest selected by the phase, joining its lines with no separators, and returns
    * StringCodec.decode of the result. Returns null for an empty path, an unknown phase, a missing
    * or unreadable file, or an empty file.
    */
   private String readSignedManifest(int phase, String installPath) {
      boolean hasError = true;
      StringBuilder manifestBuilder = new StringBuilder("");
      BufferedReader installBr = null;
      String resultManifestText = null;
      if(installPath != null && !installPath.equals("")) {
         try {
            String manifestLine;
            if(phase == 88455) {
               installBr = new BufferedReader(new FileReader(installPath + StringCodec.joinBytes(encodedNamesA)));
            } else {
               if(phase != 88456 && phase != 88457) {
                  return null;
               }

               installBr = new BufferedReader(new FileReader(installPath + StringCodec.joinBytes(encodedNamesB)));
            }

            while((manifestLine = installBr.readLine()) != null) {
               manifestBuilder.append(manifestLine);
            }

            hasError = false;
         } catch (FileNotFoundException e) {
            System.out.println("[VGuard-MFCheck] CheckPhase 1-0 error");
         } catch (IOException e) {
            System.out.println("[VGuard-MFCheck] CheckPhase 1-1 error");
         } finally {
            if(installBr != null) {
               try {
                  installBr.close();
               } catch (IOException e) {
                  System.out.println("[VGuard-MFCheck] CheckPhase 1-2 error");
               }
            }

         }

         if(!hasError) {
            String manifestText = manifestBuilder.toString();
            if(manifestText != null && !manifestText.equals("")) {
               resultManifestText = StringCodec.decode(manifestText);
            } else {
               System.out.println("[VGuard-MFCheck] CheckPhase 1-3 error");
            }
         }

         return resultManifestText;
      } else {
         return null;
      }
   }

   /**
    * The first 64 characters must equal the SHA-256 hex of the rest; with a length of 65 or less
    * it fails as 2-1. Returns the decoded manifest, null when the hash or decoding fails, or ""
    * when required entries are missing; performCheck treats both null and "" as failure.
    */
   private static String validateManifest(String plainText) {
      String tempDigest = "";
      String tempMessage = "";
      String result = null;
      if(plainText != null && !plainText.equals("")) {
         if(plainText.length() > 65) {
            tempDigest = plainText.substring(0, 64);
            tempMessage = plainText.substring(64, plainText.length());
            String messageDigest = sha256Hex(tempMessage);
            if(tempDigest.equals(messageDigest)) {
               result = StringCodec.decodeManifest(tempMessage);
               if(result == null || result.equals("")) {
                  result = null;
               } else if(!hasRequiredEntries(result)) {
                  System.out.println("[VGuard-MFCheck] CheckPhase 2-4 error");
                  result = "";
               }
            } else {
               System.out.println("[VGuard-MFCheck] CheckPhase 2-2 error");
            }
         } else {
            System.out.println("[VGuard-MFCheck] CheckPhase 2-1 error");
         }
      } else {
         System.out.println("[VGuard-MFCheck] CheckPhase 2-0 error");
      }

      return result;
   }

   /**
    * Splits on CRLF and needs at least eight lines, that is four header lines plus at least four
    * entries; the first line must pass hashMatches. A malformed entry gives false, and exactly two
    * required names must appear, so a duplicate of either gives a count of 3 and false.
    */
   private static boolean hasRequiredEntries(String manifest) {
      int validationResult = 0;
      String[] line = manifest.split("\r\n");
      if(line.length <= 7) {
         return false;
      } else if(!EngineFileManager.hashMatches(line[0])) {
         return false;
      } else {
         for(int i = 4; i < line.length; ++i) {
            String[] lineInfoArray = line[i].split(",");
            if(lineInfoArray.length < 4 || !lineInfoArray[0].startsWith("dex")) {
               validationResult = -1;
               break;
            }

            if(lineInfoArray[0].equals("dexsym.zip") || lineInfoArray[0].equals("dexsky.dba")) {
               ++validationResult;
            }
         }

         return validationResult == 2;
      }
   }

   /**
    * Hashes the UTF-8 bytes of the text; returns null on failure, which never equals a digest
    * string.
    */
   private static String sha256Hex(String plainText) {
      StringBuilder resultString = new StringBuilder("");

      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         byte[] sha256Byte = digest.digest(plainText.getBytes("UTF-8"));

         for(int i = 0; i < sha256Byte.length; ++i) {
            resultString.append(Integer.toString((sha256Byte[i] & 255) + 256, 16).substring(1));
         }
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
         return null;
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
         return null;
      }

      return resultString.toString();
   }

   /**
    * Streams the file in 1 KiB chunks into a Signature initialised with the cached key and returns
    * its verdict. A key or read failure returns false.
    */
   private boolean verifySignature(String resultFileName, byte[] signature) {
      boolean verifyResult = false;
      FileInputStream fis = null;

      try {
         if(this.publicKey == null) {
            File buffer = new File(this.dataDirPath + publicKeyFileName);
            this.loadPublicKey(buffer);
            if(this.publicKey == null) {
               System.out.println("[VG VerifyFile] Error Pos 1");
               return false;
            }
         }

         fis = new FileInputStream(new File(resultFileName));
         byte[] buffer1 = new byte[1024];
         Signature sig = Signature.getInstance(signatureAlgorithm);
         sig.initVerify(this.publicKey);

         int size;
         while((size = fis.read(buffer1)) != -1) {
            sig.update(buffer1, 0, size);
         }

         verifyResult = sig.verify(signature);
         if(!verifyResult) {
            System.out.println("[VG VerifyFile] Verify Result Invalid");
         } else {
            System.out.println("[VG VerifyFile] Verify Result Success");
            verifyResult = true;
         }

         return verifyResult;
      } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | IOException e) {
         System.out.println("[VG VerifyFile] Error Pos 2");
      } catch (CertificateException e) {
         System.out.println("[VG VerifyFile] Error Pos 3");
      } finally {
         if(fis != null) {
            try {
               fis.close();
            } catch (IOException ignored) {
            }
         }

      }

      return verifyResult;
   }

   /**
    * Phase 88455 writes configFileName; phases 88456 and 88457 write preConfigFileName, and any
    * other phase returns false. An existing file is overwritten, and an empty manifest or path
    * gives false.
    */
   private boolean writeCheckFile(int phase, String manifest, String filePath) {
      boolean result = true;
      BufferedWriter installBw = null;
      String writeFileName = configFileName;
      if(phase != 88455) {
         if(phase != 88456 && phase != 88457) {
            return false;
         }

         writeFileName = preConfigFileName;
      }

      if(manifest != null && !manifest.equals("") && filePath != null && !filePath.equals("")) {
         try {
            installBw = new BufferedWriter(new FileWriter(filePath + writeFileName));
            installBw.write(manifest);
            installBw.flush();
         } catch (IOException e) {
            System.out.println("[VGuard-MFCheck] CheckPhase 3-1 error");
            result = false;
         } finally {
            if(installBw != null) {
               try {
                  installBw.close();
               } catch (IOException e) {
                  System.out.println("[VGuard-MFCheck] CheckPhase 3-2 error");
                  result = false;
               }
            }
         }
      } else {
         System.out.println("[VGuard-MFCheck] CheckPhase 3-0 error");
         result = false;
      }

      return result;
   }

   /**
    * Chains read, validate and write; true only when all three succeed and the plaintext config
    * file for the phase is on disk in filePath.
    */
   public boolean performCheck(int phase, String filePath) {
      System.err.println("[VGuard-MFCheck] Cheking Start.");
      String manifest = readSignedManifest(phase, filePath);
      if(manifest != null && !manifest.equals("")) {
         String checkedManifest = validateManifest(manifest);
         if(checkedManifest == null || checkedManifest.equals("")) {
            System.err.println("[VGuard-MFCheck] Error State 2.");
            return false;
         }

         if(writeCheckFile(phase, checkedManifest, filePath)) {
            System.err.println("[VGuard-MFCheck] Normal State.");
            return true;
         }

         System.err.println("[VGuard-MFCheck] Error State 3.");
         return false;
      }

      System.err.println("[VGuard-MFCheck] Error State 1");
      return false;
   }

   /**
    * Builds a 32-hex-character identifier from a UUID and folds it to 16 by XORing group i of four
    * hex characters with group i+4. For example, groups "1234" and "00ff" give 0x1234 ^ 0x00ff =
    * "12cb". A null identifier causes a NullPointerException, which is caught and gives null.
    */
   public String getDeviceId(Context context) {
      String deviceId = null;

      try {
         if(Build.VERSION.SDK_INT < 9) {
            TelephonyManager telephony = (TelephonyManager)context.getApplicationContext().getSystemService("phone");
            // Prefixing "" turns a null value into the text "null", so the hash below always has a
            // string to work on.
            String tm0 = "" + telephony.getDeviceId();
            String tm1 = "" + telephony.getSimSerialNumber();
            String androidId = "" + Settings.Secure.getString(context.getContentResolver(), "android_id");
            UUID deviceUuid = new UUID((long)androidId.hashCode(), (long)tm0.hashCode() << 32 | (long)tm1.hashCode());
            // Removing the dashes leaves 32 hex characters, which is what the eight-group fold
            // below expects.
            deviceId = deviceUuid.toString().replace("-", "");
         } else {
            deviceId = this.getHardwareId(context);
         }

         int[] transformedDeviceId = new int[8];

         for(int deviceIdUpper = 0; deviceIdUpper < deviceId.length(); deviceIdUpper += 4) {
            if(deviceIdUpper == 0) {
               transformedDeviceId[0] = Integer.parseInt(deviceId.substring(0, 4), 16);
            } else {
               transformedDeviceId[deviceIdUpper / 4] = Integer.parseInt(deviceId.substring(deviceIdUpper, deviceIdUpper + 4), 16);
            }
         }

         deviceId = String.format("%04x%04x%04x%04x", new Object[]{Integer.valueOf(transformedDeviceId[0] ^ transformedDeviceId[4]), Integer.valueOf(transformedDeviceId[1] ^ transformedDeviceId[5]), Integer.valueOf(transformedDeviceId[2] ^ transformedDeviceId[6]), Integer.valueOf(transformedDeviceId[3] ^ transformedDeviceId[7])});
      } catch (NullPointerException e) {
         e.printStackTrace();
         deviceId = null;
      }

      return deviceId;
   }

   /**
    * Hashes the lowercased Build.SERIAL into both halves of the UUID's low word and the Android ID
    * into the high word; returns null if any step throws.
    */
   @SuppressLint({"NewApi"})
   private String getHardwareId(Context context) {
      String deviceId = null;

      try {
         String serial = Build.SERIAL.toLowerCase(Locale.getDefault());
         String androidId = "" + Settings.Secure.getString(context.getContentResolver(), "android_id");
         UUID deviceUuid = new UUID((long)androidId.hashCode(), (long)serial.hashCode() << 32 | (long)serial.hashCode());
         deviceId = deviceUuid.toString().replace("-", "");
      } catch (Exception e) {
         e.printStackTrace();
      }

      return deviceId;
   }

   /**
    * Writes three lines: the trimmed status text, the hex CRC-32 of the config manifest, and the
    * current time in milliseconds. Write errors are printed and otherwise ignored.
    */
   private void writeVersionFile(String versionString) {
      String versionFilePath = this.dataDirPath + versionFileName;

      try {
         BufferedWriter writer = new BufferedWriter(new FileWriter(versionFilePath));
         writer.write(versionString.trim());
         Long installCrc = crc32OfFile(this.dataDirPath + configFileName);
         writer.write("\n");
         writer.write(Long.toHexString(installCrc.longValue()));
         writer.write("\n" + Calendar.getInstance().getTimeInMillis());
         writer.close();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * POSTs to the HTTPS endpoint and writes the response, minus its first 256 bytes, to a ".tmp"
    * file. Then it verifies those 256 bytes as a signature over the temporary file and renames the
    * file to its final name. Returns true only when both succeed; otherwise the temporary file is
    * deleted.
    */
   public boolean downloadWithSignature(String fileName, String url) {
      byte[] signatureBuf = new byte[256];
      if(fileName == null || fileName.equals("")) {
         System.err.println("[VG Download with Signature] : Download file failed, filename is null");
         return false;
      }

      if(url == null || url.equals("")) {
         return false;
      }

      // Rejects names that would resolve outside the data directory, such as "../x".
      if(!isInsideFolder(this.dataDirPath, fileName)) {
         System.err.println("[VG Download with Signature] : Download file failed, invalid filename");
         return false;
      }

      FileOutputStream fos = null;
      InputStream is = null;
      byte[] signature = null;
      HttpsURLConnection con = null;
      File tempFile = new File(this.dataDirPath + fileName + ".tmp");

      try {
         con = (HttpsURLConnection)(new URL(this.sslServerUrl)).openConnection();
         // Waits at most 3 seconds to connect and 5 seconds between reads.
         con.setConnectTimeout(3000);
         con.setReadTimeout(5000);
         con.setDoOutput(true);
         con.setRequestMethod("POST");
         con.setDefaultUseCaches(false);
         con.setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate");
         con.setRequestProperty("Pragma", "no-cache");
         con.setRequestProperty("Expires", "0");
         con.setInstanceFollowRedirects(true);
         con.setRequestProperty("Connection", "close");
         // The url argument travels encoded in the KEY header, beside the encoded file name,
         // device identifier and package name.
         con.setRequestProperty("KEY", StringCodec.encode(url));
         // The signed pre-config manifest is requested under the regular manifest name.
         String requestFileName = fileName.equals(StringCodec.joinBytes(encodedNamesB)) ? StringCodec.joinBytes(encodedNamesA) : fileName;
         con.setRequestProperty("FILE", StringCodec.encode(requestFileName));
         con.setRequestProperty("MID", StringCodec.encode(deviceId));
         con.setRequestProperty("PKG", StringCodec.encode(packageName));
         OutputStream os = con.getOutputStream();
         os.write(StringCodec.encode(deviceId).getBytes());
         os.flush();
         os.close();
         File outfile = tempFile;
         fos = new FileOutputStream(outfile);
         is = con.getInputStream();
         // The first 256 bytes of the response are the signature of the file.
         int nread = is.read(signatureBuf, 0, 256);
         // At most one extra read fills a short prefix; for example, 200 bytes then 56 more reach
         // 256, while 100 then 50 leave 150 and fail.
         if(nread != 256 && nread < 256) {
            nread += is.read(signatureBuf, nread, 256 - nread);
         }

         // A short prefix closes the streams and clears the buffer, so no body is written and
         // signature stays null, which deletes the temporary file below.
         if(nread != 256) {
            System.out.println("[VG Download with Signature] : Signature Checking Failed");
            Toast.makeText(this.context.getApplicationContext(), "[VG Download with Signature] : Signature Checking Failed", Toast.LENGTH_SHORT).show();
            con.disconnect();
            fos.close();
            is.close();
            signatureBuf = null;
         } else {
            System.out.println("[VG Download with Signature] : Signature Checking Success");
         }

         if(signatureBuf != null) {
            byte[] buf = new byte[8192];
            while((nread = is.read(buf)) != -1) {
               fos.write(buf, 0, nread);
               fos.flush();
            }
         }

         // Stays null when an exception is thrown above, which takes the deletion path below.
         signature = signatureBuf;
      } catch (MalformedURLException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if(con != null) {
            con.disconnect();
         }

         if(fos != null) {
            try {
               fos.close();
            } catch (IOException ignored) {
            }
         }

         if(is != null) {
            try {
               is.close();
            } catch (IOException ignored) {
            }
         }

      }

      // The final name is written only by a rename after verification.
      if(signature != null) {
         boolean downloadReturn = verifySignature(tempFile.getPath(), signature) && tempFile.renameTo(new File(this.dataDirPath + fileName));
         System.out.println("[VG DOWNLOAD VERIFY RESULT] [" + fileName + "] = " + downloadReturn);
         if(!downloadReturn) {
            tempFile.delete();
         }
         return downloadReturn;
      }

      tempFile.delete();
      System.out.println("[VG DOWNLOAD VERIFY RESULT] [" + fileName + "] = Signature is Invalid");
      return false;
   }

   /**
    * With checking auth off, every download goes to downloadPublic through serverUrl. With it on,
    * a forced download goes to downloadPublic through publicServerUrl, and any other download goes
    * to downloadWithSignature.
    */
   public boolean downloadFile(String filename, String url, boolean forcedActivating) throws IOException {
      boolean authActivate = false;
      if(ConfigPrefs.getCheckingAuth()) {
         if(forcedActivating) {
            authActivate = true;
         } else {
            return this.downloadWithSignature(filename, url);
         }
      }

      return this.downloadPublic(filename, url, authActivate);
   }

   /**
    * Streams the response straight into the final file and returns true whenever no exception
    * occurs, even for an empty body; callers check size or digest. An IOException propagates after
    * the finally block closes everything.
    */
   public boolean downloadPublic(String filename, String url, boolean authActivate) throws IOException {
      if(filename != null && !filename.equals("")) {
         if(url != null && !url.equals("")) {
            if(!isInsideFolder(this.dataDirPath, filename)) {
               System.err.println("[VG Download Public] : Download file failed, invalid filename");
               return false;
            }

            InputStream iStream = null;
            HttpURLConnection con = null;
            FileOutputStream fos = null;

            try {
               URL urlOfServer;
               if(authActivate) {
                  urlOfServer = new URL(this.publicServerUrl + "");
               } else {
                  urlOfServer = new URL(serverUrl + "");
               }

               con = (HttpURLConnection)urlOfServer.openConnection();
               con.setConnectTimeout(3000);
               con.setReadTimeout(5000);
               con.setDoOutput(true);
               con.setRequestMethod("POST");
               con.setDefaultUseCaches(false);
               con.setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate");
               con.setRequestProperty("Pragma", "no-cache");
               con.setRequestProperty("Expires", "0");
               con.setInstanceFollowRedirects(true);
               con.setRequestProperty("Connection", "close");
               con.setRequestProperty("KEY", StringCodec.encode(url));
               String requestFile;
               // Both pre-config names are requested from the server under the corresponding
               // config manifest names.
               if(filename.equals(preConfigFileName)) {
                  requestFile = StringCodec.encode(configFileName);
               } else if(filename.equals(StringCodec.joinBytes(encodedNamesB))) {
                  requestFile = StringCodec.encode(StringCodec.joinBytes(encodedNamesA));
               } else {
                  requestFile = StringCodec.encode(filename);
               }

               con.setRequestProperty("FILE", requestFile);
               con.setRequestProperty("MID", StringCodec.encode(deviceId));
               con.setRequestProperty("PKG", StringCodec.encode(packageName));
               OutputStream os = con.getOutputStream();
               os.write(StringCodec.encode(deviceId).getBytes());
               os.flush();
               os.close();
               // Opening the output truncates any existing file first, so an interrupted transfer
               // leaves a partial file that the later digest checks catch.
               File outfile = new File(this.dataDirPath + filename);
               fos = new FileOutputStream(outfile);
               iStream = con.getInputStream();
               byte[] temp = new byte[8192];

               while(true) {
                  int bytesRaw = iStream.read(temp);
                  if(bytesRaw == -1) {
                     break;
                  }

                  fos.write(temp, 0, bytesRaw);
                  fos.flush();
               }
            } finally {
               if(con != null) {
                  con.disconnect();
               }

               if(fos != null) {
                  fos.close();
               }

               if(iStream != null) {
                  iStream.close();
               }

            }

            return true;
         } else {
            return false;
         }
      } else {
         System.err.println("[VG Download Public] : Download file failed, filename is null");
         return false;
      }
   }

   /**
    * Downloads the pre-config manifest through the public endpoint, then makes sure the public key
    * file exists and matches its listed digest, downloading it the same way if needed. Returns 1
    * only when the header hash matches once, both required entries appear and no step failed;
    * otherwise 0. Like the other entry points, it first fills the shared device identifier, data
    * path and package name.
    */
   public int checkSslFiles(Context context, String url) {
      int sslCheckResult = 1;
      int result_pre2 = 0;
      int nonE_FileNum = 0;
      if(context == null) {
         return 0;
      }

      if(url != null && !url.equals("")) {
         if(deviceId == null || deviceId.length() == 0) {
            deviceId = this.getDeviceId(context);
         }

         this.dataDirPath = context.getApplicationInfo().dataDir + "/";
         if(VGuardSdk.logTag.equals("SDK")) {
            String buName = context.getApplicationContext().getPackageName();
            this.packageName = buName;
         } else {
            this.packageName = VGuardSdk.logTag;
         }

         BufferedReader tempFileBr = null;

         try {
            System.err.println("[VGuard-MFCheck] CheckingPhase - Check For SSL");
            // Phase 88456 forces the public endpoint, because no certificate is installed yet.
            if(!this.prepareFile(88456, url)) {
               return 0;
            }

            tempFileBr = new BufferedReader(new FileReader(this.dataDirPath + preConfigFileName));

            for(int headerLine = 0; headerLine < 4; ++headerLine) {
               String header = tempFileBr.readLine();
               if(headerLine == 0 && EngineFileManager.hashMatches(header)) {
                  ++result_pre2;
               }
            }

            String path;
            while((path = tempFileBr.readLine()) != null) {
               String[] entry = path.split(",");
               if(entry.length < 4 || !entry[0].startsWith("dex")) {
                  sslCheckResult = 0;
                  break;
               }

               // Required entries are counted whether or not they relate to the key file.
               if(entry.length >= 4 && (entry[0].equals("dexsym.zip") || entry[0].equals(skyDbaFileName))) {
                  ++nonE_FileNum;
               }

               String fileName = entry[0];
               if(fileName.equals(publicKeyFileName)) {
                  // The key file is downloaded only if missing, then digest-checked and fetched
                  // again on mismatch, and finally checked once more without another download.
                  if(!(new File(this.dataDirPath + fileName)).exists() && !this.downloadFile(entry[0], url, true) && !this.downloadFile(entry[0], url, true)) {
                     sslCheckResult = 0;
                  }

                  String digest = fileDigestHex(this.dataDirPath + fileName, "SHA-256");
                  if(entry[3] != null && !entry[3].equals(digest) && !this.downloadFile(entry[0], url, true) && !this.downloadFile(entry[0], url, true)) {
                     sslCheckResult = 0;
                  }

                  digest = fileDigestHex(this.dataDirPath + entry[0], "SHA-256");
                  if(entry[3] != null && !entry[3].equals(digest)) {
                     sslCheckResult = 0;
                  }
               }
            }
         } catch (Exception e) {
            // The counters checked below decide the result.
         } finally {
            if(tempFileBr != null) {
               try {
                  tempFileBr.close();
               } catch (IOException ignored) {
               }
            }

         }

         // The pre-config manifest is removed after the scan so that the next check fetches it
         // fresh.
         File old_file = new File(this.dataDirPath + preConfigFileName);
         if(old_file.exists()) {
            old_file.delete();
         }

         // Without exactly one header match and two required entries, 0 is returned whatever the
         // key file's state.
         if(result_pre2 == 1 && nonE_FileNum == 2) {
            return sslCheckResult;
         }
      }

      return 0;
   }

   /**
    * Overwrites output with the contents of input and returns 1 on success, or 0 when either name
    * is empty or any open, read, write or close fails; a failed copy can leave output truncated.
    */
   private int copyFile(String input, String output) {
      int copyResult = 1;
      if(input != null && !input.equals("") && output != null && !output.equals("")) {
         InputStream in = null;
         OutputStream out = null;

         try {
            File inputFile = new File(input);
            File oldFile = new File(output);
            in = new FileInputStream(inputFile);
            out = new FileOutputStream(oldFile, false);
            byte[] buffer = new byte[1024];

            while(true) {
               int read = in.read(buffer);
               if(read <= 0) {
                  out.flush();
                  break;
               }

               out.write(buffer, 0, read);
            }
         } catch (Exception e) {
            System.out.println("Exception - filecopy error position 1");
            copyResult = 0;
         } finally {
            if(in != null) {
               try {
                  in.close();
               } catch (IOException e) {
                  System.out.println("Exception - filecopy error position 2");
                  copyResult = 0;
               }
            }

            if(out != null) {
               try {
                  out.close();
               } catch (IOException e) {
                  System.out.println("Exception - filecopy error position 3");
                  copyResult = 0;
               }
            }

         }
      } else {
         System.err.println("File name is not Available, return error");
         copyResult = 0;
      }

      return copyResult;
   }

   /**
    * Canonicalises both the base directory and base plus fileName, resolving "..", and symbolic
    * links where they exist. It then walks the target's parents looking for the base; for example,
    * base "/d/" with "a/b" finds "/d" and passes, while "../x" resolves beside "/d" and fails. An
    * empty fileName resolves to the base itself, whose parents lie above it, so it fails too.
    */
   private static boolean isInsideFolder(String baseDir, String fileName) {
      try {
         File base = new File(baseDir).getCanonicalFile();
         File target = new File(baseDir + fileName).getCanonicalFile();
         for(File parent = target.getParentFile(); parent != null; parent = parent.getParentFile()) {
            if(parent.equals(base)) {
               return true;
            }
         }
      } catch (IOException e) {
         return false;
      }

      return false;
   }
}
