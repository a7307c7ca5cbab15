/*
 * Lists the device's images per folder. getHelper hands out one shared instance, and init must
 * supply a context before the first query. getImagesBucketList builds the buckets once and serves
 * them from memory until a refresh is asked for. A build first reads every thumbnail path into a
 * map, then walks the images newest first and attaches each image's thumbnail by image id.
 */
package ixlavik.huachen.app.androidn.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's images from the media store and groups them by folder (bucket).
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	/**
	 * Null until init runs, so a build before that throws a NullPointerException.
	 */
	private ContentResolver cr;
	/** Buckets by bucket id, in the order first met. */
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * All buckets with their images. The lists are built on the first call and when refresh is
	 * true; otherwise the earlier lists are returned.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list on each call, so the caller may change it freely; the buckets inside are the
		// same objects as in the map.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	/** Thumbnail path by image id. */
	private HashMap<String, String> getThumbnails() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				// Keyed by the id as decimal text, the same form used for imageId, so the lookup
				// during the build matches.
				thumbnails.put(String.valueOf(cur.getLong(0)), cur.getString(1));
			}
			cur.close();
		}
		return thumbnails;
	}

	private void buildImagesBucketList() {
		// Without clearing, a refresh would add every image a second time to the old buckets.
		bucketList.clear();
		HashMap<String, String> thumbnails = getThumbnails();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cur != null) {
			while (cur.moveToNext()) {
				String id = String.valueOf(cur.getLong(0));
				String bucketId = cur.getString(1);
				String path = cur.getString(2);
				String bucketName = cur.getString(3);

				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(bucketId, bucket);
				}
				ImageItem imageItem = new ImageItem();
				imageItem.imageId = id;
				imageItem.imagePath = path;
				// Null when the store has no thumbnail for the image; the album grid then loads
				// imagePath instead.
				imageItem.thumbnailPath = thumbnails.get(id);
				bucket.imageList.add(imageItem);
				bucket.count++;
			}
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}
}
