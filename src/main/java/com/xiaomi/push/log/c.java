/*
 * Builds a log file in two steps. b() requires a check to pass, creates a .logcache directory
 * under the owner's external files directory, and stores the produced file. c() then queues that
 * file with the tag and upload flag on the owner.
 */
package com.xiaomi.push.log;

import java.io.File;
import java.util.Date;

class c extends b.b_2 {
	final b h;
	final int b_3;
	final Date c_3;
	final Date d;
	final String e;
	final String f;
	final boolean g;
	File a;

	c(final b owner, final int sizeLimit, final Date startTime, final Date endTime,
			final String tagName, final String tagValue, final boolean upload) {
		owner.super();
		this.h = owner;
		this.b_3 = sizeLimit;
		this.c_3 = startTime;
		this.d = endTime;
		this.e = tagName;
		this.f = tagValue;
		this.g = upload;
	}

	@Override
	public void b() {
		if (!com.xiaomi.channel.commonutils.file.c.d()) {
			return;
		}
		try {
			final File mLogDir = new File(h.b_3.getExternalFilesDir(null) + "/.logcache");
			mLogDir.mkdirs();
			if (!mLogDir.isDirectory()) {
				return;
			}
			final a zipper = new a();
			zipper.a(b_3);
			a = zipper.a(h.b_3, c_3, d, mLogDir);
		} catch (NullPointerException e) {

		}
	}

	@Override
	public void c() {
		// This stays null if b() returned early or caught an exception, so nothing is queued.
		if (a != null && a.exists()) {
			h.a.add(h.new c(e, f, a, g));
		}
		b.access$15200(h, 0L);
	}
}
