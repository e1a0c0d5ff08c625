/*
 * Shows images from URLs in ImageViews and keeps each downloaded image as a file in a cache
 * directory. displayImage decodes an already cached file at once on the caller's thread. Otherwise
 * it queues a request. One loader thread per instance takes requests oldest first, fetches them
 * through getBitmap and posts the result to the UI thread. The result is shown only if the view's
 * tag still holds that url. The request list, which is also the wait/notify lock, and the
 * synchronized url-to-file map are the state shared between threads. getInstance must come first,
 * and stopThread ends the loader and drops the instance.
 */
package com.daldaren.cybevan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FSFDImageUtil {

	/**
	 * Used only as the log tag in clearCache.
	 */
	private static final String TAG = FSFDImageUtil.class.getSimpleName();
	/**
	 * The target edge, in pixels, that the one-argument getBitmap passes to decodeFile.
	 */
	private static final int DEFAULT_SIZE = 60;

	/**
	 * Set lazily by getInstance and reset to null by stopThread, so the next getInstance builds a
	 * fresh object with a new loader thread.
	 */
	private static FSFDImageUtil instance = null;
	// written by the loader thread and read on the UI thread
	private Map<String, File> mImagesCached = Collections.synchronizedMap(new HashMap<String, File>());
	private File mCacheDir;

	/**
	 * Pending requests; only the loader thread removes them.
	 */
	PhotosQueue photosQueue = new PhotosQueue();
	/**
	 * Started on the first queued request, and at most once, because a Thread cannot be restarted.
	 */
	PhotosLoader photoLoaderThread = new PhotosLoader();

	/**
	 * -1 marks "no placeholder image"; displayImage and BitmapDisplayer test for that same value.
	 */
	private static final int NO_DEFAULT_IMAGE = -1;
	/**
	 * The cache directory is chosen once: a fixed folder on external storage when it is mounted,
	 * otherwise the context's private cache dir.
	 */
	private FSFDImageUtil(Context context) {
		// this class isn't singleton thread safe
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mCacheDir = new File(Environment.getExternalStorageDirectory(),
					"Android/Data/com.example.cache");
		} else {
			mCacheDir = context.getCacheDir();
		}
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
	}

	/**
	 * The first context passed decides the cache directory; contexts passed in later calls are
	 * ignored.
	 */
	public static FSFDImageUtil getInstance(Context context) {
		if (instance == null) {
			instance = new FSFDImageUtil(context);
		}
		return instance;
	}

	/**
	 * A null url only shows the placeholder and leaves the tag unchanged. If a cached file fails
	 * to decode, the view is left as it was, but the progress bar is still hidden.
	 */
	public void displayImage(String url, ImageView imageView, int defaultImageResourceId,
							 ProgressBar progressBar, int size) {
		if (url == null) {
			if (defaultImageResourceId != -1) {
				imageView.setBackgroundResource(defaultImageResourceId);
			}
		} else {
			// The tag records the latest url asked of this view; the loader compares against it so
			// a recycled view never shows an older image.
			imageView.setTag(url);
			// An empty url is never looked up in the map and always goes to the queue.
			if (!"".equals(url) && mImagesCached.get(url) != null) {
				Bitmap bitmap = decodeFile(mImagesCached.get(url), size);
				if (bitmap != null) {
					imageView.setBackgroundDrawable(null);
					imageView.setImageBitmap(bitmap);
				}
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			} else {
				queuePhoto(url, imageView, defaultImageResourceId, progressBar, size);
				if(defaultImageResourceId != -1) {
					imageView.setBackgroundResource(defaultImageResourceId);
				}
			}
		}
	}

	/**
	 * Older pending requests for the same view are removed first, so only its newest url is
	 * loaded. The new request is then appended and the waiting loader is woken.
	 */
	private void queuePhoto(String url, ImageView imageView, int defaultImageResourceId, ProgressBar progressBar,
			int size) {

		photosQueue.clean(imageView);
		PhotoToLoad p = new PhotoToLoad(url, imageView, defaultImageResourceId, progressBar,
				size);

		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.add(p);
			photosQueue.photosToLoad.notifyAll();
		}

		// Once the loader has ended (state TERMINATED), it is not started again.
		if (photoLoaderThread.getState() == Thread.State.NEW) {
			photoLoaderThread.start();
		}
	}

	/**
	 * The cache file is named by the url's hashCode in decimal, so a hash of -42 gives a file
	 * called "-42". The disk is tried before the network, and a file already there is reused even
	 * after clearCache.
	 */
	public Bitmap getBitmap(String url, int size) {
        if (url == null) {
            return null;
        }
        String filename = String.valueOf(url.hashCode());
        File file = new File(mCacheDir, filename);

        Bitmap b = decodeFile(file, size);
        // The url is recorded as cached only once its file decodes, so a failed download is tried
        // again the next time the url is shown.
        if (b != null) {
            mImagesCached.put(url, file);
            return b;
        }

		try {
			// Both streams are closed before decoding, so the decoder reads a complete file.
			try (InputStream is = new URL(url).openStream();
					OutputStream os = new FileOutputStream(file)) {
				copyStream(is, os);
			}

            b = decodeFile(file, size);
            if (b != null) {
                mImagesCached.put(url, file);
            }
            return b;
        } catch (Exception ex) {
            // a download cut short leaves no partial file to be decoded later
            file.delete();
            return null;
        } catch (OutOfMemoryError err) {
            return null;
        }
    }

	/**
	 * The same steps as the two-argument version, always decoding at DEFAULT_SIZE.
	 */
	public Bitmap getBitmap(String url) {
		if (url == null) {
			return null;
		}
		String filename = String.valueOf(url.hashCode());
		File file = new File(mCacheDir, filename);

		Bitmap b = decodeFile(file, DEFAULT_SIZE);
		if (b != null) {
			mImagesCached.put(url, file);
			return b;
		}

		try {
            try (InputStream is = new URL(url).openStream();
                    OutputStream os = new FileOutputStream(file)) {
                copyStream(is, os);
            }

            b = decodeFile(file, DEFAULT_SIZE);
            if (b != null) {
                mImagesCached.put(url, file);
            }
            return b;
        } catch (Exception ex) {
            file.delete();
            return null;
        } catch (OutOfMemoryError err) {
            return null;
        }
    }

	/**
	 * Copies in 1024-byte chunks until end of stream. A read or write error is passed on, so the
	 * caller drops the partial file.
	 */
	public void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] bytes = new byte[1024];
        int count;
        while (true) {
            count = is.read(bytes, 0, 1024);
            if (count == -1) {
                return;
            }
            os.write(bytes, 0, count);
        }
	}

	/**
	 * Decodes in two passes: a bounds-only pass, then a subsampled decode. A missing or
	 * undecodable file, or any exception, gives null; running out of memory also calls System.gc
	 * first.
	 */
	private Bitmap decodeFile(File file, int size) {
		Bitmap b = null;
		try {
			int size_default = size;
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			o.inPurgeable = true;
			FileInputStream in = new FileInputStream(file);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// halve the sample until the image would drop below the requested size
			while (true) {
				// The smaller side decides when to stop. For example, 1000x800 with size 60 goes
				// 500x400 (scale 2), 250x200 (4), 125x100 (8), then stops because 100/2 is below
				// 60, so scale is 8. An image under twice the size in either side keeps scale 1.
				if (width_tmp / 2 < size_default || height_tmp / 2 < size_default) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inPurgeable = true;
			in = new FileInputStream(file);
			b = BitmapFactory.decodeStream(in, null,
					o2);
			in.close();
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * The loader thread's interrupt flag is set; if it is waiting, it leaves at once, and
	 * otherwise it stops after the current request.
	 */
	public void stopThread() {
		photoLoaderThread.interrupt();
		clearCache();
		instance = null;
	}

	/**
	 * Only the url-to-file map is emptied; files on disk stay.
	 */
	public void clearCache() {
		Log.w(TAG, "TEST clearCache");
        mImagesCached.clear();
        System.gc();
    }

	/**
	 * Runs on the UI thread: it shows the bitmap, or the placeholder when the load failed, and
	 * hides the progress bar either way.
	 */
	private static class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView imageView;
		int defaultImageResourceId;
		ProgressBar progressBar;

		public BitmapDisplayer(Bitmap b, ImageView i, int defaultImageResourceId,
                               ProgressBar progressBar) {
            bitmap = b;
            imageView = i;
            this.defaultImageResourceId = defaultImageResourceId;
            this.progressBar = progressBar;
        }

		public void run() {
			if (bitmap != null) {
				imageView.setBackgroundDrawable(null);
                imageView.setImageBitmap(bitmap);
            } else {
				if(defaultImageResourceId != -1) {
					imageView.setBackgroundResource(defaultImageResourceId);
				}
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * One queued request: the url, the target view, its placeholder, its progress bar and the
	 * decode size.
	 */
	private static class PhotoToLoad {
		public String url;
		public ImageView imageView;
		public int defaultImageResourceId;
		public ProgressBar progressBar;
		public int size;

		public PhotoToLoad(String u, ImageView i, int defaultImageResourceId,
                           ProgressBar progressBar, int size) {
            url = u;
            imageView = i;
            this.defaultImageResourceId = defaultImageResourceId;
            this.progressBar = progressBar;
            this.size = size;
        }
	}

	private static class PhotosQueue {
		private List<PhotoToLoad> photosToLoad = new ArrayList<PhotoToLoad>();

		/**
		 * Views are compared by identity. The index advances only when nothing is removed, because
		 * remove shifts later items left.
		 */
		public void clean(ImageView image) {
			synchronized (photosToLoad) {
				for (int j = 0; j < photosToLoad.size();) {
					if (photosToLoad.get(j).imageView == image) {
						photosToLoad.remove(j);
					} else {
						++j;
					}
				}
			}
		}
	}

	/**
	 * The download and decode run on this thread, outside the lock, so new requests can be queued
	 * meanwhile.
	 */
	class PhotosLoader extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					// The emptiness check is made outside the lock, so the queue is re-read under
					// the lock before waiting and before an item is removed; a request queued in
					// between is not missed.
					if (photosQueue.photosToLoad.size() == 0) {
						synchronized (photosQueue.photosToLoad) {
							if (photosQueue.photosToLoad.size() == 0) {
								photosQueue.photosToLoad.wait();
							}
						}
					} else {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.photosToLoad) {
							if (photosQueue.photosToLoad.size() == 0) {
								continue;
							}
							photoToLoad = photosQueue.photosToLoad.remove(0);
						}
						Bitmap bmp = getBitmap(photoToLoad.url, photoToLoad.size);
						Object tag = photoToLoad.imageView.getTag();
						// A result whose view has since been tagged with another url is dropped;
						// the tag is expected to be a String.
						if (tag != null && ((String) tag).equals(photoToLoad.url)) {
                            BitmapDisplayer bd = new BitmapDisplayer(bmp,
                                    photoToLoad.imageView,
                                    photoToLoad.defaultImageResourceId, photoToLoad.progressBar);
                            // The view's context must be an Activity to reach its UI thread.
                            Activity a = (Activity) photoToLoad.imageView
                                    .getContext();
                            a.runOnUiThread(bd);
                        }
                    }
                    // Thread.interrupted also clears the flag; an interrupt during wait instead
                    // throws InterruptedException, which ends the loop as well.
                    if (Thread.interrupted()) {
						break;
                    }
                }
            } catch (InterruptedException e) {
			}
		}
	}

}
