package testutil;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * DownloadManager.Request as on a device of the manifest's target (22, legacy external storage): the
 * public directory is the named folder under external storage, made when missing, whatever its name.
 * Robolectric's own shadow applies the standard-directory check of target 29 and up, and resolves a
 * name that starts with "/" against the machine's root.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {

	@RealObject
	private DownloadManager.Request request;

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
		// dirType is used as a plain folder name, even one that is not a standard directory; a
		// name starting with "/" still lands under external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), dirType);
		dir.mkdirs();
		setDestinationFromBase(dir, subPath);
		return request;
	}
}
