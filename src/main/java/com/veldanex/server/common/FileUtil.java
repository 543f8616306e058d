/*
 * Static file helpers that resolve a bundle-relative path to a local file URL, read or write a
 * whole UTF-8 text file, and copy a directory tree. Except in copyDirectory, I/O failures are
 * rethrown as unchecked IllegalStateException.
 */
package com.veldanex.server.common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;

/**
 * 文件读写工具
 */
public class FileUtil {

	/**
	 * 取得插件目录下文件的 file:///绝对路径 形式地址（文件可以尚不存在），substring(6) 即本机路径
	 */
	public static String getFilePath(Bundle bundle, String path) {
		// 以第一级目录定位插件在本机的目录，jar 形式的插件由 FileLocator 解压该目录
		String top = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
		try {
			// The first path segment is located as a local file and the full path is resolved from
			// its parent, so "help/a.html" lands inside the directory that holds help.
			File topDir = new File(FileLocator.toFileURL(bundle.getEntry(top)).getFile());
			File file = new File(topDir.getParentFile(), path);
			return "file://" + file.getAbsolutePath();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 读取 UTF-8 文本，文件不存在时返回空串
	 */
	public static String readFile(String filePath) {
		File file = new File(filePath);
		// A directory fails isFile too, so it also yields the empty string.
		if (!file.isFile()) {
			return "";
		}
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 以 UTF-8 写入文本，目录不存在时创建
	 */
	public static void writeFile(String filePath, String content) {
		File file = new File(filePath);
		try {
			// getAbsoluteFile keeps getParentFile from returning null for a bare name such as
			// "a.txt".
			Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
			Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 复制目录树，目标即源目录时不做任何事
	 */
	public static void copyDirectory(String srcDirPath, String destDirPath) throws IOException {
		// Canonical forms make spellings like "dir" and "./dir" compare equal.
		File src = new File(srcDirPath).getCanonicalFile();
		File dest = new File(destDirPath).getCanonicalFile();
		if (src.equals(dest)) {
			return;
		}
		// Files.walk yields the source root first and each directory before its contents, so
		// targets exist before files are copied into them; the root's relative path is empty and
		// maps to dest itself.
		try (Stream<java.nio.file.Path> paths = Files.walk(src.toPath())) {
			// A plain loop, unlike forEach with a lambda, lets the IOException from Files.copy
			// propagate.
			for (java.nio.file.Path from : (Iterable<java.nio.file.Path>) paths::iterator) {
				java.nio.file.Path to = dest.toPath().resolve(src.toPath().relativize(from));
				if (Files.isDirectory(from)) {
					Files.createDirectories(to);
				} else {
					Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
