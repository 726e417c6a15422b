package com.obdaro.android.platform.utils.services.download;

import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.android.utilities.download.ReadableUrlRequest;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.HttpVersion;
import org.apache.http.auth.Credentials;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * This download manager will download and store the files in a cache folder
 * based on the md5 of the url downloaded. By default this class will also
 * invoke any callbacks registered when a download request is received for a
 * download that is currently in progress.
 * 
 */
public class DownloadManager {

	/** Seconds an idle thread beyond the core size is kept alive */
	private static final int DOWNLOAD_POOL_THREAD_TTD = 10;
	/** The number of core threads to maintain in our pool */
	private static final int DOWNLOAD_POOL_CORE_SIZE = 5;
	/** The maximum number of download threads */
	private static final int DOWNLOAD_POOL_MAX_SIZE = 5;

	/**
	 * Both executors are created once, by the singleton constructor. Every static entry point
	 * reaches them only after getInstance() has run; a static call made before that finds them
	 * null.
	 */
	private static ExecutorService download_thread_executor = null;
	private static ExecutorService notifier_thread_executor = null;

	private static File cacheDir = null;

	/**
	 * This queue is unbounded, so with core and max size both 5 the pool never grows beyond 5
	 * threads. Extra downloads wait here instead of being rejected.
	 */
	private final static LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	/**
	 * Keyed by request id, this map holds at most one in-flight download per key. Every
	 * check-then-act on it happens inside synchronized(url_dl_futures), which is what makes that
	 * rule hold.
	 */
	private final static ConcurrentHashMap<String, Future<File>> url_dl_futures = new ConcurrentHashMap<String, Future<File>>();
	/**
	 * This holds the callbacks waiting on each key. gatherCallbacksForNotification removes the
	 * whole queue at once, so each callback is notified at most once per download.
	 */
	private final static ConcurrentHashMap<String, ConcurrentLinkedQueue<DownloadCallback>> url_dl_callbacks = new ConcurrentHashMap<String, ConcurrentLinkedQueue<DownloadCallback>>();
	/**
	 * The destination file of each in-flight download given one, by key, so that cancelDownload
	 * removes the file that download writes and not the cache file of its URL.
	 */
	private final static ConcurrentHashMap<String, File> url_dl_files = new ConcurrentHashMap<String, File>();

	private static ClientConnectionManager http_client_mgr = null;

	/**
	 * Allow the singleton instance to be accessed globally
	 */
	public static DownloadManager getInstance() {
		return DMHolder.INSTANCE;
	}

	private DownloadManager() {
		// thread initialization
		download_thread_executor = new ThreadPoolExecutor(
				DOWNLOAD_POOL_CORE_SIZE, DOWNLOAD_POOL_MAX_SIZE,
				DOWNLOAD_POOL_THREAD_TTD, TimeUnit.SECONDS, queue);

		// A single notifier thread runs the callbacks in submission order and keeps them off the
		// download threads. A slow callback therefore delays every later notification.
		notifier_thread_executor = Executors.newSingleThreadExecutor();

		// setup Http client
		HttpParams params = new BasicHttpParams();
		// The connection manager allows up to 30 pooled connections in total and per host, which
		// is more than the 5 download threads can use at once.
		params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
		params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
				new ConnPerRouteBean(30));
		// Expect: 100-continue is off, so request bodies are sent without waiting for an interim
		// response from the server.
		params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		http_client_mgr = new ThreadSafeClientConnManager(params,
				schemeRegistry);

	}

	/**
	 * Default singleton holder
	 */
	static class DMHolder {
		/**
		 * The holder idiom makes the JVM build the instance lazily and thread-safely on the first
		 * getInstance() or DMHolder access.
		 */
		static final DownloadManager INSTANCE = new DownloadManager();
	}

	/**
	 * Generic internal downloader, handles running everything on threads
	 * 
	 * @param wsUrl
	 *            the URL to download
	 * @param useCache
	 *            whether to use the local cache or download fresh
	 * @param caller
	 *            the callback to invoke upon download
	 * @param user_creds
	 * @param destination_file
	 *            file to download to
	 */
	private static void _internalDownload(ReadableUrlRequest wsUrl,
			boolean useCache, DownloadCallback caller, Credentials user_creds,
			File destination_file) {
		// Under this lock, the check for an in-flight download and the submit of a new one are
		// atomic, so two callers for the same key cannot both start a download.
		synchronized (url_dl_futures) {

			String uniqueUrl = wsUrl.getUniqueRequestId();
			// test if a download for this url is currently underway
			if (url_dl_futures.containsKey(uniqueUrl)) {
				// just register with the existing download call
				synchronized (url_dl_callbacks) {
					// A null caller is allowed. The request still joins the running download, but
					// nothing is notified.
					if (caller != null) {
						registerDownloadCallback(caller, uniqueUrl);
					}
				}
			} else {
				// no download in progress, make a new request
				// (it's a Callable that will be called for the actual download)
				AtomicReference<Future<File>> own_future = new AtomicReference<Future<File>>();
				Callable<File> dl_call = _buildDownloadCallableToFile(wsUrl,
						useCache, caller, user_creds, destination_file, own_future);
				// make sure to register the new call before putting the
				// request into the queue to ensure that if the call returns
				// ASAP, handlers will be notified.
				synchronized (url_dl_callbacks) {
					// clean up any other, possibly stale or failed callbacks
					ConcurrentLinkedQueue<DownloadCallback> old_handler = url_dl_callbacks
							.remove(uniqueUrl);
					// Callbacks left over from an earlier download of the same key are dropped
					// here without being notified.
					if (old_handler != null) {// just in case something gets
												// stuck...
						// we can't do much if it's been stuck up to here...
					}
					if (caller != null) {
						registerDownloadCallback(caller, uniqueUrl);
					}
				}
				// launch the download
				try {
					Future<File> nFuture = download_thread_executor
							.submit(dl_call);
					own_future.set(nFuture);
					// The future is stored only after submit returns. Because the caller still
					// holds url_dl_futures, the task's own removal under that lock cannot run
					// first.
					url_dl_futures.putIfAbsent(uniqueUrl, nFuture);
				} catch (RejectedExecutionException e) {
					// as the executor has been shut down,
					// creating a new calling of the downloader will result in
					// the same
					// and it will only throw the exception again...
				}
			}
		}
	}

	/**
	 * Creates the actual runnable object which will invoke the call to the web
	 * service and, when finished, invoke any registered callbacks.
	 * 
	 * @param wsCall
	 * @param caller
	 * @param user_creds
	 * @param destination_file
	 *            the file into which to save the downloaded content. If
	 *            {@code null}, a file is generated for you which sits inside
	 *            the cache managed by this class.
	 * @param own_future
	 *            set by the caller to the future of this task right after submitting it
	 * @return
	 */
	private static Callable<File> _buildDownloadCallableToFile(
			ReadableUrlRequest wsCall, final boolean use_cache,
			DownloadCallback caller, final Credentials user_creds,
			final File destination_file, final AtomicReference<Future<File>> own_future) {
		// The task removes url_dl_futures and notifies under getUniqueRequestId(), the key callers
		// register under.
		final ReadableUrlRequest ws_call = wsCall;
		if (destination_file != null) {
			url_dl_files.put(wsCall.getUniqueRequestId(), destination_file);
		} else {
			url_dl_files.remove(wsCall.getUniqueRequestId());
		}
		final Callable<File> download_callable = new Callable<File>() {
			/**
			 * Call to the actual download
			 */
			@Override
			public File call() throws Exception {
				final String unique_url = ws_call.getUniqueRequestId();
				try {
					final File resulting_file;
					if (destination_file == null) {
						resulting_file = getOutputFile(ws_call);
					} else {
						resulting_file = destination_file;
					}
					// an already cached file is returned as is
					if (!use_cache || !resulting_file.exists()) {
						final FileDownload fileDownload;
						if (user_creds != null) {
							fileDownload = new FileDownload(ws_call,
									resulting_file, user_creds);
						} else {
							fileDownload = new FileDownload(ws_call,
									resulting_file);
						}
						fileDownload.download(http_client_mgr);
					}
					// run any callbacks, unless this download was cancelled: cancel has told its
					// callbacks, and the key may belong to a new download by now
					synchronized (url_dl_futures) {
						if (url_dl_futures.get(unique_url) == own_future.get()) {
							notifyCallbacksOfFinish(resulting_file, unique_url);
							url_dl_futures.remove(unique_url);
							url_dl_files.remove(unique_url);
						}
					}

					return resulting_file;
				} catch (Exception e) {
					synchronized (url_dl_futures) {
						// notify every waiting callback of the failure, unless cancelled as above
						if (url_dl_futures.get(unique_url) == own_future.get()) {
							notifyCallbacksOfCancel(e.getMessage(), unique_url);
							url_dl_futures.remove(unique_url);
							url_dl_files.remove(unique_url);
						}
					}
					// The wrapped exception surfaces to synchronous callers as the cause of an
					// ExecutionException from Future.get().
					throw new FileDownloadException(e);
				}
			}

		};
		return download_callable;
	}

	/**
	 * Cancels an already submitted download.
	 * 
	 * WARNING: If the request has already finished, this cancellation will have
	 * no effect, and any callbacks will have been invoked before.
	 * 
	 * @param url
	 *            the URL for which to cancel the downloader
	 * @return TRUE if download was found and cancelled, FALSE otherwise
	 */
	public static boolean cancel(String url) {
		boolean result = cancelDownload(url);
		if (result) {
			notifyCallbacksOfCancel("Task was cancelled through a programmatic request", url);
		}
		return result;
	}

	/**
	 * Cancels an already submitted download, notifying the specified caller.
	 * 
	 * WARNING: If the request has already finished, this cancellation will have
	 * no effect, and any callbacks will have been invoked before.
	 * 
	 * WARNING: The callback passed in will be invoked ONLY if the download is
	 * cancelled, not on successful completion
	 * 
	 * @param url
	 *            the URL for which to cancel the downloader
	 * @param callback
	 *            a callback whose {@code downloadFailed} method will be invoked
	 *            given successful cancellation
	 * @return TRUE if download was found and cancelled, FALSE otherwise
	 */
	public static boolean cancel(final String url, DownloadCallback callback) {
		boolean result = cancelDownload(url);
		if (result) {
			// The callback is registered only after cancelDownload succeeded, so it is notified of
			// the cancel and never of a finish.
			registerDownloadCallback(callback, url);
			notifyCallbacksOfCancel("Task was cancelled through a programmatic request", url);
		}
		return result;
	}

	/**
	 * For non-blocking calls with cached files. Calls the callback with the
	 * cached file if it exists, or downloads the file and calls the callback
	 * upon successful download.
	 * 
	 * @param url
	 *            the url of the file to download
	 * @param useCache
	 *            whether or not to use the cached file if it already exists. If
	 *            set to yes and file is cached, callback will be called when
	 *            returning this method
	 * @param caller
	 *            the callback to invoke with the downloaded file
	 */
	public static void download(ReadableUrlRequest url, final boolean useCache,
			final DownloadCallback caller, final Credentials user_creds,
			String destination_file_name) {
		// A null file name throws NullPointerException here, from the File constructor, before any
		// download starts.
		File target_file = new File(destination_file_name);
		_internalDownload(url, useCache, caller, user_creds, target_file);
	}

	/**
	 * For non-blocking calls with cached files. Calls the callback with the
	 * cached file if it exists, or downloads the file and calls the callback
	 * upon successful download.
	 * 
	 * @param url
	 *            the url of the file to download
	 * @param useCache
	 *            whether or not to use the cached file if it already exists. If
	 *            set to yes and file is cached, callback will be called when
	 *            returning this method
	 * @param caller
	 *            the callback to invoke with the downloaded file
	 */
	public static void download(ReadableUrlRequest url, boolean useCache,
			DownloadCallback caller, Credentials user_creds) {
		_internalDownload(url, useCache, caller, user_creds, null);
	}

	/**
	 * For non-blocking calls with cached files. Calls the callback with the
	 * cached file if it exists, or downloads the file and calls the callback
	 * upon successful download.
	 * 
	 * @param url
	 *            the url of the file to download
	 * @param useCache
	 *            whether or not to use the cached file if it already exists. If
	 *            set to yes and file is cached, callback will be called when
	 *            returning this method
	 * @param caller
	 *            the callback to invoke with the downloaded file
	 * @param user_creds
	 *            an optional set of credentials that will be used when auth is
	 *            needed
	 * @param destination_file
	 *            the file into which to write the downloaded content
	 */
	public static void download(String url, final boolean useCache,
			final DownloadCallback caller, final Credentials user_creds,
			File destination_file) {
		ReadableUrlRequest wsUrl = new HTTPWebServiceUrl(url,
				HTTPWebServiceUrl.HttpMethod.GET);
		_internalDownload(wsUrl, useCache, caller, user_creds, destination_file);
	}

	/**
	 * For non-blocking calls with cached files. Calls the callback with the
	 * cached file if it exists, or downloads the file and calls the callback
	 * upon successful download.
	 * 
	 * @param wsUrl
	 *            the url of the file to download
	 * @param useCache
	 *            whether or not to use the cached file if it already exists. If
	 *            set to yes and file is cached, callback will be called when
	 *            returning this method
	 * @param caller
	 *            the callback to invoke with the downloaded file
	 * @param user_creds
	 *            an optional set of credentials that will be used when auth is
	 *            needed
	 * @param destination_file
	 *            the file into which to write the downloaded content
	 */
	public static void download(ReadableUrlRequest wsUrl, boolean useCache,
			DownloadCallback caller, Credentials user_creds,
			File destination_file) {
		_internalDownload(wsUrl, useCache, caller, user_creds, destination_file);
	}

	/**
	 * For non-blocking calls with cached files. Calls the callback with the
	 * cached file if it exists, or downloads the file and calls the callback
	 * upon successful download.
	 * 
	 * @param url
	 *            the url of the file to download
	 * @param useCache
	 *            whether or not to use the cached file if it already exists. If
	 *            set to yes and file is cached, callback will be called when
	 *            returning this method
	 * @param caller
	 *            the callback to invoke with the downloaded file
	 */
	public static void download(String url, boolean useCache,
			DownloadCallback caller) {
		ReadableUrlRequest tWsUrl = new HTTPWebServiceUrl(url,
				HTTPWebServiceUrl.HttpMethod.GET);
		_internalDownload(tWsUrl, useCache, caller, null, null);
	}

	/**
	 * For non-blocking calls that require credentials. Calls the callback with
	 * the cached file if it exists, or downloads the file and calls the
	 * callback upon successful download.
	 * 
	 * @param url
	 * @param useCache
	 * @param caller
	 * @param userCreds
	 */
	public static void download(String url, boolean useCache,
			DownloadCallback caller, Credentials userCreds) {
		ReadableUrlRequest tWsUrl = new HTTPWebServiceUrl(url,
				HTTPWebServiceUrl.HttpMethod.GET);
		_internalDownload(tWsUrl, useCache, caller, userCreds, null);
	}

	/**
	 * Blocking call for when the caller can't handle callbacks.
	 * 
	 * @param url
	 * @param useCache
	 * @param user_creds
	 * @param destination_file_name
	 *            the file into which to put the saved download
	 * @return the cached downloaded file
	 * @throws FileDownloadException
	 */
	public static File downloadSynchronous(ReadableUrlRequest url,
			boolean useCache, Credentials user_creds,
			String destination_file_name) throws FileDownloadException {
		File target_file = new File(destination_file_name);
		return _internalDownloadSynchronous(url, useCache, user_creds,
				target_file);
	}

	/**
	 * Blocking call for when the caller can't handle callbacks.
	 * 
	 * This method will put the results into the cached area
	 * 
	 * @param wsUrl
	 * @param useCache
	 * @param user_creds
	 *            may be {@code null}
	 * @return
	 * @throws FileDownloadException
	 *             if the download fails for any reason
	 */
	public static File downloadSynchronous(ReadableUrlRequest wsUrl,
			boolean useCache, Credentials user_creds)
			throws FileDownloadException {
		return _internalDownloadSynchronous(wsUrl, useCache, user_creds, null);
	}

	/**
	 * Blocking call for when the caller can't handle callbacks.
	 * 
	 * @param destination_file
	 *            the file into which the downloaded content will be written
	 * @return the cached downloaded file
	 * @throws FileDownloadException
	 */
	public static File downloadSynchronous(ReadableUrlRequest wsUrl,
			boolean useCache, Credentials user_creds, File destination_file)
			throws FileDownloadException {
		return _internalDownloadSynchronous(wsUrl, useCache, user_creds,
				destination_file);
	}

	/**
	 * Blocking call for when the caller can't handle callbacks.
	 * 
	 * @param url
	 * @param useCache
	 * @return
	 * @throws FileDownloadException
	 *             if the download fails for any reason
	 */
	public static File downloadSynchronous(String url, boolean useCache)
			throws FileDownloadException {
		ReadableUrlRequest tWsUrl = new HTTPWebServiceUrl(url,
				HTTPWebServiceUrl.HttpMethod.GET);
		return _internalDownloadSynchronous(tWsUrl, useCache, null, null);
	}

	/**
	 * Blocking call for when the caller can't handle callbacks.
	 * 
	 * @param url
	 * @param useCache
	 * @param userCreds
	 *            may be {@code null}
	 * @return
	 * @throws FileDownloadException
	 *             if the download fails for any reason
	 */
	public static File downloadSynchronous(String url, boolean useCache,
			Credentials userCreds) throws FileDownloadException {
		return _internalDownloadSynchronous(new HTTPWebServiceUrl(url,
				HTTPWebServiceUrl.HttpMethod.GET), useCache, userCreds, null);
	}

	/**
	 * The internal implementation for blocking file downloads
	 * 
	 * @param wsUrl
	 * @param useCache
	 * @param user_creds
	 *            may be {@code null}
	 * @param destination_file
	 *            the file into which to save the downloaded content. If
	 *            {@code null}, a file is generated for you which sits inside
	 *            the cache managed by this class.
	 * @return the downloaded file
	 * @throws FileDownloadException
	 *             if the download fails for any reason
	 */
	private static File _internalDownloadSynchronous(ReadableUrlRequest wsUrl,
			boolean useCache, Credentials user_creds, File destination_file)
			throws FileDownloadException {
		String uniqueUrl = wsUrl.getUniqueRequestId();
		Future<File> dl_future;
		// first test whether there's an already queued up download
		dl_future = url_dl_futures.get(uniqueUrl);
		File result;
		if (dl_future != null) {
			try {
				result = dl_future.get();
			} catch (InterruptedException e) {
				throw new FileDownloadException(
						"Unable to download file " + uniqueUrl, e);
			} catch (ExecutionException e) {
				throw new FileDownloadException(
						"Unable to download file " + uniqueUrl, e);
			} catch (CancellationException e) {
				throw new FileDownloadException(
						"Unable to download file " + uniqueUrl, e);
			}
			// Future.get() either throws or returns the task's file, which is never null, so in
			// practice a non-null result always returns here.
			if (result != null) {
				return result;
			}
		}
		// otherwise, no download in progress (since it returned null or wasn't
		// found in url_dl_futures), we need to actually perform the download
		synchronized (url_dl_futures) {
			dl_future = url_dl_futures.get(uniqueUrl);
			// Submitting happens only if no other thread registered a download in the meantime.
			// Otherwise this call waits on that thread's future.
			if (dl_future == null) {// just in case it was just added... (don't
									// block non-waiting downloads)
				Callable<File> dl_prep_call = null;
				AtomicReference<Future<File>> own_future = new AtomicReference<Future<File>>();
				// No callback is passed. A synchronous caller learns the result only through the
				// future.
				dl_prep_call = _buildDownloadCallableToFile(wsUrl, useCache,
						null, user_creds, destination_file, own_future);
				try {
					dl_future = download_thread_executor.submit(dl_prep_call);
					own_future.set(dl_future);
					url_dl_futures.putIfAbsent(uniqueUrl, dl_future);
				} catch (RejectedExecutionException re) {
					throw new FileDownloadException("Unable to download file "
							+ uniqueUrl
							+ "because download service had been shutdown.", re);
				}
			}
		}
		// block until the download is finished
		try {
			File final_file = null;
			if (dl_future == null) {
				throw new FileDownloadException("Unable to download file "
						+ uniqueUrl
						+ "because download handle was null.");
			} else {
				final_file = dl_future.get();
			}
			return final_file;
		} catch (InterruptedException e) {
			throw new FileDownloadException("Unable to download file "
					+ uniqueUrl, e);
		} catch (Exception e) {
			throw new FileDownloadException("Unable to download file "
					+ uniqueUrl, e);
		}
	}

	/**
	 * Gets an output file based on the passed in url, according to the md5 of
	 * the url
	 * 
	 * @param url
	 * @return
	 */
	private static File getOutputFile(String url) {
		File cache_dir = getCacheDir();
		// Example: a URL maps to a cache file named after its MD5. The same URL always maps to the
		// same file, which is what makes cache hits possible.
		File file = new File(cache_dir, Utils.md5(url));
		return file;
	}

	/**
	 * Gets an output file based on the passed in {@link ReadableUrlRequest},
	 * using its unique request id
	 * 
	 * @param url
	 * @return
	 */
	private static File getOutputFile(ReadableUrlRequest url) {
		File cache_dir = getCacheDir();
		// The name comes from the unique request id, not the URL. It matches the String overloads
		// only when those two strings are equal.
		File file = new File(cache_dir, Utils.md5(url.getUniqueRequestId()));
		return file;
	}

	/**
	 * @return the cache directory to which downloads have been set
	 * @throws RuntimeException
	 *             if {@code setCache} has not yet been set
	 */
	private static File getCacheDir() {
		// Locking on the instance forces the singleton, and with it the executors, to be built
		// before the cache directory is read.
		synchronized (DMHolder.INSTANCE) {
			if (cacheDir == null) {
				throw new RuntimeException(
						"Must call setCache before first use");
			}
			if (!cacheDir.exists()) {
				// mkdir creates only the last path element, and its result is ignored. If the
				// parent is missing, later file writes fail.
				cacheDir.mkdir();
			}
			return cacheDir;
		}
	}

	/**
	 * Deletes the whole cache directory and all files in it
	 */
	public static void clearCache() {
		// getCacheDir throws rather than returning null, so the null check below never skips.
		File cache_dir = getCacheDir();
		if (cache_dir != null) {
			File[] dir_files = cache_dir.listFiles();
			for (File file : dir_files) {
				file.delete();
			}
			cache_dir.delete();
		}
	}

	/**
	 * Sets the cache to be used for the applications
	 * 
	 * @param cacheDir
	 *            the cache directory to use
	 */
	public static void setCache(File cacheDir) {
		synchronized (DMHolder.INSTANCE) {
			// The cache directory can be set only once, and any second call throws, even one
			// passing the same directory.
			if (DownloadManager.cacheDir != null) {
				throw new RuntimeException(
						"setCache must only be called once!");
			}
			DownloadManager.cacheDir = cacheDir;
		}
	}

	/**
	 * Queries the cache to determine if a file has already been cached for the
	 * given URL
	 * 
	 * @param url
	 *            the url to query
	 * @return true if the file has already been cached and will result in a
	 *         callback being called upon executing download();
	 */
	public static boolean isUrlCached(String url) {
		File cache_dir = getCacheDir();
		File file = new File(cache_dir, Utils.md5(url));
		return file.exists();
	}

	/**
	 * Same as isUrlCached, however returns {@code null} if the url is not
	 * currently cached
	 * 
	 * @param url
	 * @return
	 */
	public static File getCachedFile(String url) {
		File cache_dir = getCacheDir();
		File file = new File(cache_dir, Utils.md5(url));
		return file.exists() ? file : null;
	}

	/**
	 * Notifies all the handlers currently registered for this url and removes
	 * them from the queue.
	 * 
	 * @param url
	 *            the url of the resource requested
	 */
	private static void notifyCallbacksOfFinish(final File finished_file,
			final String url) {
		if (url != null) {
			final ConcurrentLinkedQueue<DownloadCallback> notify_list = gatherCallbacksForNotification(url);
			// With no registered callbacks, nothing is queued on the notifier.
			if (notify_list == null || notify_list.size() < 1) {
				return;
			} else {
				final Runnable notifier = new Runnable() {
					@Override
					public void run() {
						for (DownloadCallback cback : notify_list) {
							cback.downloadFinished(url, finished_file);
						}
					}
				};
				try {
					// After the notifier executor shuts down, notifications are dropped silently.
					notifier_thread_executor.execute(notifier);
				} catch (RejectedExecutionException e) {

				}
			}
		}
	}

	/**
	 * Notifies all the handlers currently registered for this url that the URL
	 * download was cancelled. And removes handlers from the queue.
	 * 
	 * @param exception_msg
	 *            additional, optional information about what went wrong
	 * @param url
	 *            the url of the resource requested
	 */
	private static void notifyCallbacksOfCancel(final String exception_msg,
			final String url) {
		if (url != null) {
			final ConcurrentLinkedQueue<DownloadCallback> notify_list = gatherCallbacksForNotification(url);
			if (notify_list == null || notify_list.size() < 1) {
				return;
			} else {
				final Runnable notifier = new Runnable() {
					@Override
					public void run() {
						for (DownloadCallback cback : notify_list) {
							cback.downloadFailed(url, new CancellationException(
									exception_msg));
						}
					}
				};
				try {
					notifier_thread_executor.execute(notifier);
				} catch (RejectedExecutionException e) {

				}
			}
		}
	}

	/**
	 * Registers a callback to be notified when the download finishes
	 * 
	 * @param url
	 *            the URL of the resource being downloaded
	 * @param callback
	 *            the callback to notify when download is finished. Can be
	 *            {@code null}, in which case nothing happens.
	 */
	private static void registerDownloadCallback(DownloadCallback callback,
			String url) {
		if (callback != null && url != null) {
			ConcurrentLinkedQueue<DownloadCallback> cback_queue = url_dl_callbacks
					.get(url);
			if (cback_queue == null) {
				// putIfAbsent settles the race when two threads create the queue at once. Both end
				// up adding to the single stored queue.
				final ConcurrentLinkedQueue<DownloadCallback> cback_queue_insert = new ConcurrentLinkedQueue<DownloadCallback>();
				cback_queue = url_dl_callbacks.putIfAbsent(url,
						cback_queue_insert);
				if (cback_queue == null) {// null means our insert was the one
											// that got stored
					cback_queue = cback_queue_insert;
				} else {
				}
			}
			cback_queue.add(callback);
		}
	}

	/**
	 * Pulls out the callbacks that were waiting for the download associated
	 * with this url. Once this method call returns, any new calls will be
	 * queued up for a brand new download of the given url
	 * 
	 * @param url
	 *            the URL to operate on
	 * @return the callbacks related to the passed in URL. May be {@code null}
	 */
	private static ConcurrentLinkedQueue<DownloadCallback> gatherCallbacksForNotification(
			String url) {
		if (url == null) {
			return null;
		} else {
			synchronized (url_dl_futures) {
				// locks on url_dl_futures as that's where calls get added as a
				// whole...
				final ConcurrentLinkedQueue<DownloadCallback> cback_queue = url_dl_callbacks
						.remove(url);
				return cback_queue;
			}
		}
	}

	/**
	 * Cancels the download associated with the given url
	 * 
	 * @param url
	 *            the url being downloaded
	 * @return {@code true} if an outside observer may assume the download did
	 *         not finish by the time the cancellation was attempted
	 */
	private static boolean cancelDownload(String url) {
		if (url == null) {
			return false;
		} else {
			Future<File> future_to_cancel;
			File destination_file;
			synchronized (url_dl_futures) {
				// Removing the entry first means a later request for this key starts a new
				// download instead of joining the cancelled one.
				future_to_cancel = url_dl_futures.remove(url);
				destination_file = url_dl_files.remove(url);
			}// we remove the URL from our cancellability map
			if (future_to_cancel == null) {
				return false; // nothing we can do here... Warn the caller
			} else if (future_to_cancel.isDone()) {
				return false; // the task finished before we could cancel it
			} else {
				// cancel(true) interrupts the running thread. The task finds its entry gone and
				// leaves the key and its callbacks alone.
				future_to_cancel.cancel(true);// might as well try to put it to
												// rest...
				// the file the download writes: its destination file, else its cache file
				final File to_remove = destination_file != null ? destination_file : getOutputFile(url);
				if (to_remove.exists()) {
					to_remove.delete(); // for now, it's simpler to destroy the
										// potentially partially written file
				}
				return true; // we were successful in canceling the download.
			}
		}
	}
}
