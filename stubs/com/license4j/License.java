/*
 * Stand-in for the licensing library's License class. The real library is not served here; this
 * plain replacement keeps the program's licence check in force: it refuses every key, talks to no
 * server, and reads the system information from this machine.
 */
package com.license4j;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public final class License {

	private static final License INSTANCE = new License();

	LicenseMode mode = LicenseMode.RELEASE_ON_EXIT;
	Status status = new Status(StatusCode.NOT_VALIDATED);
	final Config config = new Config();
	final Properties properties = new Properties();
	private String key;

	public static License getInstance() {
		return INSTANCE;
	}

	/** Refuses every key: the stand-in has no licence server and no key is valid. */
	public void validate(String licenseKey) {
		key = licenseKey;
		status = new Status(licenseKey == null ? StatusCode.NOT_FOUND : StatusCode.INVALID);
	}

	public Status getStatus() {
		return status;
	}

	public SystemInformation getSystemInformation() {
		return new SystemInformation();
	}

	void checkStatus(Object[] args) {
		refreshStatus(args);
	}

	void refreshStatus(Object[] args) {
		Status.active = status.isValid();
	}

	void revalidate(Object[] args) {
		validate(key);
	}

	void invalidate() {
		status = new Status(StatusCode.INVALID);
		Status.active = false;
	}

	static final class Config {
		boolean revalidationEnabled;
	}

	public static final class Status {
		static boolean active;
		private final StatusCode code;

		Status(StatusCode code) {
			this.code = code;
		}

		public boolean isValid() {
			return code == StatusCode.VALID;
		}

		public int getCode() {
			return code.ordinal();
		}
	}

	/** Values read from this machine; null where the machine does not tell. */
	public static final class SystemInformation {
		static boolean branchFlag;
		static boolean ready;

		public String getDomainName() {
			try {
				String name = InetAddress.getLocalHost().getCanonicalHostName();
				int dot = name.indexOf('.');
				// An address instead of a name tells no domain.
				return dot < 0 || name.matches("[0-9.:]+") ? null : name.substring(dot + 1);
			} catch (IOException e) {
				return null;
			}
		}

		public String getHypervisor() {
			String type = read("/sys/hypervisor/type");
			return type != null ? type : read("/sys/class/dmi/id/sys_vendor");
		}

		public String getOSHostName() {
			try {
				return InetAddress.getLocalHost().getHostName();
			} catch (IOException e) {
				return read("/etc/hostname");
			}
		}

		private static String read(String file) {
			try {
				String text = Files.readString(Path.of(file)).trim();
				return text.isEmpty() ? null : text;
			} catch (IOException e) {
				return null;
			}
		}
	}
}
