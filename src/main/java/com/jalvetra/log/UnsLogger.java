/*
 * Writes Android log entries whose tag or text carries a short caller description: the logger's
 * name, the source file, the line, the method and the thread, found by walking the current stack
 * trace. Each severity method checks a fixed level gate, asks getFunctionName for that
 * description, and then picks one of three forms of the log call. Class-level settings are copied
 * from UnsLoggerHelper when this class is first initialised. When file saving is on, the static
 * block also starts a logcat process that copies this app's tag into a file on external storage.
 */
package com.jalvetra.log;

import android.os.Environment;
import android.util.Log;

import java.io.IOException;

class UnsLogger implements ILogger {
	/**
	 * These column widths match the widths in LOG_FORMAT, so any value longer than its column is
	 * cut before formatting.
	 */
	private static final int TAG_LEN = 3;
	private static final int FILE_LEN = 20;
	private static final int LINE_LEN = 4;
	private static final int METHOD_LEN = 15;
	private static final int THREAD_LEN = 15;
	private static final String LOG_FORMAT = "%-3s [ %-20s # %4d %-15s : %-15s ]";

	private final static boolean logFlag = true;
	private final static int logLevel = Log.VERBOSE;
	private final static String APP_NAME = UnsLoggerHelper.APPNAME;
	/**
	 * Forced to false when saving to file, because the logcat filter started below matches only
	 * the plain tag, and tags with the caller appended would not be captured.
	 */
	public final static boolean IS_TAG_NAME = UnsLoggerHelper.SAVE_TO_FILE ? false
			: UnsLoggerHelper.TAG_HAS_NAME;
	public String tag = APP_NAME;
	private String mClassName = "";

	static {
		if (UnsLoggerHelper.SAVE_TO_FILE) {
			startLog(null, APP_NAME + System.currentTimeMillis(), APP_NAME);
		}
	}

	protected UnsLogger(String className) {
		mClassName = className;

	}

	private static void startLog(String saveiDir, String fileName,
			String tag) {
		if (saveiDir == null) {
			startLog(Environment.getExternalStorageDirectory().getPath(),
					fileName, tag, "V");
		} else {
			startLog(Environment.getExternalStorageDirectory().getPath()
					+ "/" + saveiDir, fileName, tag, "V");
		}
	}

	// 通过logcat将日志导出到文件
	private static void startLog(String saveiDir, String fileName,
			String tag, String priority) {
		try {
			String cmd = "logcat -v time -f " + saveiDir + "/" + fileName
					+ ".log" + " -s " + tag + ":" + priority;
			// Removes any old file of that name and waits for the removal before logcat starts
			// writing; the logcat process itself is left running and is not waited on.
			Runtime.getRuntime().exec("rm " + saveiDir + "/" + fileName + ".log").waitFor();
			Runtime.getRuntime().exec(cmd);
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}

	private String getFunctionName() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();

		if (sts == null) {
			return null;
		}

		// The first frame that is not native, not inside Thread (getStackTrace itself) and not
		// inside this class is the caller of the logging method.
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}

			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}

			if (st.getClassName().equals(this.getClass().getName())) {
				continue;
			}

			// The first column shows the name given when the logger was created, cut to 3 chars
			// with no marker; it is not the caller's class.
			String className = mClassName;
			if (className != null && className.length() > TAG_LEN) {
				className = className.substring(0, TAG_LEN);
			}

			String threadName = Thread.currentThread().getName();
			if (threadName != null && threadName.length() > THREAD_LEN) {
				threadName = threadName.substring(0, THREAD_LEN - 2) + "..";
			}

			String fileName = st.getFileName();
			if (fileName != null && fileName.length() > FILE_LEN) {
				fileName = fileName.substring(0, FILE_LEN - 2) + "..";
			}

			int lineno = st.getLineNumber();

			String methodName = st.getMethodName();
			// Long method names are cut to 11 chars plus "..()" to fill the 15-char column, so
			// onPreviewFrameReceived becomes onPreviewFr..().
			if (methodName != null && methodName.length() > METHOD_LEN - 2) {
				methodName = methodName.substring(0, METHOD_LEN - 4) + "..()";
			} else {
				methodName += "()";
			}

			return String.format(LOG_FORMAT, className, fileName, lineno,
					methodName, threadName);
		}

		return null;
	}

	@Override
	public void i(String log) {
		// Both conditions are constants, and with logLevel at VERBOSE every severity passes.
		if (logFlag && Log.INFO >= logLevel) {
			String functionName = getFunctionName();
			// Without a caller description the plain message is logged; otherwise the description
			// goes into the tag or before the message, depending on IS_TAG_NAME.
			if (functionName == null) {
				Log.i(tag, log);
			} else {
				if (IS_TAG_NAME) {
					Log.i(tag + "-" + functionName, log);
				} else {
					Log.i(tag, functionName + " - " + log);
				}
			}
		}

	}

	@Override
	public void d(String log) {
		if (logFlag && Log.DEBUG >= logLevel) {
			String functionName = getFunctionName();
			if (functionName == null) {
				Log.d(tag, log);
			} else {
				if (IS_TAG_NAME) {
					Log.d(tag + "-" + functionName, log);
				} else {
					Log.d(tag, functionName + " - " + log);
				}
			}
		}

	}

	@Override
	public void v(String log) {
		if (logFlag && Log.VERBOSE >= logLevel) {
			String functionName = getFunctionName();
			if (functionName == null) {
				Log.v(tag, log);
			} else {
				if (IS_TAG_NAME) {
					Log.v(tag + "-" + functionName, log);
				} else {
					Log.v(tag, functionName + " - " + log);
				}
			}
		}

	}

	@Override
	public void w(String log) {
		if (logFlag && Log.WARN >= logLevel) {
			String functionName = getFunctionName();
			if (functionName == null) {
				Log.w(tag, log);
			} else {
				if (IS_TAG_NAME) {
					Log.w(tag + "-" + functionName, log);
				} else {
					Log.w(tag, functionName + " - " + log);
				}
			}
		}

	}

	@Override
	public void e(String log) {
		if (logFlag && Log.ERROR >= logLevel) {
			String functionName = getFunctionName();
			if (functionName == null) {
				Log.e(tag, log);
			} else {
				if (IS_TAG_NAME) {
					Log.e(tag + "-" + functionName, log);
				} else {
					Log.e(tag, functionName + " - " + log);
				}
			}
		}

	}

	@Override
	public void i(Exception log) {
		if (logFlag && Log.INFO >= logLevel) {
			Log.i(tag, "error", log);
		}

	}

	@Override
	public void i(String log, Throwable tr) {
		if (logFlag && Log.INFO >= logLevel) {
			// Here the description goes into the message, between the thread name and the logger
			// name, and the throwable is passed along for its stack trace.
			String line = getFunctionName();
			Log.i(tag,
					"{Thread:" + Thread.currentThread().getName() + "}"
							+ "[" + mClassName + line + ":] " + log + "\n",
					tr);
		}

	}

	@Override
	public void e(Exception log) {
		if (logFlag && Log.ERROR >= logLevel) {
			Log.e(tag, "error", log);
		}

	}

	@Override
	public void e(String log, Throwable tr) {
		if (logFlag && Log.ERROR >= logLevel) {
			String line = getFunctionName();
			Log.e(tag,
					"{Thread:" + Thread.currentThread().getName() + "}"
							+ "[" + mClassName + line + ":] " + log + "\n",
					tr);
		}

	}
}
