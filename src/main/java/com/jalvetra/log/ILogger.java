/*
 * Defines a logging contract with one method per severity, verbose through error, plus overloads
 * that take an exception or a message with a throwable.
 */
package com.jalvetra.log;

public abstract interface ILogger {
	public abstract void v(String log);
	
	public abstract void d(String log);

	public abstract void i(String log);

	public abstract void w(String log);

	public abstract void e(String log);

	public abstract void i(Exception log);

	public abstract void i(String log, Throwable th);

	public abstract void e(Exception log);

	public abstract void e(String log, Throwable th);
}
