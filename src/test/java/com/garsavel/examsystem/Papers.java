/*
 * Names the two sample papers of stubs/papers, resolves a paper name to its absolute path there,
 * and decodes bytes as GBK text for the tests.
 */
package com.garsavel.examsystem;

import java.io.File;
import java.io.UnsupportedEncodingException;

/** The sample papers of stubs/papers, for the tests. */
public final class Papers {
	public static final String MATH = "数学期中测试_人教_七年级_数学.exm";
	public static final String CHINESE = "语文单元测试_北师大_八年级_语文.exm";

	private Papers() {
	}

	public static String path(String name) {
		// The parent is relative, so the result depends on the working directory the tests run
		// from.
		return new File("stubs/papers", name).getAbsolutePath();
	}

	public static String gbk(byte[] bytes) {
		try {
			return new String(bytes, "GBK");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}
}
