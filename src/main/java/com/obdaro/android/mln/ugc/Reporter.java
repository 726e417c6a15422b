package com.obdaro.android.mln.ugc;

import java.io.Serializable;

/**
 * The person sending a report: name, email and phone, passed between the UGC screens as an extra.
 */
public class Reporter implements Serializable {
	/**
	 * Keep this value while the fields stay compatible, or a serialized Reporter no longer reads
	 * back.
	 */
	private static final long serialVersionUID = 5189652075130432718L;

	private String name;
	private String email;
	private String phone;

	public Reporter(String name, String email, String phone) {
		this.name = name;
		this.email = email;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}
}
