package com.miriro.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Этот класс позволяет хранить настройки приложения пользователя.
 */
public class ApplicationSettings {

	/**
	 *  Название приложения.
	 */
	private String applicationName = "";

	/**
	 *  Настройки приложения.
	 */
	private Properties prop;

	/**
	 *  Имя файла, в котором хранятся настройки приложения.
	 */
	private static final String SETTINGS_FILE = "settings.properties";

	public ApplicationSettings(final String applicationName) {
		this.applicationName = applicationName;
	}

	/**
	 * Возвращает путь к папке, в которой расположен файл с настройками приложения <br>
	 * {@linkplain ApplicationSettings#SETTINGS_FILE} У каждого пользователя формируется
	 * персональная папка с уникальным именем данного приложения.
	 * @return полный путь к папке с файлом с настройками приложения
	 */
	private String getPropertiesFilePath() {
		// APPDATA is set on Windows; elsewhere the user's home folder is used instead.
		String userRootPath = System.getenv("APPDATA");

		if (userRootPath != null) {
			userRootPath = userRootPath + File.separator + applicationName;
		} else {
			userRootPath = System.getProperty("user.home");
			if (userRootPath != null) {
				userRootPath = userRootPath + File.separator + applicationName;
			}
		}

		if (userRootPath != null) {
			final File settingsDir = new File(userRootPath);
			// mkdir creates only the last folder level and its result is ignored, so a failure
			// surfaces later as a missing file.
			if (!settingsDir.exists()) settingsDir.mkdir();
		}

		// May be null when neither source exists, which makes the file name start with "null".
		return userRootPath;
	}

	/**
	 * Возвращает полный путь к файлу со настройками приложения
	 * @return полный путь к файлу с настройками приложения
	 */
	private String getPropertiesFileName() {
		final String path = getPropertiesFilePath();
		return path + File.separator + SETTINGS_FILE;
	}

	/**
	 * Загружает настройки приложения из файла
	 * @return настройки приложения
	 */
	public Properties getProperties() {
		// Loaded once and cached; later calls return the same object, so edits made by callers are
		// what write saves.
		if (prop == null) {
			FileInputStream in;

			try {
				final String path = getPropertiesFileName();
				in = new FileInputStream(path);
			} catch (final FileNotFoundException ex) {
				in = null;
			}

			// Never returns null: a failed read still leaves an empty or partly loaded Properties.
			prop = new Properties();
			try {
				if (in != null) {
					prop.load(in);
					// If load throws, this close is skipped and the stream stays open.
					in.close();
				}
			} catch (final IOException ex) {
			}
		}
		return prop;
	}

	/**
	 * Записывает настройки приложения в файл
	 * @return {@code true} если настройки успешно записаны
	 */
	public boolean write() {
		try {
			// Nothing is written until getProperties has been called at least once.
			if (prop == null) return false;

			final FileOutputStream out = new FileOutputStream(getPropertiesFileName());
			prop.store(out, "");
			// An exception from store skips close, leaving the file handle open.
			out.close();
			return true;
		} catch (final FileNotFoundException ex) {
			System.out.println(ex.getMessage());
			return false;
		} catch (final IOException ex) {
			System.out.println(ex.getMessage());
			return false;
		}
	}
}
