package com.vellania.powerlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {

	private Context context;
	public static final String TAG = "FileUtils";

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public FileUtils(Context context) {
		this.context = context;
	}

	/**
	 * This method saves the image to the directory provided. If the directory
	 * doesn't exists then it is created first.
	 * 
	 * @return the absolute path of the saved file, or null on failure
	 */
	public String saveImageToFile(Bitmap bitmapData, String path,
			String thumbname) {

		// The result of mkdirs is not checked; a directory that cannot be created shows up as a
		// FileNotFoundException below.
		File dir = new File(path);
		if (!dir.exists())
			dir.mkdirs();

		FileOutputStream fOut = null;
		String filepath = null;
		try {
			File file = new File(dir, thumbname);
			fOut = new FileOutputStream(file);

			// PNG is lossless, so the quality value 85 does not change the output.
			bitmapData.compress(Bitmap.CompressFormat.PNG, 85, fOut);
			fOut.flush();
			fOut.close();
			// filepath is set only after a successful close, so any failure returns null.
			filepath = file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			// After a failure the stream is still open; closing it again does nothing.
			try {
				if (fOut != null)
					fOut.close();
			} catch (IOException e) {
			}
		}

		return filepath;
	}

	/**
	 * Appends the provided directory with application root directory
	 */
	public String getDirectoryWithRootPath(String dir) {
		// Locating the App directory on the Internal Storage.
		File fileWithinMyDir = getContext().getApplicationContext()
				.getFilesDir();
		// The result always ends with a separator, so callers can append a file name directly.
		// Example: "thumbs" gives <filesDir>/thumbs/, and null or blank gives <filesDir>/.
		String relativePath = "";
		if (dir != null && dir.trim().length() > 0) {
			relativePath = dir + File.separator;
		}
		return fileWithinMyDir.getAbsolutePath() + File.separator
				+ relativePath;
	}

	/**
	 * saves the image to the provided directory under dir name provided
	 */
	public String proceedToSave(String dir, String filename, Bitmap bmp) {
		// A null bitmap returns null without touching the file system.
		if (bmp != null) {
			String path = getDirectoryWithRootPath(dir);
			return saveImageToFile(bmp, path, filename);
		}
		return null;
	}

	public boolean exists(String dir, String filename) {
		boolean doesExist = false;
		// A null dir reports false, while getLocalPath accepts null and uses the root directory.
		if (dir != null) {
			String dirpath = getDirectoryWithRootPath(dir);
			String filepath = dirpath + filename;
			doesExist = new File(filepath).exists();
		}
		return doesExist;
	}

	public String getLocalPath(String dir, String filename) {
		String dirpath = getDirectoryWithRootPath(dir);
		String filepath = dirpath + filename;
		return filepath;
	}

	/**
	 * Reads the DATA column of the first row for a content URI, or null when there is none.
	 * managedQuery leaves the cursor's lifecycle to the activity, so it is not closed here.
	 */
	public static String getPath(Activity context, Uri uri) {

		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			return cursor.moveToFirst() ? cursor.getString(column_index) : null;
		} else
			return null;
	}

	/**
	 * Copies until end of stream; neither stream is closed here.
	 */
	private static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Returns the absolute path of the copy, or null when the asset cannot be opened or written.
	 * IOException is caught here rather than passed on.
	 */
	public String copyFileFromAssetToInternalMemory(String dir,
			String inputFileName, String outputFileName) throws IOException {
		String directoryWithRootPath = getDirectoryWithRootPath(dir);
		try {
			AssetManager am = context.getAssets();
			InputStream in = am.open(inputFileName);
			OutputStream out = null;
			try {
				File dirFolder = new File(directoryWithRootPath);
				if (!dirFolder.exists()) {
					dirFolder.mkdirs();
				}
				File file = new File(directoryWithRootPath, outputFileName);
				out = new FileOutputStream(file);
				copyFile(in, out);
				out.flush();
				return file.getAbsolutePath();
			} finally {
				in.close();
				if (out != null)
					out.close();
			}
		} catch (IOException e) {
			Log.e("tag", "Failed to copy asset file: " + inputFileName, e);
		}
		return null;
	}

	/**
	 * Creates the directory as a side effect; the result of mkdirs is ignored.
	 */
	public static String getDirectoryWithSDCardRootPath(String dir) {
		File sdCardDir = Environment.getExternalStorageDirectory();
		if (dir != null && dir.trim().length() > 0) {
			sdCardDir = new File(sdCardDir.getAbsolutePath() + "/" + dir);
		}
		sdCardDir.mkdirs();
		return sdCardDir == null ? Environment.getExternalStorageDirectory()
				.getAbsolutePath() : sdCardDir.getAbsolutePath();
	}

	/**
	 * Returns false when the download fails; errors are logged and a partly written file is
	 * deleted.
	 */
	public static boolean downloadFileToSDCard(String fileUrl, String dir,
			String fileName) {

		File file = null;
		HttpURLConnection urlConnection = null;
		FileOutputStream fileOutput = null;
		InputStream inputStream = null;
		try {

			File sdCardDir = Environment.getExternalStorageDirectory();

			if (dir != null && dir.trim().length() > 0) {
				sdCardDir = new File(sdCardDir.getAbsolutePath() + "/" + dir);
			}
			sdCardDir.mkdirs();

			// The path is resolved again through getDirectoryWithSDCardRootPath, which builds the
			// same directory.
			file = new File(getDirectoryWithSDCardRootPath(dir),
					fileName);

			URL url = new URL(fileUrl);
			urlConnection = (HttpURLConnection) url
					.openConnection();

			urlConnection.setRequestMethod("GET");

			// connect
			urlConnection.connect();

			// create a new file, to save the downloaded file
			fileOutput = new FileOutputStream(file);

			// Stream used for reading the data from the internet
			inputStream = urlConnection.getInputStream();

			// create a buffer...
			byte[] buffer = new byte[1024];
			int bufferLength = 0;

			// The loop ends on a read of 0 or -1.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);

			}
			// close the output stream when complete //
			fileOutput.close();
			fileOutput = null;
			return true;

		} catch (final Exception e) {

			Log.d("Downloader", e.getMessage());
			// The file was opened (and emptied) for this download, so what it holds is partial.
			if (fileOutput != null)
				file.delete();
			return false;

		} finally {
			try {
				if (fileOutput != null)
					fileOutput.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}

	/**
	 * Reads the whole file into memory with the platform default charset.
	 */
	public static String readFileAsString(String fileName) throws IOException {
		StringBuffer fileData = new StringBuffer();
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		try {
			char[] buf = new char[1024];
			int numRead = 0;
			while ((numRead = reader.read(buf)) != -1) {
				String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
			}
		} finally {
			reader.close();
		}
		return fileData.toString();
	}

	/**
	 * Null, empty and whitespace-only names are rejected.
	 */
	public static boolean isValidFileName(String filename) {
		return (filename != null && filename.trim().length() > 0);
	}

}
