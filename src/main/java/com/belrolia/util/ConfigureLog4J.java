/*
 * Points log4j's root logger at a rolling file in the default log folder, replacing any appenders
 * it already had and logging from DEBUG up.
 */
package com.belrolia.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import java.io.File;
import java.io.IOException;

/**
 * log4j 설정: 로그 저장을 켜면 기본 로그 폴더(UC Download/log)에 돌려 쓰는 로그 파일을 둔다.
 */
public class ConfigureLog4J {

	public static final String LOG_FILE_NAME = "uca.log";

	public static void configure() {
		String dir = CmmAndUtil.getDefaultLogDir();
		new File(dir).mkdirs();
		Logger root = Logger.getRootLogger();
		try {
			RollingFileAppender appender = new RollingFileAppender(
					new PatternLayout("%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p [%t] %m%n"), dir + LOG_FILE_NAME, true);
			// The file rolls over at 1 MB and five backups are kept, so the folder holds at most
			// six files of about 1 MB each.
			appender.setMaxFileSize("1MB");
			appender.setMaxBackupIndex(5);
			root.removeAllAppenders();
			root.addAppender(appender);
			root.setLevel(Level.DEBUG);
		} catch (IOException e) {
			// A failure leaves the root logger's appenders and level untouched, because the old
			// appenders are removed only after the new one is built.
			e.printStackTrace();
		}
	}
}
