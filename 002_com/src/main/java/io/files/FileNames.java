package io.files;

import T6.i;

import a7.n;

import java.io.File;

abstract class FileNames extends IoHelpers {

	/** The part of the file name after the last '.', or an empty string when there is none. */
	public static String extension(File recv) {
		i.f(recv, "<this>");
		String name = recv.getName();
		i.e(name, "getName(...)");
		return n.s0(name, '.', "");
	}
}
