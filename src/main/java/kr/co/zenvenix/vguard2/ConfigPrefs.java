/*
 * Holds the app's settings as static fields that any class can read and change in memory, and
 * mirrors most of them to the private SharedPreferences file "vgconf". loadSettings must run
 * before the getters reflect stored values: it reads each key, falls back to a default when the
 * key is absent, and passes the value through the matching setter. saveSettings reads every
 * persisted field back through the getters and writes them all in one commit. The setters only
 * change memory, so a change is lost unless saveSettings runs afterwards. licensed, ready, paused,
 * scanCompleted and checkingAuth are never loaded or saved, so they reset with the process.
 */
package kr.co.zenvenix.vguard2;

import android.content.Context;
import android.content.SharedPreferences;

class ConfigPrefs {

	/**
	 * Kept from the last loadSettings call; saveSettings does not use it and fetches its own
	 * editor instead.
	 */
	private static SharedPreferences prefs;
	/**
	 * Replaced with a fresh editor on every saveSettings call, so no pending edits carry over
	 * between saves.
	 */
	private static SharedPreferences.Editor prefsEditor;

	private static boolean serviceOnOff;
	private static boolean licensed;
	private static boolean realScan;
	/**
	 * These three start true, but loadSettings replaces each with false when its key is absent, so
	 * the true values only hold until the first load.
	 */
	private static boolean realInstApp = true;
	private static boolean realRunApp = true;
	private static boolean realSdcard = true;
	private static String processList = "";
	private static boolean reservation;
	/**
	 * Matches the default loadSettings uses, so the reservation time reads 14:00 whether or not a
	 * load has happened.
	 */
	private static int reservHour = 14;
	private static int reservMinute = 0;
	private static boolean reserveScaning;
	private static int rootingState;
	private static boolean updateEver;
	private static String updateAddress = "";
	private static boolean downloadSms;
	private static boolean ready;
	private static boolean paused;
	private static boolean scanCompleted;
	private static String licenseKey = "";
	private static String lastcheckauth = "";
	private static boolean licenseExpire;
	private static boolean licenseOver;
	private static boolean licenseInvalid;
	private static boolean buildserialAuth;
	private static String serialForAuth = "";
	private static boolean authorizedByGetSerial;

	private static boolean checkingAuth;

	public static void setScanCompleted(boolean scanCompleted) {
		ConfigPrefs.scanCompleted = scanCompleted;
	}

	public static boolean getRealInstApp() {
		return realInstApp;
	}

	public static boolean getRealRunApp() {
		return realRunApp;
	}

	public static boolean getRealSdcard() {
		return realSdcard;
	}

	public static String getProcessList() {
		return processList;
	}

	public static boolean getReservation() {
		return reservation;
	}

	public static int getReservHour() {
		return reservHour;
	}

	public static int getReservMinute() {
		return reservMinute;
	}

	public static boolean getReserveScaning() {
		return reserveScaning;
	}

	public static int getRootingState() {
		return rootingState;
	}

	public static String getUpdateAddress() {
		return updateAddress;
	}

	public static boolean getLicensed() {
		return licensed;
	}

	public static boolean getUpdateEver() {
		return updateEver;
	}

	public static boolean getDownloadSms() {
		return downloadSms;
	}

	public static boolean getReady() {
		return ready;
	}

	public static boolean getServiceOnOff() {
		return serviceOnOff;
	}

	public static boolean getPaused() {
		return paused;
	}

	public static boolean getScanCompleted() {
		return scanCompleted;
	}

	public static String getLicenseKey() {
		return licenseKey;
	}

	public static String getLastcheckauth() {
		return lastcheckauth;
	}

	public static boolean getLicenseExpire() {
		return licenseExpire;
	}

	public static boolean getLicenseOver() {
		return licenseOver;
	}

	public static boolean getLicenseInvalid() {
		return licenseInvalid;
	}

	public static boolean getBuildserialAuth() {
		return buildserialAuth;
	}

	public static String getSerialForAuth() {
		return serialForAuth;
	}

	public static boolean getAuthorizedByGetSerial() {
		return authorizedByGetSerial;
	}

	public static void setRealInstApp(boolean realInstApp) {
		ConfigPrefs.realInstApp = realInstApp;
	}

	public static void setRealRunApp(boolean realRunApp) {
		ConfigPrefs.realRunApp = realRunApp;
	}

	public static void setRealSdcard(boolean realSdcard) {
		ConfigPrefs.realSdcard = realSdcard;
	}

	public static void setProcessList(String processList) {
		ConfigPrefs.processList = processList;
	}

	public static void setReservation(boolean reservation) {
		ConfigPrefs.reservation = reservation;
	}

	public static void setReservHour(int reservHour) {
		ConfigPrefs.reservHour = reservHour;
	}

	public static void setReservMinute(int reservMinute) {
		ConfigPrefs.reservMinute = reservMinute;
	}

	public static void setReserveScaning(boolean reserveScaning) {
		ConfigPrefs.reserveScaning = reserveScaning;
	}

	public static void setRootingState(int rootingState) {
		ConfigPrefs.rootingState = rootingState;
	}

	public static void setUpdateAddress(String updateAddress) {
		ConfigPrefs.updateAddress = updateAddress;
	}

	public static void setLicensed(boolean licensed) {
		ConfigPrefs.licensed = licensed;
	}

	public static void setUpdateEver(boolean updateEver) {
		ConfigPrefs.updateEver = updateEver;
	}

	/**
	 * Always returns 1 whatever the argument; loadSettings discards the result.
	 */
	public static int setDownloadSms(boolean downloadSms) {
		ConfigPrefs.downloadSms = downloadSms;

		return 1;
	}

	public static void setReady(boolean ready) {
		ConfigPrefs.ready = ready;
	}

	public static void setServiceOnOff(boolean serviceOnOff) {
		ConfigPrefs.serviceOnOff = serviceOnOff;
	}

	public static void setPaused(boolean paused) {
		ConfigPrefs.paused = paused;
	}

	public static void setLicenseKey(String licenseKey) {
		ConfigPrefs.licenseKey = licenseKey;
	}

	public static void setLastcheckauth(String lastcheckauth) {
		ConfigPrefs.lastcheckauth = lastcheckauth;
	}

	public static void setLicenseExpire(boolean licenseExpire) {
		ConfigPrefs.licenseExpire = licenseExpire;
	}

	public static void setLicenseOver(boolean licenseOver) {
		ConfigPrefs.licenseOver = licenseOver;
	}

	public static void setLicenseInvalid(boolean licenseInvalid) {
		ConfigPrefs.licenseInvalid = licenseInvalid;
	}

	public static void setBuildserialAuth(boolean buildserialAuth) {
		ConfigPrefs.buildserialAuth = buildserialAuth;
	}

	public static void setSerialForAuth(String serialForAuth) {
		ConfigPrefs.serialForAuth = serialForAuth;
	}

	public static void setAuthorizedByGetSerial(boolean authorizedByGetSerial) {
		ConfigPrefs.authorizedByGetSerial = authorizedByGetSerial;
	}

	public static void loadSettings(Context context) {
		// MODE_PRIVATE limits the file to this app. saveSettings must use the same file name, or
		// loads and saves would touch different files.
		ConfigPrefs.prefs = context.getSharedPreferences("vgconf", Context.MODE_PRIVATE);

		// Each key string here must match the one used in saveSettings. If only one side is
		// renamed, the stored value is never found and the default passed here is returned
		// instead.
		setServiceOnOff(ConfigPrefs.prefs.getBoolean("serviceOnOff", false));
		setRealScan(ConfigPrefs.prefs.getBoolean("real_scan", false));
		setRealInstApp(ConfigPrefs.prefs.getBoolean("real_inst_app", false));
		setRealRunApp(ConfigPrefs.prefs.getBoolean("real_run_app", false));
		setRealSdcard(ConfigPrefs.prefs.getBoolean("real_sdcard", false));
		setProcessList(ConfigPrefs.prefs.getString("process_list", ""));
		setReservation(ConfigPrefs.prefs.getBoolean("reservation", false));
		// With nothing saved yet, these two defaults give a reservation time of 14:00.
		setReservHour(ConfigPrefs.prefs.getInt("reserv_hour", 14));
		setReservMinute(ConfigPrefs.prefs.getInt("reserv_minute", 0));
		setReserveScaning(ConfigPrefs.prefs.getBoolean("reserve_scaning", false));
		setRootingState(ConfigPrefs.prefs.getInt("rooting_state", 0));
		setUpdateAddress(ConfigPrefs.prefs.getString("update_address", ""));
		setUpdateEver(ConfigPrefs.prefs.getBoolean("update_ever", false));
		setLicenseKey(ConfigPrefs.prefs.getString("licenseKey", ""));
		setLastcheckauth(ConfigPrefs.prefs.getString("lastcheckauth", ""));
		setDownloadSms(ConfigPrefs.prefs.getBoolean("downloadSMS", false));
		setBuildserialAuth(ConfigPrefs.prefs.getBoolean("is_buildserial_auth", false));
		setSerialForAuth(ConfigPrefs.prefs.getString("serialForAuth", ""));
		setAuthorizedByGetSerial(ConfigPrefs.prefs.getBoolean("is_authorized_on_andro8_by_getserial", false));
		setLicenseExpire(ConfigPrefs.prefs.getBoolean("license_expire", false));
		setLicenseOver(ConfigPrefs.prefs.getBoolean("license_over", false));
		setLicenseInvalid(ConfigPrefs.prefs.getBoolean("license_invalid", false));
	}

	public static void saveSettings(Context context) {
		// Every persisted field is written from memory. Calling this before loadSettings therefore
		// stores the field initializers, for example realInstApp as true, over whatever the file
		// held.
		ConfigPrefs.prefsEditor = context.getSharedPreferences("vgconf", Context.MODE_PRIVATE).edit();

		ConfigPrefs.prefsEditor.putBoolean("serviceOnOff", getServiceOnOff());
		ConfigPrefs.prefsEditor.putBoolean("real_scan", getRealScan());
		ConfigPrefs.prefsEditor.putBoolean("real_inst_app", getRealInstApp());
		ConfigPrefs.prefsEditor.putBoolean("real_run_app", getRealRunApp());
		ConfigPrefs.prefsEditor.putBoolean("real_sdcard", getRealSdcard());
		ConfigPrefs.prefsEditor.putString("process_list", getProcessList());
		ConfigPrefs.prefsEditor.putBoolean("reservation", getReservation());
		ConfigPrefs.prefsEditor.putInt("reserv_hour", getReservHour());
		ConfigPrefs.prefsEditor.putInt("reserv_minute", getReservMinute());
		ConfigPrefs.prefsEditor.putBoolean("reserve_scaning", getReserveScaning());
		ConfigPrefs.prefsEditor.putInt("rooting_state", getRootingState());
		ConfigPrefs.prefsEditor.putString("update_address", getUpdateAddress());
		ConfigPrefs.prefsEditor.putBoolean("update_ever", getUpdateEver());
		ConfigPrefs.prefsEditor.putString("licenseKey", getLicenseKey());
		ConfigPrefs.prefsEditor.putString("lastcheckauth", getLastcheckauth());
		ConfigPrefs.prefsEditor.putBoolean("downloadSMS", getDownloadSms());
		ConfigPrefs.prefsEditor.putBoolean("is_buildserial_auth", getBuildserialAuth());
		ConfigPrefs.prefsEditor.putString("serialForAuth", getSerialForAuth());
		ConfigPrefs.prefsEditor.putBoolean("is_authorized_on_andro8_by_getserial", getAuthorizedByGetSerial());
		ConfigPrefs.prefsEditor.putBoolean("license_expire", getLicenseExpire());
		ConfigPrefs.prefsEditor.putBoolean("license_over", getLicenseOver());
		ConfigPrefs.prefsEditor.putBoolean("license_invalid", getLicenseInvalid());

		// commit writes the file synchronously and returns only after the update, unlike apply.
		ConfigPrefs.prefsEditor.commit();
	}

	public static boolean getRealScan() {
		return realScan;
	}

	public static void setRealScan(boolean realScan) {
		ConfigPrefs.realScan = realScan;
	}

	public static boolean getCheckingAuth() {
		return checkingAuth;
	}

	public static void setCheckingAuth(boolean checkingAuth) {
		ConfigPrefs.checkingAuth = checkingAuth;
	}

}
