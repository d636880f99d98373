package io.files;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.io.File;

abstract class FileNames extends IoHelpers {

	/** The part of the file name after the last '.', or an empty string when there is none. */
	public static String extension(File recv) {
		// A null file throws here at once rather than later inside getName.
		Intrinsics.checkNotNullParameter(recv, "<this>");
		String name = recv.getName();
		Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
		// Only the last dot counts: "a.tar.gz" gives "gz", ".bashrc" gives "bashrc", "notes" gives
		// "".
		return StringsKt.substringAfterLast(name, '.', "");
	}
}
